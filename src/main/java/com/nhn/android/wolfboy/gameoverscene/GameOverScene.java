/*
 * Scene that builds one GameOverLayer at construction and exposes it, so callers can reach the
 * layer's menus once the scene exists.
 */
package com.nhn.android.wolfboy.gameoverscene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class GameOverScene extends SceneBase{

	public GameOverScene() 
	{
		init();
	}
	
	/**
	 * Set in init during construction, so the getter returns the layer rather than null.
	 */
	private GameOverLayer layerInstance;			
	
	public GameOverLayer getLayerInstance() {
		return layerInstance;
	}

	public void init()
	{
		NLog.d("wolfboy", "# GameOverScene #");

		layerInstance = new GameOverLayer();
		addChild(layerInstance, 0);
	}	
}
