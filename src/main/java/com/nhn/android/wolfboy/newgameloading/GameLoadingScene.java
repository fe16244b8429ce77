/*
 * Scene that logs a debug message and adds a new GameLoadingLayer at z-order 0, whose constructor
 * starts the loading sequence.
 */
package com.nhn.android.wolfboy.newgameloading;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

/**
 * Game Loading Scene 
 */
public class GameLoadingScene extends SceneBase {

    public GameLoadingScene() {
        this.init();
    }

    private void init() {
        NLog.d("wolfboy", "# GameLoadingScene #");
        this.addChild(new GameLoadingLayer(), 0);
    }
}
