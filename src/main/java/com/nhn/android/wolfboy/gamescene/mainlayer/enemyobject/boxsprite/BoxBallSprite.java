/*
 * Plays a one-shot flight for a small ball sprite that starts where an enemy died and lands in a
 * slot picked by the shared box-open count, then removes itself. The constructor does all the work
 * through initBoxBall, which reads positions from the shared DataManager, so those values must be
 * set before the object is built. A chained action grows and spins the child sprite, then moves it
 * along a curve while fading, shrinking and turning it, and finally calls removeMe, which drops
 * the child and then detaches this node.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.boxsprite;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class BoxBallSprite extends SpriteBase{

	DataManager dataManager;
	
	public BoxBallSprite() {
        super();
        CCTexture2D texture=new CCTexture2D();		
        this.setTexture(texture);
        initBoxBall();
	}
	
	public void initBoxBall(){
		
		NLog.d("wolfboy","# BoxBall #");
		
		dataManager = DataManager.sharedManager();
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box_ball_00.png"));
		
        // Target slot is chosen by how many boxes have been opened so far
        float endX =  (((dataManager.getBoxOpenCount()-1)*21)+11) - dataManager.getEnemyDieX()- dataManager.getHeroX();
        
		// CCBezierBy moves relative to the sprite's start, so endX is an offset: with one box
		// opened, endX = 11 - enemyDieX - heroX, and each further opened box shifts the landing
		// point 21 units right.
		CCBezierConfig bezier = new CCBezierConfig();
		bezier.controlPoint_1 = CGPoint.ccp(dataManager.getEnemyDieX(), 100);
		bezier.controlPoint_2 = CGPoint.ccp(endX, 100);
		bezier.endPosition = CGPoint.ccp(endX, 150); 

		CCBezierBy bezierForward = CCBezierBy.action(0.5f, bezier);
		CCEaseIn easeRun  = CCEaseIn.action_3(bezierForward.copy(), 2);
		
		CCFadeOut fadeOut = CCFadeOut.action_3(1.0f);
		CCScaleTo scale = CCScaleTo.action(0.5f, 0.5f);
		CCRotateBy rotation = CCRotateBy.action(0.07f, 180);
		CCSpawn spawn = CCSpawn.actions(fadeOut, easeRun,scale,rotation);

		CCScaleTo scale2 = CCScaleTo.action(0.09f, 4f);
		
		// Timing: 0.09s grow to 4x, a 0.07s half turn, then the spawn, whose longest part is the
		// 1.0s fade, so removeMe fires about 1.16s after the start.
		CCSequence move = CCSequence.actions(scale2,rotation,spawn,CCCallFuncN.action_2(this, "removeMe"));
		
		sprite.runAction(move);
		this.addChild(sprite, 0, kTagCoinEnum.kTagCoin.tag);
	}
	
	/**
	 * Callback at the end of the sequence; the null check makes a call after the child is gone do
	 * nothing, and the detach is queued as an action instead of run while this node's action is
	 * still executing.
	 */
	public void removeMe(Object sender) {
		
		CCSprite eraseCoin = (CCSprite)this.getChildByTag(kTagCoinEnum.kTagCoin.tag);	
		
		if(eraseCoin != null){
			eraseCoin.stopAllActions();
			this.removeChild(eraseCoin, true);
			this.runAction(CCCallFuncN.action_2(this, "removeFromParentAndCleanup"));
		}	
		
	}
	
	public void removeFromParentAndCleanup(Object sender) {
		super.removeFromParentAndCleanup(true);
	}
	
	
	/**
	 * Single tag value 0, used to add and later find the ball child.
	 */
	public enum kTagCoinEnum{
		kTagCoin(0); 
		public final int tag;
		private kTagCoinEnum(int tag){ this.tag = tag; }
	}
	
		
}
