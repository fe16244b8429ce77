/*
 * Scene that, when constructed, logs a debug message and adds a new MenuLayer as its child at
 * z-order 0, keeping the reference that getLayerInstance returns.
 */
package com.nhn.android.wolfboy.menu;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class MenuScene extends SceneBase {

	MenuLayer layerInstance;
	
	public MenuLayer getLayerInstance()
	{
		return layerInstance;
	}
	
	public MenuScene()
	{
		this.init();
	}
	
	public void init()
	{
		NLog.d("wolfboy", "Menu Scene");
		
		AddMenuLayer();
	}
	
	public void AddMenuLayer()
	{
        layerInstance = new MenuLayer();
        this.addChild(layerInstance, 0);
	}
}
