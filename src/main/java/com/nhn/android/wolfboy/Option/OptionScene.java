/*
 * Scene for the options screen: logs once and holds a single OptionLayer at z 0.
 */
package com.nhn.android.wolfboy.Option;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class OptionScene extends SceneBase {
	public OptionScene() {
		init();
	}

	private void init() {
		NLog.d("wolfboy", "Option Scene");
		addChild(new OptionLayer(), 0);
	}
}
