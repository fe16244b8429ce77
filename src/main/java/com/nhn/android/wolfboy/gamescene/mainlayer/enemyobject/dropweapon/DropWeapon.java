/*
 * Shows a weapon the hero lets go of: a sword or a hammer that falls, spins, hops, blinks and
 * fades out. update polls DataManager each frame. A nonzero drop weapon number makes
 * createDropWeapon build the sprite, and the number is then cleared. The sprite's action sequence
 * ends by calling removeMe, which finds the child by its fixed tag and removes it.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.dropweapon;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class DropWeapon extends SpriteBase {
	
	float				_positionX;
	
	DataManager 		dataManager;
	
	public enum DropWeaponEnum {
		/**
		 * The only tag in use; both createDropWeapon and removeMe look the sprite up by it.
		 */
		kTagWeapon(1);
		
		private final int tag;
        
        DropWeaponEnum(int tag) {
            this.tag = tag;
        }
	}//enum
	
	public DropWeapon() {
		super(); //SpriteBase
		
		setTexture(new CCTexture2D());
				
		initDropWeapon();
	}
		
	
	public void initDropWeapon() {
		NLog.d("wolfboy", "# DropWeapon #");
		
		dataManager 			= DataManager.sharedManager();
	}

	
	public void createDropWeapon() {
		
		int _dir 			= dataManager.getHeroScaleX();
		
		CCSprite sprite 	= null;
		
		// A value of 1 selects the sword image and 2 selects the hammer.
		if( dataManager.getDropWeaponNum() == 1 )
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword.png"));
		else if( dataManager.getDropWeaponNum() == 2 )
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("hammer.png"));
		
		// Places the weapon behind the hero: with bgMapX -300, facing 1 gives 300+220-150 = 370,
		// and facing -1 gives 670+40 = 710.
		_positionX 			= java.lang.Math.abs(dataManager.getBgMapX()) + 220 + _dir * -150;
		
		if( dataManager.getHeroScaleX() < 0 )
			_positionX 		+= 40;
		
		sprite.setPosition(CGPoint.ccp(_positionX, 140));
		
		CCMoveBy move 		= CCMoveBy.action_3(0.2f, CGPoint.ccp(0, -60));
		// The weapon falls 60 units while turning a full circle against the facing direction. It
		// then hops 20 units back, waits 1 s, blinks three times over 0.5 s and fades out before
		// removal.
		CCRotateBy rotate 	= CCRotateBy.action(0.2f, -360 * _dir);
		
		CCSpawn spawn		= CCSpawn.actions(move, rotate);
	
		CCDelayTime delay 	= CCDelayTime.action_3(1.0f);
		
		CCBlink blink 		= CCBlink.action(0.5f, 3);
		
		CCFadeOut fadeOut 	= CCFadeOut.action_3(0.2f);
		
		CCJumpBy jump		= CCJumpBy.action(0.15f, CGPoint.ccp(-20*_dir,0), 20,1);
		
		CCSequence seq = CCSequence.actions(
    			spawn,
    			jump,
    			delay,
    			blink,
    			fadeOut, 
    			CCCallFuncN.action_2(this, "removeMe")
    			);
    	sprite.runAction(seq);
		
		addChild(sprite, 0, DropWeaponEnum.kTagWeapon.tag);
		
	}//createDropWeapon
	
	
	@Override
	public void update(float aDelta) {		
		if(dataManager.getDropWeaponNum() != 0) {
			createDropWeapon();
			// Clearing the number means each request builds exactly one sprite.
			dataManager.setDropWeaponNum(0);
		}//if
		
	}//update
	
	
	public void removeMe(Object sender) {
		
		CCSprite sprite = (CCSprite) getChildByTag(DropWeaponEnum.kTagWeapon.tag);
		
		if(sprite != null) {
			sprite.stopAllActions();
			removeChild(sprite, true);
		}
		
	}//removeMe
	
	public void saveProperty() {
		
	}
	
	public void readyFight() {
		
	}//readyFight
	
}//DropWeapon
