/*
 * Scatters a burst of animated coins and lets the hero collect them. Each frame, update reads the
 * shared DataManager. When a coin drop is flagged and myNum equals getBoxOpenCount() minus one,
 * createCoin staggers eight reCreateCoin calls, and each call spawns a spinning coin on a random
 * jump. Once a jump lands, update collects coins the hero touches on the ground and drops coins
 * that are too far away. removeMe takes the node off when no coins remain.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.coinsprite;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;



public class CoinSprite extends SpriteBase {
	
	float				_positionX;
	
	/**
	 * Set once the last coin is removed; from then on, update returns immediately.
	 */
	boolean				_isGetAllCoin;
	/**
	 * Guards createCoin so that each instance spawns its burst only once.
	 */
	boolean				_isCreated;
	/**
	 * Set when the first coin's jump ends; collection starts from then, and the node stays visible
	 * regardless of distance.
	 */
	boolean				_isFinishCreate;
	
	int					_coinCount;	
	int					_maxCoin;
	int					_removeCoinCount;
	
	int					myNum;
	
	float				_getX;
	float				_getY;
	
	DataManager 		dataManager;
	
	public CoinSprite() {
		super(); //SpriteBase
		
		setTexture(new CCTexture2D());
		
		initCoinSprite();
	}
		
	
	public void initCoinSprite() {
		NLog.d("wolfboy", "# CoinSprite #");
		
		dataManager 			= DataManager.sharedManager();
		
		_maxCoin 				= 8;
	}

	
	public void createCoin() {
		NLog.d("wolfboy", String.format("## createCoin : %d", myNum));
		
		_isCreated 	= true;
		
		// Clearing the shared flag consumes the drop request, so later frames no longer react to
		// it.
		dataManager.setDropCoinCreate(false);
		
		// Gives the burst origin in this node's space: with bgMapX -300, enemyDieX 50 and heroX
		// 100, it is 300+50+100+10 = 460.
		_positionX 			= -dataManager.getBgMapX() + dataManager.getEnemyDieX() + dataManager.getHeroX() + 10;
		
		setPosition(CGPoint.ccp(_positionX, 102));
		
		// spawn the coins one after another with a short stagger
		for(int i=0; i<_maxCoin; i++) {
		
			// The delays run 0, 0.02 and so on up to 0.14 s across the eight coins, so the coins
			// pop out one after another.
			CCDelayTime delay = CCDelayTime.action_3(0.02f*i);
			
			CCSequence seq = CCSequence.actions(
					delay,
					CCCallFuncN.action_2(this, "reCreateCoin")
				);
				runAction(seq);
				
		}//for
	}
	

	/**
	 * Spawns one coin child with a looping eight-frame spin and a single jump, tagged with the
	 * current _coinCount so that update can find it again by tags 0 to 7.
	 */
	public void reCreateCoin(Object sender) {
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
		
		CCAnimation ani = null;
		
		// Picks a frame delay of 0.04, 0.05 or 0.06 s so the coins spin out of step with each
		// other.
		int rnd = java.lang.Math.abs((new java.util.Random()).nextInt()) % 3;
		
		if(rnd == 0)
			ani = CCAnimation.animation("Coin", 0.04f);
		else if(rnd == 1)
			ani = CCAnimation.animation("Coin", 0.05f);
		else if(rnd == 2)
			ani = CCAnimation.animation("Coin", 0.06f);

		
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin07.png"));
		
		CCAnimate animate = CCAnimate.action(ani,false);
		
		CCRepeatForever rep = CCRepeatForever.action(animate);
		
		sprite.runAction(rep);
		
		// random jump direction, distance and height
		int dir = 1;
		
		int rndDir = java.lang.Math.abs((new java.util.Random()).nextInt()) % 2;
		
		if(rndDir == 1)
			dir = -1;
		
		// The horizontal distance is 0 to 119 in the random direction, and the height is 40 to 69.
		int rndLength = java.lang.Math.abs((new java.util.Random()).nextInt()) % 120;
		
		int rndHeight = java.lang.Math.abs((new java.util.Random()).nextInt()) % 30 + 40;
		
		CCJumpBy jump;
		
		// Heights of 61 to 69 get 0.35 s instead of 0.25 s, and every jump lands 18 units below
		// its start.
		if( rndHeight > 60) {
			jump = CCJumpBy.action(0.35f, CGPoint.ccp(rndLength*dir,-18), rndHeight, 1);
		}
		else {
			jump = CCJumpBy.action(0.25f, CGPoint.ccp(rndLength*dir,-18), rndHeight, 1);
		}
		
		CCSequence seq = CCSequence.actions(
				jump,
				CCCallFuncN.action_2(this, "finishCreate")
			);
		sprite.runAction(seq);
		
		
		// All eight tags exist before any coin is removed: the last spawn runs at 0.14 s, and
		// removal waits for the earliest jump to end at 0.25 s.
		addChild(sprite,0, _coinCount);
		
		_coinCount++;
	}//reCreateCoin
	

	/**
	 * Called at the end of each coin's jump; the first call switches update into collection mode.
	 */
	public void finishCreate(Object sender) {
		_isFinishCreate = true;
	}//finishCreate
	
	
	@Override
	public void update(float aDelta) {
		
		if(_isGetAllCoin) return;
		
		// This is the distance from the burst origin to the hero centre. Beyond 500 the node stays
		// hidden until the first coin lands.
		float length  = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		
		if((int)Math.abs(length) > 500 && !_isFinishCreate)
			this.setVisible(false);
		else
			this.setVisible(true);
		
		if(dataManager.isDropCoinCreate()) {
			// The instance whose myNum equals the open count minus one handles the drop; for
			// example, a count of 3 selects myNum 2.
			int boxCount = dataManager.getBoxOpenCount() - 1;
			
			if(myNum == boxCount && !_isCreated) {
				createCoin();
			}//if
			
		}//if
		
		
		// get coin
		if(_isFinishCreate) {
			for( int i=0; i<_maxCoin; i++) {
				CCNode sprite = getChildByTag(i);
				
				if(sprite != null) {
					int aLength = (int)Math.abs(dataManager.getBgMapX() + this.getPosition().x + 
							sprite.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX());
					
					// A coin within 30 units is collected only while the hero is not jumping. A
					// coin past 480 is dropped with no reward, and otherwise it drifts by the
					// device tilt.
					if( aLength < 30 && sprite != null && !dataManager.isJump())
						removeMe(i, true);
					else if( aLength > 480)
						removeMe(i, false);	
					else {
						sprite.setPosition(CGPoint.ccp(sprite.getPosition().x - dataManager.getDeviceTilt(), sprite.getPosition().y));
					}
						
				}//if
				
			}//for
		}
		
	}//update
	
	
	/**
	 * Removes the coin tagged num and adds 2 to the coin total when isGet is set; while the hero
	 * is dead, nothing changes. When the live count reaches zero, a queued callback removes the
	 * whole node.
	 */
	public void removeMe(int num, boolean isGet) {
		
		if(!dataManager.isDie()) {
		
			if(isGet) {
				dataManager.setGetCoin(true);
				dataManager.setCoinCount(dataManager.getCoinCount() + 2);
			}
			
			CCSprite sprite = (CCSprite) this.getChildByTag(num);
			
			if(sprite != null) {
				sprite.stopAllActions();
				removeChild(sprite, true);
			}//if
			
			_coinCount--;
			
			if(_coinCount <= 0) {
				_isGetAllCoin = true;
				runAction( CCCallFuncN.action_2(this, "removeFromParentAndCleanup") );
			}//if
			
		}//if
	}//removeMe
	

	public void saveProperty() {
		
	}
	
	public void readyFight() {
		
	}//readyFight
	
	
	public void setMyNum(int myNum) {
		this.myNum = myNum;
	}//setMyNum
	
	
	/**
	 * Takes a sender so that CCCallFuncN can invoke it, then detaches this node with cleanup.
	 */
	public void removeFromParentAndCleanup(Object sender) {
		super.removeFromParentAndCleanup(true);
	}
	
}//CoinSprite
