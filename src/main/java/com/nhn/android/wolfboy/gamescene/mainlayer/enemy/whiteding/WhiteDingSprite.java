/*
 * Runs one enemy in a cocos2d scene as a flag-guarded state machine: update measures the
 * horizontal distance to the hero through the shared DataManager, then turns the sprite, runs,
 * fires a fireball, or applies the hero's melee and projectile hits. Each state first calls
 * hideAll, which stops node actions and removes the previous state's child sprite, then adds a new
 * tagged child. CCCallFunc callbacks, named by method, chain one state to the next. Stats come
 * from the plist's "w" entry, scaled by story stage, and saveProperty must run before update.
 * Defeat pays coins, score and gauge into DataManager, then the enemy respawns after the regen
 * delay while the stage's regen budget lasts.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.whiteding;

import android.graphics.Bitmap;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class WhiteDingSprite extends SpriteBase {
	/**
	 * Tuning values read from the plist in initWhiteDingSprite; _hp is the live hit points and
	 * drops in damage until knockdown.
	 */
	float _hp;
	float _power;
	float _regenTime;
	float _moveLength;
	float _followLength;
	float _attackLength;
	float _attackDelay;
	float _transformGagePoint;
	
	/**
	 * State flags. The _isOnX flags block re-entry into a state's method, while _isRun, _isAttack
	 * and _isReadyFight record what update has requested; readyFight clears most of them.
	 */
	boolean _isRun;
	boolean _isOnRun;
	boolean _isOnReadyFight;
	boolean _isReadyFight;
	boolean _isDie;
	boolean _isOnDamage;
	boolean _isAttack;
	boolean _isAttackDelay;
	boolean _isOnAttack;
	boolean _isOnRegen;
	boolean _isCritical;
	boolean _isIceDamaged;
	boolean _isKnockdown;
	
	/**
	 * Debug labels, only created in saveProperty when QA mode is on; damage, regen and update
	 * write to them only under the same check.
	 */
	CCLabelAtlas hpLebel;
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;
	
	DataManager dataManager;
	
	/**
	 * _dir is the facing update last chose (1 or -1). _oringX/_oringY and the scales are saved by
	 * saveProperty for regen and turning. _damagedDir is set by the caller just before damage.
	 * _damageAttackNum holds the hero attack number already applied.
	 */
	boolean _isOnFire;
	int _dir;
	float _oringX;
	float _oringY;
	float _originHp;
	int _damagedDir;
	float _originScaleX;
	float _originScaleY;
	int _damagedKind;
	float _curX;
	int _damageAttackNum;
	
	public WhiteDingSprite(){
		setTexture(new CCTexture2D());
		initWhiteDingSprite();
	}
	
	public void initWhiteDingSprite(){
		// Power grows and regen time shrinks linearly with story stage. For example, regenTime 10,
		// decrease 0.5 and stage 4 give 8; the result is then clamped up to the minimum regen
		// time.
		dataManager = DataManager.sharedManager();
		String Path = "objectTexture/16bit/EnemyProperty.plist";
		HashMap<String, Object> EnemyProperty = PlistParser.parse(Path);
		HashMap<String, Object> dict_w = (HashMap<String, Object>) EnemyProperty.get("w");

		_hp = Float.valueOf(dict_w.get("hp").toString());
		_power = Float.valueOf(dict_w.get("power").toString());	
		_regenTime = Float.valueOf(dict_w.get("regenTime").toString());
		_moveLength = Float.valueOf(dict_w.get("moveLength").toString());
		_followLength = Float.valueOf(dict_w.get("followLength").toString());
		_attackLength = Float.valueOf(dict_w.get("attackLength").toString());
		_attackDelay = Float.valueOf(dict_w.get("attackDelay").toString());
		_transformGagePoint = Float.valueOf(dict_w.get("transformGagePoint").toString());
		
		_power += dataManager.getIncreaseEnemyPowerRatio() * (dataManager.getStoryCurrentStage());
		_regenTime -= dataManager.getDecreaseRegenTime() * (dataManager.getStoryCurrentStage());
		if(_regenTime < dataManager.getMinimumRegenTime()){
			_regenTime = dataManager.getMinimumRegenTime();
		}
	}
	
	/**
	 * Captures the node's current scale and position, so call it after those are set. The enemy
	 * respawns at this origin, and _originScaleX is the base for every later facing flip.
	 */
	public void saveProperty(){	
		_originScaleX = scaleX_;
		_originScaleY = scaleY_;
		_oringX = position_.x;
		_oringY = position_.y;
		
		// From stage 2 on, full HP gets a bonus of (ratio * stage)^1.2; with ratio 2 at stage 3
		// that is 6^1.2, about 8.59 added to the plist hp.
		if(dataManager.getStoryCurrentStage() == 1){
			_originHp = _hp;	
		}
		else{
			_originHp = _hp + new BigDecimal(Math.pow(dataManager.getIncreaseEnemyHpRatio() * (dataManager.getStoryCurrentStage()),1.2)).floatValue();	
		}
		// Enemies drawn smaller than scale 1 start with proportionally less HP: scaleY 0.5 halves
		// it, while _originHp keeps the unscaled value.
		if(_originScaleY < 1){
			_hp = _originHp * _originScaleY;		
		}
		else{
			_hp = _originHp;
		}
		if(dataManager.isQAmode()){
			// The labels are built in ARGB_4444, and the previous default pixel format is restored
			// afterwards so later textures are unaffected.
			Bitmap.Config currentFormat = CCTexture2D.defaultAlphaPixelFormat();
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_4444);
			hpLebel =  CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');   
			String HPText = String.format("%.01f/%.01f", _hp,_originHp);
			hpLebel.setString(HPText);
			hpLebel.setPosition(CGPoint.ccp(0, -50));
			hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(hpLebel,60); 
			
			powerLebel =  CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');   
			String powerText = String.format("%.01f", _power);
			powerLebel.setString(powerText);
			powerLebel.setPosition(CGPoint.ccp(0,0));
			powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(powerLebel,60); 
			
			damageLebel =  CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');   
			String damageText = String.format("%.01f",0.0f);
			damageLebel.setString(damageText);
			damageLebel.setPosition(CGPoint.ccp(0,30));
			damageLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(damageLebel,60); 
			
			hpLebel.draw(CCDirector.gl);
			powerLebel.draw(CCDirector.gl);
			damageLebel.draw(CCDirector.gl);
			CCTexture2D.setDefaultAlphaPixelFormat(currentFormat);
		}
	}
	
	public void run(){
		// Skipped while a run is already active, or once dead or knocked down; readyFight clears
		// _isOnRun so the next update can start another run.
		if(!_isOnRun && !_isDie && !_isKnockdown){
			NLog.d("wolfboy", "WhiteDingSprite run");
			hideAll();
			
			_isRun = true;
			_isOnRun = true;
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_03.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
		
			CCAnimation ani = CCAnimation.animation("run", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_05.png"));
		
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		
			// The child hops up 20 and back, once, after 0.4 s, while the run frames loop.
			CCJumpBy move = CCJumpBy.action(0.2f, CGPoint.ccp(0, 0), 20, 1);
			CCJumpBy move_back = (CCJumpBy) move.reverse();
			
			CCDelayTime delay2 = CCDelayTime.action_3(0.4f);
		
			sprite.runAction(CCRepeat.action(CCSequence.actions(delay2, move, move_back), 1));
		
			// Movement direction is the sign of scaleX, negated below: a sprite with positive
			// scaleX moves toward negative x. In ghost mode the direction is flipped half the
			// time.
			int dir = (int) Math.signum(scaleX_);
		
			if(dataManager.isGhostMode()){
				if(Math.abs(new Random().nextInt())%2 == 0){
					dir *= -1;
				}
			}
			
			// Adds 0 to 9 units of random jitter; with _moveLength 40, rnd 3 and positive scaleX
			// the node moves -43 in x over 0.2 s, starting 0.6 s in, then runFinish hands over to
			// readyFight.
			int rnd = Math.abs(new Random().nextInt())%10;
			
			CCDelayTime delay = CCDelayTime.action_3(0.6f);
			CCMoveBy action2 = (CCMoveBy)CCMoveBy.action_3(0.2f, CGPoint.ccp((_moveLength+rnd)*dir*-1, 0));
			CCSequence seq = CCSequence.actions(delay,action2, CCCallFunc.action(this, "runFinish"));
			runAction(seq);

			addChild(sprite,0, WhiteDingSpriteEnum.kTagRun.ordinal());
		}
		
	}
	
	public void runFinish(){
		NLog.d("wolfboy", "runFinish");
		
		readyFight();
	}
	
	public void readyFight(){
		// The guard keeps a running idle animation from being restarted every frame; hideAll
		// resets _isOnReadyFight, which lets it run again after any other state.
		if(!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown){
			NLog.d("wolfboy", "Enemy readyFight");
			hideAll();
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_00.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
			
			CCAnimation ani = CCAnimation.animation("ready", 0.2f);
			// Idle frame order is 00,01,00,01,00,02,01 at 0.2 s each, looped.
			for(int i = 0; i < 2; i++){
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_00.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_01.png"));
			}
			
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_01.png"));
			
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
			
			addChild(sprite,0, WhiteDingSpriteEnum.kTagReadyFight.ordinal());
			// Entering idle ends any run, attack or damage, so update's run and attack checks can
			// fire again on later frames.
			_isOnReadyFight = true;
			_isReadyFight = true;
			_isOnDamage = false;
			_isAttack =false;
			_isOnAttack = false;
			_isRun = false;
			_isOnRun = false;
		}	
	}
	
	public void attack(){
		// update sets _isAttack before calling this; _isOnAttack stays true until readyFight, so
		// only one wind-up runs per attack.
		if(!_isOnAttack && !_isDie && !_isKnockdown){
			_isOnAttack = true;
			NLog.d("wolfboy", "# WHITEDING attack #");
			hideAll();
			
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_06.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
			
			CCAnimation ani = CCAnimation.animation("attack", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_06.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_09.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_10.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_11.png"));	
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_00.png"));
			
			sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
			
			// The fireball is launched 1.0 s after the wind-up starts, near the end of its seven
			// 0.2 s frames.
			CCDelayTime delay = CCDelayTime.action_3(1.0f);
			CCSequence seq = CCSequence.actions(delay,  CCCallFunc.action(this, "fireBallShoot"));
			runAction(seq);
			 
			addChild(sprite,0, WhiteDingSpriteEnum.kTagAttack.ordinal());
		}
	}
	
	public void fireBallShoot(){
		// While _isOnFire is true, update calls attackApplyCheck each frame, even when the enemy
		// is knocked down.
		_isOnFire = true;
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("w_a_effect01.png"));
		sprite.setPosition(CGPoint.ccp(0,-10));
		
		CCAnimation ani = CCAnimation.animation("fireBall", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("w_a_effect01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("w_a_effect02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("w_a_effect03.png"));
	
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		
		CCMoveBy move = null;
		
		// With _dir 1 or -1, both branches give a local x offset of -300; the node's own scaleX
		// flip decides which way that points on screen.
		if(_dir > 0){
			move = (CCMoveBy)CCMoveBy.action_3(1.0f, CGPoint.ccp(-_dir*300,0));
		}
		else{
			move = (CCMoveBy)CCMoveBy.action_3(1.0f, CGPoint.ccp(_dir*300,0));
		}
		
		// The fireball travels 300 units in 1 s, easing out at rate 1.5, and ends the attack
		// through removeFireBall when nothing was hit.
		CCEaseOut move_ease_out = (CCEaseOut) CCEaseOut.action_3(move.copy(), 1.5f);
		CCSequence seq = CCSequence.actions(move_ease_out, CCCallFunc.action(this, "removeFireBall"));
		sprite.runAction(seq);
		
		addChild(sprite,1,WhiteDingSpriteEnum.kTagFireBall.ordinal());
	}
	
	public void removeFireBall(){
		attackFinish();
	}
	
	/**
	 * Reads the fireball's tagged child, so it only runs while _isOnFire is set, which is when
	 * that child exists.
	 */
	public void attackApplyCheck(){
		CCSprite sprite = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagFireBall.ordinal());
		float length = 0;
	
		// Builds the fireball's map x relative to the hero's center, the same hero-relative
		// distance used in update, offset by the fireball's local x with the sign taken from _dir.
		if(_dir > 0){
			length = dataManager.getBgMapX() + position_.x + sprite.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();		
		} else {
			length = dataManager.getBgMapX() + position_.x - sprite.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		}
	
		int aLength = new BigDecimal(Math.abs(length)).intValue();
		
		// A hit needs the hero on the ground and within 30 units; it reports damage kind 4 and
		// this enemy's power, with knock direction from scaleX, then ends the attack early.
		if(!dataManager.isOnJump()){
			if(aLength < 30){	
				if(!dataManager.isGhostMode()){
					dataManager.setDamagedNum(dataManager.getDamagedNum()+1);
					dataManager.setDamage(true);
					dataManager.setDamageKind(4);
					dataManager.setDamagedAmount(_power);
					
					if(scaleX_ > 0){
						dataManager.setDamagedDir(1);
					}
					else{
						dataManager.setDamagedDir(-1);
					}
					
					attackFinish();
				}
			}
		}
	}
	
	/**
	 * Removes the fireball child and starts the cooldown. The delay is scheduled after readyFight
	 * because readyFight's hideAll stops all node actions and would cancel it.
	 */
	public void attackFinish(){
		_isOnFire = false;
		
		CCSprite sprite = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagFireBall.ordinal());
		if(sprite!= null){
			removeChild(sprite,true);
		}
		
		_isAttackDelay = true;

		readyFight();
		
		// For _attackDelay seconds _isAttackDelay blocks new attacks and runs in update;
		// attackDelayFinish clears it.
		CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);
		CCSequence seq = CCSequence.actions(attackDelay, CCCallFunc.action(this, "attackDelayFinish"));
		runAction(seq);	
	}
	
	public void attackDelayFinish(){
		_isAttackDelay = false;
	}
	
	public void damage(int damagedKind){
		// Ignores the hit while a normal damage reaction is playing (ice damage lets further hits
		// through), or when this hero attack number was already applied; it is also ignored after
		// knockdown or once the hero is dead.
		if((_isOnDamage && !_isIceDamaged) || dataManager.getAttackNum() == _damageAttackNum || _isKnockdown || dataManager.isDie()){
			return;	
		}

		_damagedKind = damagedKind;
		
		// Turns to face the hit direction unless a fireball is in flight, since turning would flip
		// the fireball with the node.
		if(!_isOnFire){
			if(_damagedDir < 0){
				scaleX_ = -_originScaleX;
			}	
			else{
				scaleX_ = _originScaleX;
			}
		}

		dataManager.setComboCount(dataManager.getComboCount()+1);
		_damageAttackNum = dataManager.getAttackNum();
		
		float damage;
		float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();
		// Hero-relative distance; a hit lands as critical when that distance lies within half the
		// critical width of the critical length. With length 100 and width 20, distances 91 to 109
		// are critical.
		float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = new BigDecimal(Math.abs(length)).intValue();

		_isCritical = false;
		if(Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth()/2.0f){
			_isCritical = true;
			dataManager.setCriticalDamaged(true);
			_ciriticalPower = dataManager.getCriticalPowerRatio();
		}
		 
		// Damage is base power (wolf power in wolf form) times the dash ratio for dash attacks or,
		// in human form without dash, the weapon ratio, times the critical or non-critical ratio.
		if(dataManager.isDashAttack()){
			dataManager.setDoZoom(true);
			if(dataManager.isWolf()){
				damage = dataManager.getWolfPower()*dataManager.getDashAttackPowerRatio() * _ciriticalPower;
			}	
			else{
				damage = dataManager.getPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
			}
		}
		else{
			if(dataManager.isWolf()){
				damage = dataManager.getWolfPower() * _ciriticalPower;
			}
			else{
				damage = dataManager.getPower()*dataManager.getWeaponPowerIncreaseRatio() * _ciriticalPower;
			}
		}

		_hp -= damage;
		 
		if(_hp > 0){
			NLog.d("wolfboy", " # WHITE DING damage #");
			hideAll();
			_isOnDamage = true;

			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.damage_snd);
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_12.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
			
			CCAnimation ani = CCAnimation.animation("damage", 0.1f);
		
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_13.png"));
		
			sprite.runAction(CCAnimate.action(ani, false));
			
			// Knockback distance is 15 by default, 10 for attack kind 0 and 20 for kind 1, and
			// kind 4 damage overrides it to 5; the jump is 0.02 s long, toward _damagedDir.
			int move = 15;
			
			if(dataManager.getAttackKind() == 0){
				move = 10;
			}
			else if(dataManager.getAttackKind() == 1){
				move = 20;
			}
			
			if(_damagedKind == 4){
				move = 5;
			}
			
			CCJumpBy action1 = CCJumpBy.action(0.02f, CGPoint.ccp(_damagedDir*move, 0), 10, 1);

			showDamageEffect();
			
			// Stun length before damageFinish: 0.05 s for a dash, 0.03 s in wolf form, 2.0 s for
			// kind 4 ice hits, else 0.4 s.
			CCDelayTime delay;
			if(dataManager.isDashAttack()){
				delay = CCDelayTime.action_3(0.05f);		
			}
			else if(dataManager.isWolf()){
				delay = CCDelayTime.action_3(0.03f);		
			}
			else{
				if(_damagedKind == 4){		
					SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.ice_snd);
					delay = CCDelayTime.action_3(2.0f);
				}
				else{
					delay = CCDelayTime.action_3(0.4f);
				}
			}
			if(_isCritical){
				criticalEffect();
			}		
			CCSequence seq = CCSequence.actions(action1, delay, CCCallFunc.action(this, "damageFinish"));
			runAction(seq);

			addChild(sprite,0, WhiteDingSpriteEnum.kTagDamage.ordinal());

		}
		else{	
			// HP is clamped at 0 so the QA label never shows a negative value.
			_hp = 0;
			knockdown();
		}

		if(dataManager.isQAmode()){
			String HPText = String.format("%.01f/%.01f", _hp,_originHp);
			hpLebel.setString(HPText);
			String damageText = String.format("%.01f", damage);
			damageLebel.setString(damageText);
		}
	}
	
	/**
	 * Runs once; the knocked sprite hops (60, -10) with height 40 after 0.18 s, then die continues
	 * from there.
	 */
	public void knockdown(){
		if(!_isKnockdown){
			hideAll();
			_isKnockdown = true;

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_12.png"));
			sprite.setPosition(CGPoint.ccp(0,0));

			CCDelayTime delay = CCDelayTime.action_3(0.18f);	
			CCJumpBy jump = (CCJumpBy) CCJumpBy.action(0.15f, CGPoint.ccp(60, -10), 40, 1);
			CCSequence seq = CCSequence.actions(delay, jump, CCCallFunc.action(this, "die"));
			sprite.runAction(seq);
			
			addChild(sprite,0, WhiteDingSpriteEnum.kTagKnockdown.ordinal());
			
			if(_isCritical){
				criticalEffect();
			}	
			showDamageEffect();
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.monster_die_snd);
		}
	}

	/**
	 * damage's hideAll stopped any pending attackDelayFinish, so the cooldown flag is cleared here
	 * or it would block running and attacking forever.
	 */
	public void damageFinish(){
		NLog.d("wolfboy", "damageFinish");
		
		_isOnDamage = false;	
		_isAttackDelay = false;
		_isIceDamaged = false;
		readyFight();
	}

	public void die(){
		if(!_isDie){
			NLog.d("wolfboy", "die");
			
			hideAll();

			_isDie = true;

			// Placed at x 60 to continue from where the knockdown hop ended.
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
			sprite.setPosition(CGPoint.ccp(60,0));

			CCAnimation ani = CCAnimation.animation("die", 0.07f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_21.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_22.png"));

			sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

			CCDelayTime delay = CCDelayTime.action_3(0.14f);	

			CCMoveBy action1 = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));
			CCFadeOut alpha = CCFadeOut.action_3(0.3f);	

			// The die chain runs on the child because hideAll stopped the node's own actions: a
			// 30-unit slide, then payout, then a fade and dieFinish, while the child also rises 30
			// over 0.3 s.
			CCSequence seq = CCSequence.actions(action1, CCCallFunc.action(this, "createCoin"), delay, alpha, CCCallFunc.action(this, "dieFinish"));
			sprite.runAction(seq);

			addChild(sprite,0,WhiteDingSpriteEnum.kTagDie.ordinal());

			CCMoveBy up = CCMoveBy.action_3(0.3f, CGPoint.ccp(0, 30));

			sprite.runAction(up);
			
			dataManager.updateAchievementElementCount(9);
			if(dataManager.isWolf()){
				dataManager.updateAchievementElementCount(7);
			}
			
			dataManager.setKillEnemy(true);
		}	
	}
	
	/**
	 * Coins are ceil((_originHp + _power) / 5), or / 12 in game mode 3; with 50 and 10 that is 12
	 * coins, or 5 in mode 3.
	 */
	public void createCoin(){		
		NLog.d("wolfboy", "Wding createCoin");
		dataManager.setMoonCreate(true);
		
		if(dataManager.getGameMode() == 3){
			dataManager.setCoinCount(dataManager.getCoinCount() + new BigDecimal(Math.ceil((_originHp + _power)/12f)).intValue());
		}
		else{
			dataManager.setCoinCount(dataManager.getCoinCount() + new BigDecimal(Math.ceil((_originHp + _power)/5f)).intValue());
		}
		dataManager.setKillCount(dataManager.getKillCount()+1);
		NLog.d("wolfboy", String.format("dataManager.killCount: %d",dataManager.getKillCount()));

		// The death x is stored in the same hero-relative coordinates update uses for distance.
		dataManager.setEnemyDieX(dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX());
		dataManager.setEnemyDieY(position_.y);

		if(!dataManager.isWolf()){
			dataManager.setMoonGageAmount(dataManager.getMoonGageAmount()+_transformGagePoint);
		}
	}
	
	public void dieFinish(){
		// Score adds (_originHp + _power) * scoreRatio truncated toward zero, so 60 at ratio 1.5
		// adds 90.
		dataManager.setScore(dataManager.getScore() + new BigDecimal((_originHp + _power) * dataManager.getScoreRatio()).intValue());		
		// hideAll runs before the regen delay is scheduled, since its stopAllActions would
		// otherwise cancel it.
		hideAll();
		
		CCDelayTime delay = CCDelayTime.action_3(_regenTime);		
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));	
		runAction(seq);
	}

	public void regen(){
		// When the stage's regen budget is used up, nothing is added and _isDie stays true, so
		// update keeps returning early and the enemy stays gone.
		if(dataManager.getStageMaxRegenEnemyNum() > 0){
			dataManager.setStageMaxRegenEnemyNum(dataManager.getStageMaxRegenEnemyNum()-1);

			// HP returns to _originHp, not the scale-reduced value saveProperty may have set.
			_hp = _originHp;

			_isDie = false;	
			_isAttackDelay = false;
			_isKnockdown = false;
			// _isOnRegen holds update's behaviour off during the blink; readyFight's hideAll
			// clears it after 0.4 s of blinking and 0.5 s of waiting.
			_isOnRegen = true;
			_isIceDamaged = false;
			_isOnDamage = false;
			
			setPosition(CGPoint.ccp(_oringX,_oringY));

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wDing_00.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));
			
			addChild(sprite,0, WhiteDingSpriteEnum.kTagReadyFight.ordinal());

			CCBlink blink = CCBlink.action(0.4f, 5);
			CCDelayTime delay = CCDelayTime.action_3(0.5f);
			sprite.runAction(CCSequence.actions(blink,delay,CCCallFunc.action(this, "readyFight")));
			
			if(dataManager.isQAmode()){
				String HPText = String.format("%.01f/%.01f", _hp,_originHp);
				hpLebel.setString(HPText);
				String damageText = String.format("%.01f", 0.0f);
				damageLebel.setString(damageText);
			}
		}
	}
	
	/**
	 * Loops until the next hideAll removes it by tag; drawn at z 10 above the state sprites.
	 */
	public void criticalEffect(){
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		sprite.setPosition(CGPoint.ccp(-10, -10));
		sprite.setScaleX(0.8f);
		sprite.setScaleY(0.8f);
		
		CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		addChild(sprite,10,WhiteDingSpriteEnum.kTagCriticalEffect.ordinal());
	}
		
	public void hideAll(){
		// Stops only the node's own actions; child sprites keep theirs until removed. The fireball
		// tag is not in this list, so a fireball in flight survives state changes.
		stopAllActions();

		CCSprite spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagReadyFight.ordinal());
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagRun.ordinal());
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagAttack.ordinal());
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagDamage.ordinal());
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagKnockdown.ordinal());
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagDie.ordinal());		
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagDamageEffect.ordinal());		
		isRemove(spriteTemp);
		spriteTemp = (CCSprite) getChildByTag(WhiteDingSpriteEnum.kTagCriticalEffect.ordinal());		
		isRemove(spriteTemp);

		// Clearing these lets readyFight start again and ends the regen hold in update.
		_isOnReadyFight = false;
		_isOnRegen = false;
	}

	public void showDamageEffect(){
		CCSprite spriteD;
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
		
		// The first matching branch wins: weapon 2 frames, then projectile kind 3 frames, then
		// kind 4 frames, then the default set. The first three apply only in human form without a
		// dash.
		if(dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
		}
		else if(dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));	
		}
		else if(dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));	
		}
		else{
			spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
			if(_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()){
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
			}
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
		}
		
		CCFadeOut alpha;
		// A kind 4 hit that does not knock the enemy down sets _isIceDamaged for damage and
		// update, and fades over 3 s instead of 0.1 s.
		if(_damagedKind == 4 && !_isKnockdown){
			_isIceDamaged = true;
			alpha = CCFadeOut.action_3(3.0f);
			spriteD.setPosition(CGPoint.ccp(-10,0));
		}
		else{
			_isIceDamaged = false;
			alpha = CCFadeOut.action_3(0.1f);
		}
		
		// Kinds 3 and 4 start after a 0.09 s delay and a 10-unit shift before animating.
		if(_damagedKind == 3 || _damagedKind == 4){
			CCDelayTime delay = CCDelayTime.action_3(0.09f);
			CCMoveBy move = CCMoveBy.action_3(0.03f, CGPoint.ccp(10, 0));
			spriteD.runAction(CCSequence.actions(delay, move, CCAnimate.action(aniD, false), alpha));
		}
		else{
			spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), alpha));
		}

		addChild(spriteD,1,WhiteDingSpriteEnum.kTagDamageEffect.ordinal());
	}
	
	@Override
	public void update(float aDelta){
		// Checked before the dead and knockdown return so a fireball in flight can still hit.
		if(_isOnFire){
			attackApplyCheck();
		}

		if(_isDie || _isKnockdown){
			return;
		}
	
		// Horizontal distance of the enemy from the hero's center in map coordinates; positive
		// means the enemy is on the positive-x side.
		float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = Math.abs(new BigDecimal(length).intValue());
		
		// Hidden when farther than 850 units from the hero.
		if(aLength > 850){
			setVisible(false);
		}
		else{
			setVisible(true);
		}
	
		if(dataManager.isQAmode()){
			hpLebel.setScaleX(scaleX_);
			powerLebel.setScaleX(scaleX_);
			damageLebel.setScaleX(scaleX_);
		}
		
		// Behaviour below runs only within follow range and outside the regen blink.
		if(aLength < _followLength && !_isOnRegen){
			if(!_isOnFire && !_isIceDamaged){
				if(!dataManager.isGhostMode()){
					// Faces the sprite by the sign of length unless a fireball is in flight or the
					// ice hold is on, neither of which should be flipped.
					if(length > 0){
						setScaleX(_originScaleX);
						_dir = 1;
					}
					else{
						setScaleX(-_originScaleX);
						_dir = -1;
					}
				}
			}
			
			int i = Math.abs(new Random().nextInt())%2;
			// attack gate; always open, the random roll above is not used
			int idx = 0;
			
			if(aLength < _attackLength && !dataManager.isGhostMode() && !_isOnDamage && !dataManager.isJump() 
			&& !_isAttackDelay && !dataManager.isDie() && !_isAttack && idx==0){
				NLog.d("wolfboy", "DO ATTACK");
				_isAttack = true;
				// _isAttack is set even when attack is skipped for a jumping or dashing hero; it
				// stays set until readyFight clears it.
				if(!_isOnAttack && !dataManager.isOnJump() && !dataManager.isDashAttack() ){
					attack();
				}
			}

			// Melee lands only when the enemy is within the hero's attack length plus weapon bonus
			// and on the side the hero faces; for example, length 40 with hero scaleX 1 calls
			// damage(0) with knockback toward +x.
			if(aLength < (dataManager.getAttackLength()+dataManager.getWeaponIncreaseAttackLength()) && (dataManager.isAttackMoment() || dataManager.isDashAttack()) && !dataManager.isJump()){
				int hx = dataManager.getHeroScaleX(); 
				
				if((length > 0 && hx > 0) || (length < 0 && hx < 0)){
					_damagedDir = hx;
					damage(0);
				}
			}
			
			checkLongWeapon();
		
			// run sets _isRun, so the readyFight check below is skipped on the same frame; the two
			// alternate through runFinish.
			if(!_isRun && !_isOnDamage && !_isOnAttack && !_isAttackDelay){
				run();
			}
		
			if(!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() && !_isAttackDelay){
				readyFight();
			}

			// Keeps x inside the map: above mapEndX - 104 it is pinned there, and below 10 it
			// snaps to 50.
			if(position_.x > (dataManager.getMapEndX() - 104)){
				setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104, position_.y));
			}
		
			if(position_.x < 10){
				setPosition(CGPoint.ccp(50, position_.y));
			}
		}
		
	}
	
	/**
	 * Tests four hero projectile slots against a box 50 wide and 40 high around the enemy; each
	 * hit knocks away from the projectile and uses that slot's damage type.
	 */
	public void checkLongWeapon(){
		if(dataManager.isOnLongWeapon()){
			float fireLength = 50;
			float fireHeight = 40;
			
			if(Math.abs(dataManager.getHeroFireX1() - position_.x) < fireLength && Math.abs(dataManager.getHeroFireY1() - position_.y) < fireHeight){
				if(dataManager.getHeroFireX1() - position_.x < 0){
					_damagedDir = 1;
				}
				else{
					_damagedDir = -1;
				}
				
				// The slot's hit flag is set even when damage then ignores the call because this
				// attack number was already applied.
				dataManager.setHitHeroFireX1(true);
				damage(dataManager.getHeroFire1Type());
			}
			
			if(Math.abs(dataManager.getHeroFireX2() - position_.x) < fireLength && Math.abs(dataManager.getHeroFireY2() - position_.y) < fireHeight){
				if(dataManager.getHeroFireX2() - position_.x < 0){
					_damagedDir = 1;
				}
				else{
					_damagedDir = -1;
				}
				
				dataManager.setHitHeroFireX2(true);
				damage(dataManager.getHeroFire2Type());
			}
			
			if(Math.abs(dataManager.getHeroFireX3() - position_.x) < fireLength && Math.abs(dataManager.getHeroFireY3() - position_.y) < fireHeight){
				if(dataManager.getHeroFireX3() - position_.x < 0){
					_damagedDir = 1;
				}
				else{
					_damagedDir = -1;
				}
				
				dataManager.setHitHeroFireX3(true);
				damage(dataManager.getHeroFire3Type());
			}
			
			if(Math.abs(dataManager.getHeroFireX4() - position_.x) < fireLength && Math.abs(dataManager.getHeroFireY4() - position_.y) < fireHeight){
				if(dataManager.getHeroFireX4() - position_.x < 0){
					_damagedDir = 1;
				}
				else{
					_damagedDir = -1;
				}
				dataManager.setHitHeroFireX4(true);
				damage(dataManager.getHeroFire4Type());
			}
		}
	}
	
	/**
	 * Null-safe: stops the child's actions, then removes it with cleanup.
	 */
	public void isRemove(CCSprite spriteTemp){
		if(spriteTemp!= null){
			spriteTemp.stopAllActions();
			removeChild(spriteTemp,true);	
		}
	}

	/**
	 * Child tags are these ordinals, so reordering the constants changes every tag value used with
	 * getChildByTag and addChild.
	 */
	enum WhiteDingSpriteEnum{
		kTagRun,
		kTagReadyFight,
		kTagAttack,
		kTagDash,
		kTagJump,
		kTagDamage,
		kTagDie,
		kTagDamageEffect,
		kTagFireBall,
		kTagCriticalEffect,
		kTagKnockdown,
	};
}
