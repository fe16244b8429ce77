/*
 * Scene that, when constructed, creates one UpgradeLayer, adds it at z-order 0 and keeps it for
 * getLayerInstance.
 */
package com.nhn.android.wolfboy.UpgradeScene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class UpgradeScene extends SceneBase {

	private UpgradeLayer layerInstance;

	public UpgradeLayer getLayerInstance() {
		return layerInstance;
	}

	public UpgradeScene() {
		init();
	}

	public void init() {
		NLog.d("wolfboy", "# UpgradeScene init #");
		layerInstance = new UpgradeLayer();

		addChild(layerInstance, 0);
	}
}
