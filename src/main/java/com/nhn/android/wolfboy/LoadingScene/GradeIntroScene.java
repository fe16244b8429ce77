/*
 * Scene that passes null to set_hanler and holds one GradeIntroLayer, the middle step of the
 * splash chain.
 */
package com.nhn.android.wolfboy.LoadingScene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class GradeIntroScene extends SceneBase  {

	public GradeIntroScene() {		
		set_hanler(null);
		init();
	}
	
	private void init() {
		NLog.d("wolfboy", "# GradeIntroScene #");
		GradeIntroLayer layer = new GradeIntroLayer();
		this.addChild(layer, 0);
		
		
	}
}
