/*
 * Scene that logs a debug message and adds a new TutorialLayer at z-order 0, which builds and runs
 * the tutorial pages.
 */
package com.nhn.android.wolfboy.tutorialscene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

/**
 * Tutorial Scene
 */
public class TutorialScene extends SceneBase {

    public TutorialScene() {
    	this.init();  
    }
    
    public void init() {
        NLog.d("wolfboy", "# IntroScene #");
        addChild(new TutorialLayer(), 0);
    }
}
