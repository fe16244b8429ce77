/*
 * Plays a one-shot ghost on enemy death. It pops in with three quick scale pulses and a half turn,
 * then flies a bezier arc while fading, shrinking and spinning, and finally removes itself. A
 * separate 0.7 s timer on this node sets the moon-blink flag in DataManager, and a sound plays at
 * creation. Callbacks are named strings, so renaming blinkMoon, removeMe or
 * removeFromParentAndCleanup breaks them.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.ghostsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class GhostSprite extends SpriteBase {
	
	public static enum kTagCoinEnum {
	    kTagCoin(0);

	    public final int tag;

	    kTagCoinEnum(int tagNumber) {
		this.tag = tagNumber;
	    }
	}
	DataManager dataManager;
	private WeakReference<Context> context;
	
	public GhostSprite() {
        setTexture(new CCTexture2D());

		initGhost();
    }

	public void initGhost() {
		NLog.d("wolfboy", "# HpGhost #");
		context = new WeakReference<Context>((CCDirector.sharedDirector().getActivity().getApplicationContext()));
		dataManager = DataManager.sharedManager();
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ghost.png"));
		
		// CCBezierBy moves relative to the start. For example, an enemy die x of 100 and a hero x
		// of 50 give 245, so the controls sit at (100,100) and (245,100). With a die y of 60, the
		// end offset is (245,200).
		float enemyDiePosX = 395 - dataManager.getEnemyDieX() - dataManager.getHeroX();
        
		CCBezierConfig bezier = new CCBezierConfig();
	    bezier.controlPoint_1 = CGPoint.ccp(dataManager.getEnemyDieX(), 100);
	    bezier.controlPoint_2 = CGPoint.ccp(enemyDiePosX, 100);
	    bezier.endPosition = CGPoint.ccp(enemyDiePosX, 260 - dataManager.getEnemyDieY());
        
		CCBezierBy bezierForward = CCBezierBy.action(0.5f, bezier);
		
		// The ease rate of 4 makes the flight start slowly and speed up toward the end.
		CCEaseIn comeBackAction = CCEaseIn.action_3(bezierForward.copy(), 4.0f);
		CCFadeOut fadeAction = CCFadeOut.action_3(1.0f);
		CCScaleTo scaleToAction = CCScaleTo.action(0.5f, 0.5f);
		CCRotateBy rotateBy = CCRotateBy.action(0.07f, 180);
		// The spawn lasts as long as its longest member, the 1.0 s fade.
		CCSpawn spawnAction = CCSpawn.actions(fadeAction, comeBackAction, scaleToAction, rotateBy);
		
		CCScaleTo scaleToAction1 = CCScaleTo.action(0.03f, 2.0f);
		CCScaleTo scaleToAction2 = CCScaleTo.action(0.03f, 0.5f);
		CCScaleTo scaleToAction3 = CCScaleTo.action(0.03f, 1.0f);
		// Pulses take 0.09 s and the turn 0.07 s, so removeMe fires about 1.16 s in, after
		// blinkMoon at 0.7 s.
		CCSequence seq = CCSequence.actions(scaleToAction1, scaleToAction2, scaleToAction3, rotateBy, spawnAction, CCCallFuncN.action_2(this, "removeMe"));

		sprite.runAction(seq);
		
		this.addChild(sprite, 0, kTagCoinEnum.kTagCoin.tag);
		
		CCDelayTime delayTime = CCDelayTime.action_3(0.7f);
    	
    	CCSequence seq_2 = CCSequence.actions(delayTime, CCCallFunc.action(this, "blinkMoon"));
    	this.runAction(seq_2);
    	
    	SoundEngine.sharedEngine().playEffect(context.get(), R.raw.ghost_snd);
	}
	
	public void blinkMoon() {
		dataManager.setMoonBlink(true);
	}
	
	/**
	 * The null check makes a repeated call a no-op once the tagged sprite is gone.
	 */
	public void removeMe(Object sender) {
		NLog.d("wolfboy", "removeMe");
		CCSprite sp = (CCSprite)getChildByTag(kTagCoinEnum.kTagCoin.tag);
		
		if(sp != null) {
			sp.stopAllActions();
			removeChild(sp, true);
			
			this.stopAllActions();
			
			super.removeChild(this, true);
			// Removal from the parent runs as an action callback on this node, not directly inside
			// this method.
			this.runAction(CCCallFuncN.action_2(this, "removeFromParentAndCleanup"));
		}
	}
	
	/**
	 * Object-parameter overload, so CCCallFuncN can find it by name; it forwards to the superclass
	 * removal with cleanup.
	 */
	public void removeFromParentAndCleanup(Object sender) {
		super.removeFromParentAndCleanup(true);
	}
	
	@Override
	public void cleanup() {
		context.clear();
		super.cleanup();
	}
}
