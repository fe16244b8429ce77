package com.nhn.android.wolfboy.scenebases;

import org.cocos2d.layers.CCScene;
import org.cocos2d.layers.ExitUIHandler;

/**
 * Base of all scene
 */
public class SceneBase extends CCScene {
    public SceneBase() {
        this.initExit();
    }

    private void initExit() {
        // set hanler
        set_hanler(new ExitUIHandler() {
            @Override
            public void doShowUI() {
                // no exit UI is shown
            }
        });
    }

}
