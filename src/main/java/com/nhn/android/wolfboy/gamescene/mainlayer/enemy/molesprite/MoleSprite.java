/*
 * Runs one mole enemy through a state machine of run, ready, attack, damage, knockdown, death and
 * regeneration, driven by the per-frame update(). update() works out the signed horizontal gap to
 * the hero from values in the shared DataManager. From that gap it starts attacks, applies melee
 * and projectile hits, or keeps the mole moving. Most state methods first call hideAll(), which
 * stops all actions and removes every tagged child sprite, then add their own animated child and a
 * CCSequence whose CCCallFunc callbacks, looked up by name, chain to the next state. Stats come
 * from a plist and are scaled by stage, and saveProperty() must run once after placement, because
 * hp restoration and hideAll() rely on the values it saves.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.molesprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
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

public class MoleSprite extends SpriteBase{
	//변수
	//AI 변수 
	boolean _isRun;
	/**
	 * Decision flags; _isAttack is set by update() before an attack and cleared only by
	 * readyFight(), so it blocks new attack decisions in between.
	 */
	boolean _isReadyFight;
	boolean _isAttack;
	/**
	 * True from attackFinish() until attackDelayFinish(), damageFinish() or regen(); blocks both
	 * attacking and running.
	 */
	boolean _isAttackDelay;
	
	//bool타입
	boolean _isOnRegen;
	/**
	 * The _isOn* flags guard their state methods against re-entry, since update() may call them
	 * every frame; hideAll() or readyFight() clears them.
	 */
	boolean _isOnRun;
	boolean _isOnAttack;
	boolean _isDie;
	/**
	 * Set while the hit animation plays; damage() ignores new hits then unless _isIceDamaged is
	 * set.
	 */
	boolean _isOnDamage;
	boolean _isOnReadyFight;
	/**
	 * Set by showDamageEffect() for damage kind 4; it lets further hits land, lengthens the hit
	 * pause and freezes facing in update().
	 */
	boolean _isIceDamaged;
	boolean _isCritical;
	boolean _isKnockdown;
	//숫자 타입
	float _hp;
	/**
	 * Full hp from saveProperty(); regen(), createCoin() and dieFinish() all read it.
	 */
	float _originHp;
	float _power;
	float _regenTime;
	float _moveLength;
	float _followLength;
	float _attackLength;
	float _attackDelay;
	/**
	 * Added to the moon gage on a kill when the hero is not in wolf form.
	 */
	float _transformGagePoint;

	float _curX;

	/**
	 * Scale and position captured by saveProperty(); facing flips use _originScaleX, and resets
	 * use _oringX/_oringY.
	 */
	float _originScaleX;
	float _originScaleY;
	float _oringX;
	float _oringY;
	/**
	 * Sign of the incoming hit, set by update() or checkLongWeapon() just before damage();
	 * damage() turns the mole by it.
	 */
	int _damagedDir;
	/**
	 * Kind passed to the last damage() call; 3 and 4 choose the fire and ice effects in
	 * showDamageEffect().
	 */
	int _damagedKind;
	/**
	 * Attack number of the last accepted hit; a repeat call with the same number is ignored, so
	 * one swing counts once even though update() tests for hits every frame.
	 */
	int _damageAttackNum;
	
	/**
	 * Application context for SoundEngine.playEffect, held weakly and cleared in cleanup().
	 */
	private WeakReference<Context> context;
	
	//Debug
	CCLabelAtlas hpLebel;
	/**
	 * QA labels, written only when isQAmode() is true.
	 */
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;
	
	/**
	 * Shared singleton through which hero state is read and hits, coins, score and kills are
	 * reported.
	 */
	DataManager dataManager;
	
	
	
    /**
     * Child tags; hideAll() looks up each state's sprite by these tags to remove it, so a child
     * added under another tag survives state changes.
     */
    enum kTag {
    	//Normal
    	kTagRun(0),
    	kTagReadyFight(1),
    	//공격
    	kTagAttack(2),
    	//대쉬
    	kTagDash(3),
    	//점프
    	kTagJump(4),
    	//데미지를 입음.
    	kTagDamage(5),
    	kTagDie(6),
    	kTagDamageEffect(7),
    	
    	kTagCriticalEffect(8),
    	kTagKnockdown(9);

    	private final int tag;

    	kTag(int tag) {
    		this.tag = tag;
    	}
    };
    
    
    /**
     * The node gets an empty texture; everything visible is a child sprite added by the state
     * methods.
     */
    public MoleSprite(){
    	setTexture(new CCTexture2D());
    	initMoleSprite();
    }
    
    /**
     * Reads base stats from the plist's "d" map, each parsed from its string form; a missing key
     * throws a NullPointerException on toString().
     */
    private void initMoleSprite(){
    	dataManager = DataManager.sharedManager();
    	context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());
    	
		HashMap<String, Object> enemyProperty = (HashMap<String, Object>) PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("d");
		_hp = Float.valueOf(enemyProperty.get("hp").toString());
		_power = Float.valueOf(enemyProperty.get("power").toString());
		_regenTime = Float.valueOf(enemyProperty.get("regenTime").toString());
		_moveLength = Float.valueOf((enemyProperty.get("moveLength")).toString());
		_followLength = Float.valueOf(enemyProperty.get("followLength").toString());
		_attackLength= Float.valueOf(enemyProperty.get("attackLength").toString());
		_attackDelay= Double.valueOf(enemyProperty.get("attackDelay").toString()).floatValue();
		
		_transformGagePoint = Float.valueOf(enemyProperty.get("transformGagePoint").toString());
		
		// Power grows linearly with stage: base 10, ratio 2, stage 3 gives 16.
		_power = _power + (dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage());
		_regenTime = _regenTime - (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());
		
		// Clamp so later stages never go below the minimum: base 5, decrease 1, stage 6 gives -1,
		// which is raised to the minimum.
		if(_regenTime < dataManager.getMinimumRegenTime()){
			_regenTime = dataManager.getMinimumRegenTime();
		}
		
    }
    
    /**
     * Must be called after the mole is positioned and scaled, since hideAll() and regen() reset to
     * the values stored here.
     */
    public void saveProperty(){
    	_originScaleX = this.getScaleX();
    	_originScaleY = this.getScaleY();
    	_oringX = this.getPosition().x;
    	_oringY = this.getPosition().y;
    	if(dataManager.getStoryCurrentStage() == 1){
    		_originHp = _hp;
    	}
    	else{
    		// Extra hp is (ratio * stage) raised to 1.2: hp 100, ratio 5, stage 2 gives 100 +
    		// 10^1.2, about 115.85.
    		_originHp = _hp + Double.valueOf((Math.pow((dataManager.getIncreaseEnemyHpRatio() * dataManager.getStoryCurrentStage()), 1.2))).floatValue();
    	}
    	
    	// Moles scaled below 1 start with proportionally less hp: 115.85 at scaleY 0.8 gives about
    	// 92.68.
    	if(_originScaleY < 1.0f){
    		_hp = _originHp*_originScaleY;
    	}
    	else{
    		_hp = _originHp;
    	}
    	
    }
    
    public void run()
    {
    	// Guarded by _isOnRun, which stays set until readyFight() clears it, so repeated calls
    	// from update() do not restart the walk.
    	if(!_isOnRun && !_isDie && !_isKnockdown)
        {    		
        	// Stops this node's actions, which also cancels any pending callback of the previous
        	// state.
        	hideAll();
        	_isRun = true;
        	_isOnRun = true;
        	
        	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_02.png"));
        	sprite.setPosition(CGPoint.zero());
        	
    		CCAnimation ani = CCAnimation.animation("run", 0.2f);
    		
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_02.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_03.png"));
    		
    		// The frame loop runs until hideAll() removes the sprite; the hop repeats 6 times at
    		// 0.6 s each, 3.6 s in all, which outlasts the 1.2 s walk below.
    		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
    		
    		// Zero-offset jump of height 20, so the sprite only bobs in place; the reverse gives a
    		// second hop.
    		CCJumpBy move = CCJumpBy.action(0.2f,CGPoint.zero(), 20, 1);
    		CCJumpBy move_back = move.reverse();
    		
			CCDelayTime delay2 = CCDelayTime.action_3(0.2f);
			
			CCSequence seq2 = CCSequence.actions(delay2, move, move_back);
    	
			sprite.runAction(CCRepeat.action(seq2, 6));
    	
			// With a positive saved scale, a positive scaleX means the hero is to the left, and
			// the walk below moves by -dir, toward the hero.
			int dir = 1;
			
			if(getScaleX() < 0){
				dir = -1;
			}
			
			Random rand = new Random();
			
			int randomValue = rand.nextInt();
			
			// Math.abs(Integer.MIN_VALUE) stays negative, so rnd can then be -8 instead of 0..9.
			randomValue = Math.abs(randomValue);
			
			// In ghost mode the direction flips on even values, about half the time.
			if(dataManager.isGhostMode()){
				if(randomValue % 2 == 0){
					dir = dir * -1;
				}
			}
			
			
			//x 좌표 수정
			int rnd = randomValue % 10;
			CCDelayTime delay = CCDelayTime.action_3(0.2f);
			// Each step moves -dir*(moveLength/2 + rnd), with rnd taken from randomValue % 10. The
			// step runs twice. Example: moveLength 100, rnd 4, facing positive: 54 left per step,
			// 108 in total.
			CCMoveBy move2 = CCMoveBy.action_3(0.4f, CGPoint.ccp(-1 * dir *((_moveLength/2) + rnd), 0));
		
			
	
			// Timeline: 0.2 s wait, 0.4 s move, 0.2 s wait, 0.4 s move, then runFinish at 1.2 s.
			CCSequence seq = CCSequence.actions(delay, move2,delay, move2, CCCallFunc.action(this, "runFinish"));
			this.runAction(seq);
			this.addChild(sprite, 0, kTag.kTagRun.tag);
        }
    }
    
    /**
     * Callback at the end of the walk; it hands over to readyFight().
     */
    public void runFinish()
    {
    	NLog.d("wolfboy", "runFinish");
    	readyFight();
    }
    
    public void readyFight(){
    	// Not entered during a hit animation, so damageFinish() must clear _isOnDamage before it
    	// calls here.
    	if(!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown){
    		NLog.d("wolfboy","Enemy readyFight");
        	hideAll();
        	
        	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_01.png"));
        	
        	sprite.setPosition(CGPoint.zero());
        	CCAnimation ani = CCAnimation.animation("ready", 0.2f);
        	
        	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_01.png"));
        	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_02.png"));
    		
        	sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
        	
			this.addChild(sprite, 0, kTag.kTagReadyFight.tag);
		    
			// Clearing _isRun and _isOnRun lets the next update() frame start another walk when
			// nothing else is active, so the mole keeps pacing.
			_isOnReadyFight = true;
    		_isReadyFight = true;

			_isOnDamage = false;
			_isAttack = false;
			_isOnAttack = false;
			_isRun = false;
			_isOnRun = false;
    	}
    }
    
    public void attack()
    {
    	// Frames loop every 0.49 s (7 x 0.07); hideAll() ends the loop when the next state starts.
    	if(!_isOnAttack && !_isDie && !_isKnockdown){
    		NLog.d("wolfboy","# Mole attack #");
    		_isOnAttack = true;
    		hideAll();
    		
        	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_00.png"));
        	sprite.setPosition(CGPoint.zero());
        	
    		CCAnimation ani = CCAnimation.animation("attack", 0.07f);

    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_00.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_04.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_05.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_06.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_06.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_07.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_08.png"));
    		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
    		
    		CCDelayTime delay = CCDelayTime.action_3(0.21f);
    		CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);
    		
    		// A 20-unit lunge opposite the scaleX sign, toward the hero; the hit is tested at 0.28
    		// s and attackFinish follows _attackDelay later.
    		CCMoveBy action2 = CCMoveBy.action_3(0.07f, CGPoint.ccp(20 * this.getScaleX() * -1, 0));
    		
    		CCSequence seq = CCSequence.actions(delay,action2, CCCallFunc.action(this, "attackApply"), attackDelay, CCCallFunc.action(this, "attackFinish"));
            this.runAction(seq);
    		addChild(sprite, 0, kTag.kTagAttack.tag);
 		}
    }
    
    
    public void attackApply(){
		int aLength;
		// Distance is measured again when the blow lands, so a hero who moved out of _attackLength
		// since the attack began takes no damage; truncation turns 59.9 into 59.
		float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		aLength = (Float.valueOf(Math.abs(length))).intValue();
		
		if(aLength < _attackLength){
			// The hit is reported only through DataManager flags (count, kind 1, amount,
			// direction); nothing is applied in ghost mode.
			if(!dataManager.isGhostMode()){
				SoundEngine.sharedEngine().playEffect(context.get(),  R.raw.enemy_attack_snd);
			
	        	int temp = dataManager.getDamagedNum();
				dataManager.setDamagedNum(++temp);
				dataManager.setDamage(true);
				dataManager.setDamageKind(1);
				dataManager.setDamagedAmount(_power);
				if(getScaleX() > 0){
					dataManager.setDamagedDir(1);
				}
				else{
					dataManager.setDamagedDir(-1);
				}
			}
		}
    }
    
    public void attackFinish()
    {
    	_isAttackDelay = true;
    	// readyFight() runs hideAll(), which stops every action, so the cooldown sequence has to
    	// be started after it; with _attackDelay 1.0 the hit lands at 0.28 s, this runs at 1.28 s,
    	// and attacks and runs resume at 2.28 s.
    	readyFight();
    	
    	CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);
        CCSequence seq = CCSequence.actions(attackDelay, CCCallFunc.action(this, "attackDelayFinish"));
        this.runAction(seq);
    }
    
    public void attackDelayFinish()
    {
    	_isAttackDelay = false;
    }
    
    public void damage(int damagedKind)
    {
    	// A new hit is accepted when no hit animation is playing, or at any time while iced.
    	if(!_isOnDamage || _isIceDamaged){
    		if(dataManager.getAttackNum() == _damageAttackNum){
    			return;
    		}
    		if(!_isKnockdown && !dataManager.isDie()){
    	    	_damagedKind = damagedKind;
    			 
    			// Faces by _damagedDir: a negative value sets scaleX to -_originScaleX.
    			if(_damagedDir < 0){
    				this.setScaleX(-_originScaleX);
    			}
    			else{
    				this.setScaleX(_originScaleX);
    			}
    			
    			// The combo counts every accepted hit, including a lethal one.
    			int temp = dataManager.getComboCount();
    			dataManager.setComboCount(++temp);
    			
    			_damageAttackNum = dataManager.getAttackNum();
    			
    			float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();
    			
    			float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
    			int aLength = Float.valueOf(Math.abs(length)).intValue() ;
				_isCritical = false;
    			// Critical when the gap is within half of criticalWidth of criticalLength: length
    			// 80, width 20, gap 85 gives 5 < 10, so critical; gap 91 gives 11, so not.
    			if(Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth()/2.0f){
    				_isCritical = true;
    				dataManager.setCriticalDamaged(true);
    				_ciriticalPower = dataManager.getCriticalPowerRatio();
    			}
    			float damage;
    			// A dash uses the dash ratio in place of the weapon ratio, and wolf form never
    			// applies the weapon ratio: power 10, weapon ratio 1.5, critical ratio 2 gives 30.
    			if(dataManager.isDashAttack()){
    				dataManager.setDoZoom(true);
    				if(dataManager.isWolf()){
    					damage = dataManager.getWolfPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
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
    					damage = dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio() * _ciriticalPower;
    				}
    			}
    			_hp =_hp - damage;
    			if(_hp > 0){
    				NLog.d("wolfboy","Mole damage #");
    				hideAll();
    				
    				_isOnDamage = true;
    				
    				SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);
    				
    				CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_09.png"));
    				sprite.setPosition(CGPoint.zero());
    					
    				CCAnimation ani = CCAnimation.animation("damage", 0.1f);
    		    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_09.png"));
    		    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_10.png"));
    		    	sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
    		    	
    		    	// Knockback is 10 for attack kind 0, 20 for kind 1, 15 otherwise, and 5 while
    		    	// iced, applied in the scaleX direction.
    		    	int move = 15;
    		    	
    		    	if(dataManager.getAttackKind() == 0){
    		    		move = 10;
    		    	}
    		    	else if(dataManager.getAttackKind() == 1){
    		    		move = 20;
    		    	}
    		    	if(_isIceDamaged){
    		    		move = 5;
    		    	}
    		    	
    		    	CCJumpBy action1 = CCJumpBy.action(0.02f,CGPoint.ccp(move * getScaleX(), 0), 10, 1);
    		    	
    				//그래픽 이펙트 생성
    		    	showDamageEffect();
    		    	
    				CCDelayTime delay;
    				// First match wins, so a dash hit pauses 0.05 s even when iced; the ice pause
    				// is 2 s, against 0.4 s for a plain hit.
    				if(dataManager.isDashAttack()){
        		    	delay = CCDelayTime.action_3(0.05f);
    				}
    				else if(dataManager.isWolf()){
        		    	delay = CCDelayTime.action_3(0.03f);
    				}
    				else if(_isIceDamaged){
    			    	SoundEngine.sharedEngine().playEffect(context.get(), R.raw.ice_snd);
    		    		delay = CCDelayTime.action_3(2.0f);
    		    	}
    		    	else{
    		    		delay = CCDelayTime.action_3(0.4f);
    		    	}
    				
    				if(_isCritical){
    					criticalEffect();
    				}
    				
    		    	// 0.02 s hop, then the pause, then damageFinish(); hideAll() above already
    		    	// cancelled any attack or walk sequence.
    		    	CCSequence seq = CCSequence.actions(action1, delay, CCCallFunc.action(this, "damageFinish"));
    		        this.runAction(seq);
    		        this.addChild(sprite, 0, kTag.kTagDamage.tag);
    			}
    			else{
    				// A lethal hit clamps hp to 0 and hands off to knockdown(), which then leads
    				// to die().
    				_hp = 0;
    				knockdown();
    			}
    			dataManager.isQAmode();
    		}
    	}
    }

    //강제로 KNOCK DOWN 함수
    public void knockdown(){
    	// Runs once per life; _isKnockdown stays set until regen() and blocks run, attack,
    	// readyFight and damage.
    	if(!_isKnockdown){
    		hideAll();
			_isKnockdown = true;
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_10.png"));
	    	sprite.setPosition(CGPoint.zero());
			CCDelayTime delay = CCDelayTime.action_3(0.18f);
			// After 0.18 s the mole is flung 20 * scaleX sideways and 10 down in one 40-high arc
			// over 0.15 s, then die() is called.
			CCJumpBy action = CCJumpBy.action(0.15f,CGPoint.ccp(20 * getScaleX(), -10),40, 1);
			CCSequence seq = CCSequence.actions(delay,action,CCCallFunc.action(this, "die"));
			this.runAction(seq);
			this.addChild(sprite, 0, kTag.kTagKnockdown.tag);
			
			// Added after hideAll(), so the critical and hit effects stay on until die() clears
			// them.
			if(_isCritical){
				criticalEffect();
			}
			
			showDamageEffect();
			
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
    		
    	}
    }
    
    public void damageFinish(){
    	NLog.d("wolfboy", "damageFinish");
    	// hideAll() in damage() cancelled any pending attackDelayFinish, so _isAttackDelay is
    	// cleared here or it would stay set.
    	_isIceDamaged = false;
    	
    	_isOnDamage = false;
    	_isAttackDelay = false;
    	readyFight();
    }
    
    public void die(){
    	if(!_isDie){
        	NLog.d("wolfboy", "die");
    		hideAll();

    		_isDie = true;
        	
        	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
        	sprite.setPosition(CGPoint.zero());
        	CCAnimation ani = CCAnimation.animation("die", 0.07f);
    		
        	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_21.png"));
    		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_22.png"));
    		// The three frames play once over 0.21 s.
    		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
    		
    		CCDelayTime delay = CCDelayTime.action_3(0.14f);
    		
        	CCMoveBy action1 = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));
        	
			CCFadeOut alpha = CCFadeOut.action_3(0.3f);
        	// Runs on the child sprite: move 0.05 s, createCoin, wait 0.14 s, fade 0.3 s, then
        	// dieFinish at about 0.49 s.
        	CCSequence seq = CCSequence.actions(action1, CCCallFunc.action(this, "createCoin"),delay,alpha, CCCallFunc.action(this, "dieFinish"));
	        sprite.runAction(seq);
	        
	        this.addChild(sprite, 0, kTag.kTagDie.tag);
	        // A parallel 0.05 s upward move on the same sprite, so the body drifts 30 right and 30
	        // up in total.
	        CCMoveBy action = CCMoveBy.action_3(0.05f, CGPoint.ccp(0, 30));
	        sprite.runAction(CCSequence.actions(action));
	        
	        // Bumps achievement counters; the second one only in wolf form.
	        dataManager.updateAchievementElementCount(13);
    		if(dataManager.isWolf()){
    			dataManager.updateAchievementElementCount(7);
    		}
    		dataManager.setKillEnemy(true);
        }
    }
    
    public void createCoin(){
    	//Drop item
    	dataManager.setMoonCreate(true);
    	int tempInt = dataManager.getCoinCount();
    	
		if(dataManager.getGameMode() == 3){
				// Coins are ceil((_originHp + _power) / divisor): 115.85 + 16 = 131.85 gives 11 in
				// game mode 3 (/12) and 27 otherwise (/5).
				tempInt += (int)Math.ceil((_originHp + _power)/12);
			dataManager.setCoinCount(tempInt);
    	}
    	else{
			tempInt += (int)Math.ceil((_originHp + _power)/5);
			dataManager.setCoinCount(tempInt);
    	}
		
		tempInt = dataManager.getKillCount();
		dataManager.setKillCount(++tempInt);
		
		// Death position is stored with the same gap formula update() uses, not as raw node x.
		dataManager.setEnemyDieX(dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX());
		dataManager.setEnemyDieY(this.getPosition().y);
		if(!dataManager.isWolf()){												
			float tempFloat = dataManager.getMoonGageAmount();
			tempFloat = tempFloat + _transformGagePoint;
			dataManager.setMoonGageAmount(tempFloat);
		}
    }
    
    public void dieFinish(){
    	float tempFloat = 0;
		
		// Score is the truncated product: 131.85 with ratio 2 gives 263.
		tempFloat = tempFloat + ((_originHp + _power) * dataManager.getScoreRatio());
		dataManager.setScore(dataManager.getScore() + (int) tempFloat);
		
    	// hideAll() removes the faded body and stops actions; the regen timer must be started
    	// after it, or it would be cancelled.
    	hideAll();
    	CCDelayTime delay = CCDelayTime.action_3(_regenTime);
        CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));
        this.runAction(seq);
    	
    }
    
    public void regen(){
    	// Regenerates only while the stage quota is above zero, using one unit each time; at zero
    	// the mole stays dead with _isDie set, so update() does nothing.
    	if(dataManager.getStageMaxRegenEnemyNum() > 0){
    		float tempFloat = dataManager.getStageMaxRegenEnemyNum();
    		dataManager.setStageMaxRegenEnemyNum(--tempFloat);
    		
			_hp = _originHp;
			
			_isDie = false;
	    	_isAttackDelay = false;
	    	_isKnockdown = false;
	    	
			// Keeps update() from turning, attacking or moving the mole during the blink, until
			// readyFight()'s hideAll() clears it.
			_isOnRegen = true;
			
			_isIceDamaged = false;
		    _isOnDamage = false;
		    
			this.setPosition(CGPoint.ccp(_oringX, _oringY));
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mole_01.png"));
		    sprite.setPosition(CGPoint.zero());
		    // Added under the ready tag, so readyFight()'s hideAll() removes this blinking sprite.
		    this.addChild(sprite, 0, kTag.kTagReadyFight.tag);
		    
		    CCBlink blink = CCBlink.action(0.4f, 5);
		    
		    CCDelayTime delay = CCDelayTime.action_3(0.5f);
		    
		    // Blinks 5 times over 0.4 s, waits 0.5 s, then enters readyFight().
		    sprite.runAction(CCSequence.actions(blink, delay, CCCallFunc.action(this, "readyFight")));
		    
			if(dataManager.isQAmode()){
				//QA용
				hpLebel.setString(String.format("%.01f/%.01f", _hp,_originHp));
			    damageLebel.setString(String.format("%.01f", 0.0f));
			}
    		
	    }
    }
    
    public void showDamageEffect(){
    	CCSprite spriteD;
    	
    	CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
    	// Effect choice, first match wins: weapon 2, then long weapon with kind 3, then long
    	// weapon with kind 4, else the default frames, with two extra frames on a knockdown with
    	// weapon 1; none apply in wolf form or on a dash.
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
    	// Kind 4 marks the mole as iced and keeps the effect, mirrored, enlarged and lowered,
    	// fading over 3 s; any other kind clears the ice mark.
    	if(_damagedKind == 4){
    		_isIceDamaged = true;
    		alpha = CCFadeOut.action_3(3.0f);
    		spriteD.setPosition(CGPoint.ccp(0, -15));
    		spriteD.setScaleX(-1.2f);
    		spriteD.setScaleY(1.2f);
    	}
    	else{
    		_isIceDamaged = false;
    		alpha = CCFadeOut.action_3(0.1f);
    	}
		spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false),alpha));
		// At z 1, above the state sprites at z 0; the faded sprite stays a child until hideAll()
		// removes it by tag.
		this.addChild(spriteD, 1, kTag.kTagDamageEffect.tag);
    }
    
    public void criticalEffect(){
    	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
    	sprite.setPosition(CGPoint.ccp(-10, -10));
    	CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
    	
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
    	
    	sprite.setScaleX(0.9f);
    	sprite.setScaleY(0.9f);
    	sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
    	
    	// Loops until the next hideAll(); z 10 keeps it above everything else on the mole.
    	this.addChild(sprite, 10, kTag.kTagCriticalEffect.tag);
    }
    
    public void hideAll()
    {
    	// Stopping this node's actions cancels any pending chain callback, so every state change
    	// aborts the previous state's timeline.
    	this.stopAllActions();
    	
    	//just-ready 화면
    	CCSprite sprite = (CCSprite)this.getChildByTag(kTag.kTagReadyFight.tag);
    	isRemove(sprite);
    	
    	//run
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagRun.tag);
    	isRemove(sprite);
    	
    	//attack
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagAttack.tag);
    	isRemove(sprite);
    	
    	//damage
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagDamage.tag);
    	isRemove(sprite);

    	//knockdown
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagKnockdown.tag);
    	isRemove(sprite);

    	//die
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagDie.tag);
    	isRemove(sprite);
		
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagDamageEffect.tag);
    	isRemove(sprite);
    	
    	sprite = (CCSprite)this.getChildByTag(kTag.kTagCriticalEffect.tag);
    	isRemove(sprite);
    	
    	// Restores y to the saved line, undoing vertical offsets left by jumps such as knockdown's
    	// -10, while x keeps the walked position.
    	setPosition(CGPoint.ccp(this.getPosition().x, _oringY));
    	
    	// Clearing these lets readyFight() rebuild its sprite and lets update() run AI again after
    	// a regen.
    	_isOnReadyFight = false;
    	_isOnRegen = false;
    }
    
    
    
    //주인공과 의 거리값 기록
    @Override
    public void update(float aDelta)
    { 
    	// Dead or knocked-down moles get no AI; their running action chains still finish.
    	if(!_isDie && !_isKnockdown){
    		float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
    		int aLength = (Float.valueOf(Math.abs(length))).intValue();
    	
    		// Always visible within 550 of the map start or 750 of the map end; elsewhere hidden
    		// when more than 300 from the hero.
    		if(this.getPosition().x < 550 || this.getPosition().x > dataManager.getMapEndX() - 750){
    			this.setVisible(true);
    		}
    		else{
    			if(aLength > 300){
        			this.setVisible(false);
        		}
        		else{
        			this.setVisible(true);
        		}
    		}
    		
    		if(aLength < _followLength || this.getVisible()){
    			
    			// No AI while the regen blink plays.
    			if(!_isOnRegen){
    				// Turns toward the hero: a positive gap keeps the saved scale. Ice and ghost
    				// mode freeze facing.
    				if(!_isIceDamaged && !dataManager.isGhostMode()){
    		    		if(length > 0){
    		    			this.setScaleX(_originScaleX);
    		    		}
    		    		else{
    		    			this.setScaleX(-_originScaleX);
    		    		}
    			    	if(dataManager.isQAmode()){
    				        hpLebel.setScaleX(this.getScaleX());
    				        powerLebel.setScaleX(this.getScaleX());
    				        damageLebel.setScaleX(this.getScaleX());
    			       }
    				}
    				
    	    		// Starts 5 inside reach: with _attackLength 60 the swing begins under 55, and
    	    		// attackApply() hits under 60. _isAttack is set even when a hero jump or dash
    	    		// skips attack(), and stays until readyFight().
    	    		if(aLength < _attackLength - 5 && !dataManager.isGhostMode()
    	    				&& !_isOnDamage
    		    			&& !_isOnAttack
    		    			&& !_isAttackDelay && !dataManager.isDie() 
    		    			&& !_isAttack){
    		    			NLog.d("wolfboy", "DO ATTACK");
    		    			_isAttack = true;
    		    		if(!_isOnAttack && !dataManager.isOnJump() && !dataManager.isDashAttack()){
    		    			attack();
    		    		}
    		    	}
    								  				
    			// Melee hit when the gap is within hero reach plus weapon bonus, during an attack
    			// moment or dash, while not jumping, and only if the hero's scale sign matches the
    			// gap sign.
    			if((aLength < (dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength())) && 
						(dataManager.isAttackMoment() || dataManager.isDashAttack()) &&
	    				(!dataManager.isJump())){
    				int hx = dataManager.getHeroScaleX();
					if(length > 0 && hx > 0 || length < 0 && hx < 0){
	    				_damagedDir = hx;
						damage(0);
					}
    			}
    				
    			// Projectile hits are tested every frame, after melee.
    			checkLongWeapon();
			    
			    // Move
			    if(!_isRun && !_isOnDamage && !_isOnAttack && !_isAttackDelay){
			    	run();
			    }
			    // Ghost mode skips this, so the mole keeps wandering.
			    if(!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() && !_isAttackDelay){
			    	readyFight();
			    }
  
    			 // Clamps x to at most mapEnd - 104; below 10 it is pushed to 50.
    			 if(this.getPosition().x > dataManager.getMapEndX() - 104){
    				 this.setPosition(dataManager.getMapEndX()- 104, this.getPosition().y);
    		     }
    			 if(this.getPosition().x < 10){	
    				 this.setPosition(CGPoint.ccp(50, this.getPosition().y));
    		     }
	         }
    	}
    }
    }
    
    /**
     * Tests four hero projectiles in a box 50 wide and 70 high on each side of the mole; a
     * projectile left of the mole gives direction 1.
     */
    public void checkLongWeapon(){
    	if(dataManager.isOnLongWeapon()){
    		float fireLength = 50;
    		float fireHeight = 70;
    		
    		if(Math.abs(dataManager.getHeroFireX1() - this.getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY1() - this.getPosition().y) < fireHeight){
    			if(dataManager.getHeroFireX1() - this.getPosition().x < 0){
    				_damagedDir = 1;
    			}
    			else{
    				_damagedDir = -1;
    			}
    			// The hit flag is set even when damage() ignores the call because of the attack
    			// number or an active hit animation.
    			dataManager.setHitHeroFireX1(true);
    			damage(dataManager.getHeroFire1Type());
    		}
    		if(Math.abs(dataManager.getHeroFireX2() - this.getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY2() - this.getPosition().y) < fireHeight){
    			if(dataManager.getHeroFireX2() - this.getPosition().x < 0){
    				_damagedDir = 1;
    			}
    			else{
    				_damagedDir = -1;
    			}
    			dataManager.setHitHeroFireX2(true);
    			damage(dataManager.getHeroFire2Type());
    		}
    		if(Math.abs(dataManager.getHeroFireX3() - this.getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY3() - this.getPosition().y) < fireHeight){
    			if(dataManager.getHeroFireX3() - this.getPosition().x < 0){
    				_damagedDir = 1;
    			}
    			else{
    				_damagedDir = -1;
    			}
    			dataManager.setHitHeroFireX3(true);
    			damage(dataManager.getHeroFire3Type());
    		}
    		if(Math.abs(dataManager.getHeroFireX4() - this.getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY4() - this.getPosition().y) < fireHeight){
    			if(dataManager.getHeroFireX4() - this.getPosition().x < 0){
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
     * Null-safe removal of a tagged child; its actions stop first, and removeChild runs with
     * cleanup set to true.
     */
    public void isRemove(CCSprite spriteTemp){
        if(spriteTemp != null){
            spriteTemp.stopAllActions();
    		this.removeChild(spriteTemp, true);         
    		}
    }
    
    @Override
    public void cleanup(){
		// Drops the context reference before the base cleanup.
		context.clear();
    	super.cleanup();
    }

}
