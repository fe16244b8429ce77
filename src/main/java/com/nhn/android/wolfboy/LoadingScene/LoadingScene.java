/*
 * Scene holding a single LoadingLayer. Unlike the two splash scenes, it does not call set_hanler.
 */
package com.nhn.android.wolfboy.LoadingScene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class LoadingScene extends SceneBase  {

	public LoadingScene() {				
		init();
	}

	private void init() {
		NLog.d("wolfboy", "# LoadingScene #");
		LoadingLayer layer = new LoadingLayer();
		this.addChild(layer, 0);
	}
}
