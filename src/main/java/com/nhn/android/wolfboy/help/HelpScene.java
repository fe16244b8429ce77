/*
 * Scene that holds a single HelpLayer, created and added in its constructor.
 */
package com.nhn.android.wolfboy.help;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

import org.cocos2d.layers.CCLayer;

public class HelpScene extends SceneBase {
	public HelpScene() {
		init();
	}

	private void init() {
		NLog.d("wolfboy", "Help Scene");
		CCLayer layer = new HelpLayer();
		addChild(layer, 0);
	}
}
