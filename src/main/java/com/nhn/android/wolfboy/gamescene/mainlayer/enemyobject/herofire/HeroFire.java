/*
 * Drives one slot of the hero's fire or ice shot, numbered by myNum. update starts this slot when
 * DataManager's hero fire number reaches myNum and schedules createFire after a short delay.
 * createFire launches an animated projectile that glides 300 units in the facing direction and
 * spends one long-weapon charge. While the shot flies, update publishes its position to
 * DataManager and reads back a hit flag. Either a hit or the end of the glide calls removeMe,
 * which resets the combo counters on a miss and parks the slot's position off the map.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.herofire;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class HeroFire extends SpriteBase {
	

	public enum kTagFireEnum {
		kTagFire(0);		
        public final int tag;        
        kTagFireEnum(int tag) {
            this.tag = tag;
        }
	}
	
	/**
	 * The slot number; only 1 to 4 have matching DataManager fields in the switches.
	 */
	int					myNum;
	/**
	 * Prevents repeat scheduling while the shared fire number still points at this slot.
	 */
	boolean				_isCreated;
	/**
	 * Set when DataManager reports a hit; it tells removeMe not to reset the combo.
	 */
	boolean				_isHit;
	/**
	 * True from launch until removeMe; it gates the position publishing in update.
	 */
	boolean				_isOnFire;
	/**
	 * Marks the shot that used the last charge, so that removeMe turns the long weapon off.
	 */
	boolean				_isMeLast;
	
	DataManager 		dataManager;

	float				_positionX;
	
	public int getMyNum() {
		return myNum;
	}
	
	public void setMyNum(int myNum) {
		this.myNum = myNum;
	}
	
	public HeroFire() {
		super(); //spriteBase
		
		setTexture(new CCTexture2D());
		
		initHeroFire();
	}
	
	
	public void initHeroFire() {
		NLog.d("wolfboy", "# HeroFire #");
		
		dataManager 			= DataManager.sharedManager();
	}

	
	public void createFire() {
		// Only weapons 3 and 4 fire. For any other value nothing launches, although update has
		// already set _isCreated.
		if( dataManager.getWeaponNum() == 3 || dataManager.getWeaponNum() == 4 ) {
			
			switch( myNum ) {
				case 1:
					// Records per slot which weapon was fired.
					dataManager.setHeroFire1Type(dataManager.getWeaponNum());
				break;
				
				case 2:
					dataManager.setHeroFire2Type(dataManager.getWeaponNum());
					break;
					
				case 3:
					dataManager.setHeroFire3Type(dataManager.getWeaponNum());
					break;
				
				case 4:
					dataManager.setHeroFire4Type(dataManager.getWeaponNum());
					break;
			}//switch
			
			_isOnFire 		= true;
			
			int _dir 		= dataManager.getHeroScaleX();
			
			// The start x is the map scroll plus 240, placed 25 units ahead of the hero: bgMapX
			// -300 and facing 1 give 565, before heroMapFirstEndMoveX is added.
			_positionX 		= java.lang.Math.abs(dataManager.getBgMapX()) + 240 + _dir * 25;
			
			// Resetting to the origin first makes the position_.y read below equal 0, so y becomes
			// jumpDelta minus 25 for fire or minus 10 for ice.
			setPosition(CGPoint.ccp(0, 0));
			
			CCSprite sprite1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect00.png"));
			CCAnimation ani1 = CCAnimation.animation("fireBall", 0.1f);
			
			// weapon 3 shoots fire, weapon 4 shoots ice
			if( dataManager.getWeaponNum() == 3 ) {
				sprite1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect00.png"));
			
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect00.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect01.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect02.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_effect03.png"));
				
				setPosition(CGPoint.ccp(_positionX + dataManager.getHeroMapFirstEndMoveX(), this.position_.y + dataManager.getJumpDelta()-25));
			}
			else {
				sprite1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_effect_00.png"));
				
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_effect_00.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_effect_01.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_effect_02.png"));
				ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_effect_03.png"));
				
				setPosition(CGPoint.ccp(_positionX + dataManager.getHeroMapFirstEndMoveX(), this.position_.y + dataManager.getJumpDelta()-10));
			}
			
			// Mirrors the projectile to match the hero's facing.
			this.scaleX_ = dataManager.getHeroScaleX();
			_isHit = false;
			
			CCAnimate animate1 = CCAnimate.action(ani1,false);
			CCRepeatForever rep1 = CCRepeatForever.action(animate1);
			sprite1.runAction(rep1);
			
			CCMoveBy move 			= CCMoveBy.action_3(1.0f, CGPoint.ccp(_dir * 300, 0));
			// The ease-out with rate 1.5 slows the shot toward the end of its 1 s, 300-unit glide.
			// The sequence then calls removeMe as a miss, unless a hit came first.
			CCEaseOut move_ease_out	= CCEaseOut.action_3(move.copy(), 1.5f);

			CCSequence seq = CCSequence.actions(
					move_ease_out,
					CCCallFuncN.action_2(this, "removeMe")
				);
			runAction(seq);
			
			addChild(sprite1, 1, kTagFireEnum.kTagFire.tag);
									
			// Each shot spends one charge. At zero or below, the weapon is cleared and this shot
			// is flagged as the last.
			dataManager.setLongWeaponNum(dataManager.getLongWeaponNum() - 1);
			
			if(dataManager.getLongWeaponNum() <= 0) {
				dataManager.setWeaponNum(0);
				_isMeLast = true;
			}//if
			
		}//if
		
	}
	
	
	@Override
	public void update(float aDelta) {
		
		if(myNum == dataManager.getHeroFireNum() && !_isCreated) {
			_isCreated			= true;

			CCDelayTime delay;
			
			// A jumping hero holding a fire or ice weapon launches after 0.07 s; otherwise the
			// launch comes after 0.23 s.
			if( (dataManager.getWeaponNum() == 3 || dataManager.getWeaponNum() == 4) && dataManager.isJump())
				delay 			= CCDelayTime.action_3(0.07f);
			else
				delay 			= CCDelayTime.action_3(0.23f);
			
			CCSequence seq = CCSequence.actions(
					delay,
					CCCallFunc.action(this, "createFire")
				);
			runAction(seq);
			
			// Wraps the shared counter back to 0 after the highest slot has fired.
			if(dataManager.getHeroFireNum() == dataManager.getMaxFireWeaponNum()) {
				dataManager.setHeroFireNum(0);
			}//if
			
		}//if
		
		if(_isOnFire) {
			// Publishes this slot's position each frame and removes the shot once DataManager's
			// hit flag for the slot is set.
			switch(myNum) {
				case 1:
					dataManager.setHeroFireX1(this.position_.x);
					dataManager.setHeroFireY1(this.position_.y);
					
					if(dataManager.isHitHeroFireX1()) {
						NLog.d("wolfboy", "----->HeroFireX1");
						_isHit = true;
						removeMe(null);
					}
					break;
					
				case 2:
					dataManager.setHeroFireX2(this.position_.x);
					dataManager.setHeroFireY2(this.position_.y);
					
					if(dataManager.isHitHeroFireX2()) {
						NLog.d("wolfboy", "----->HeroFireX2");
						_isHit = true;
						removeMe(null);
					}
					break;
					
				case 3:
					dataManager.setHeroFireX3(this.position_.x);
					dataManager.setHeroFireY3(this.position_.y);
					
					if(dataManager.isHitHeroFireX3()) {
						NLog.d("wolfboy", "----->HeroFireX3");
						_isHit = true;
						removeMe(null);
					}
					break;
				
				case 4:
					dataManager.setHeroFireX4(this.position_.x);
					dataManager.setHeroFireY4(this.position_.y);
					
					if(dataManager.isHitHeroFireX4()) {
						NLog.d("wolfboy", "----->HeroFireX4");
						_isHit = true;
						removeMe(null);
					}
					break;
			}//switch
		}//if
		
		// Re-arms the slot once the shared number moves on, so it can fire again in the next
		// round.
		if(myNum != dataManager.getHeroFireNum()) {
			_isCreated 			= false;
		}//if
		
		
	}
	
	
	/**
	 * Ends a shot, either from a hit (sender null) or from the end of the glide.
	 */
	public void removeMe(Object sender) {	
		
		NLog.d("wolfboy", "remove fire sprite");
		
		// A shot that ends without a hit breaks the combo: the combo, old combo and attack order
		// counts return to 0.
		if(!_isHit) {
			NLog.d("wolfboy", "------>reset combo count!");
			dataManager.setOldComboCount(0);
			dataManager.setComboCount(0);		
			dataManager.setAttackOrderCount(0);
		}//if
		
		_isHit 		= false;
		
		// Only the last-charge shot turns the long weapon off, and only while the charges are
		// still at or below zero.
		if(dataManager.getLongWeaponNum() <= 0 && _isMeLast)
			dataManager.setOnLongWeapon(false);
		
		_isMeLast 	= false;
		_isOnFire 	= false;
		
		// move the shot's hit position far off the map
		switch(myNum) {
			case 1:
				dataManager.setHeroFireX1(10000);
				// The hit flag is cleared as well, so the next shot in this slot starts unhit.
				dataManager.setHitHeroFireX1(false);
				break;
				
			case 2:
				dataManager.setHeroFireX2(10000);
				dataManager.setHitHeroFireX2(false);
				break;
				
			case 3:
				dataManager.setHeroFireX3(10000);
				dataManager.setHitHeroFireX3(false);
				break;
				
			case 4:
				dataManager.setHeroFireX4(10000);
				dataManager.setHitHeroFireX4(false);
				break;
		}//switch
		
		// Stops the pending glide and removeMe callback, so that a shot removed by a hit is not
		// removed a second time as a miss.
		stopAllActions();
		
		CCSprite sprite = (CCSprite) getChildByTag(kTagFireEnum.kTagFire.tag);
		
		if(sprite != null) {
			sprite.stopAllActions();
			removeChild(sprite, true);
		}//if
		
		
	}//removeMe
	
}//HeroFire
