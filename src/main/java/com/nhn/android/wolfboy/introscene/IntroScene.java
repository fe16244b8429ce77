package com.nhn.android.wolfboy.introscene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class IntroScene extends SceneBase {
	public IntroScene() {
        // Cocos2D-Interface does init() stuff (instead of most constructors in Java)
        init(); 
    }
	
	public void init()
	{
		NLog.d("wolfboy", "# IntroScene #");
		
		// The intro layer starts its animation and music as soon as it is constructed here.
		addChild(new IntroLayer(), 0);
	}

}
