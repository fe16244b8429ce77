/*
 * Base sprite that gives subclasses an update(float) hook, which does nothing by default.
 */
package com.nhn.android.wolfboy.gamescene.mainplayer.base;

import org.cocos2d.nodes.CCSprite;

public class SpriteBase extends CCSprite {

	public void update (float aDelta){
		
	}
}
