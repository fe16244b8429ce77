/*
 * Scene whose only child is an EndingLayer, built at construction, which drives the whole ending.
 */
package com.nhn.android.wolfboy.endingscene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class EndingScene extends SceneBase{
	public EndingScene(){
		init();
	}
	
	private void init(){
		NLog.d("wolfboy", "# EndingScene #");
		addChild(new EndingLayer(), 0);
	}
}
