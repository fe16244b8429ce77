/*
 * Scene that passes null to set_hanler and holds a single DefaultLayer, which starts the splash
 * chain on construction.
 */
package com.nhn.android.wolfboy.LoadingScene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class DefaultScene extends SceneBase  {

	public DefaultScene() {		
		set_hanler(null);
		init();
	}
	
	private void init() {
		NLog.d("wolfboy", "# DefaultScene #");
		DefaultLayer layer = new DefaultLayer();
		this.addChild(layer, 0);
		
		
	}
}
