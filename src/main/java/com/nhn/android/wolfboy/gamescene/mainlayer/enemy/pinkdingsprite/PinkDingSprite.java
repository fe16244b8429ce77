/*
 * An enemy sprite for a cocos2d scene: it loads its stats from a plist, scales them by story
 * stage, and runs a per-frame state machine in update. That machine chooses between running,
 * standing ready, attacking, taking damage, being knocked down, dying and regenerating. Each state
 * first calls hideAll, which stops every node action and removes the tagged child sprites, then
 * adds its own child and action sequences. The CCCallFunc callbacks in those sequences chain the
 * states (run to readyFight, attack to attackFinish, damage to damageFinish, knockdown to die to
 * dieFinish to regen). Hero position, hits on the hero, coins, score and kill counts all pass
 * through the shared DataManager singleton, and later states read the origin scale, position and
 * HP that saveProperty captures.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.pinkdingsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainlayer.EnemyLayer;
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

public class PinkDingSprite extends SpriteBase {

	/**
	 * Child-node tags: each state adds its sprite under one of these so that hideAll can find it
	 * by tag and remove it.
	 */
	enum kTag {
		kTagRun(0), 
		kTagReadyFight(1), 
		kTagAttack(2), 
		kTagDash(3), 
		kTagJump(4), 
		kTagDamage(5), 
		kTagDie(6), 
		kTagDamageEffect(7),
		kTagCriticalEffect(8),
		kTagKnockdown(9);
	    private final int tag;
	    kTag(int id) {this.tag = id;}
	}
	DataManager dataManager;
	/**
	 * The kind passed to damage: 0 for melee hits from update, or the hero projectile's type from
	 * checkLongWeapon. The value 4 selects ice handling (short knockback, long stun, slow effect
	 * fade).
	 */
	int _damagedKind;
	/**
	 * Set by update from the hero's facing, or by checkLongWeapon from the side the projectile is
	 * on, just before damage is called. Its sign picks which way the sprite faces when hit.
	 */
	int _damagedDir;

	/**
	 * Full HP computed in saveProperty; regen restores _hp to it, and createCoin and dieFinish
	 * base rewards on it.
	 */
	float _originHp;
	float _originScaleX;
	float _originScaleY;
	
	/**
	 * Position captured by saveProperty. regen returns here, and hideAll snaps y back to _oringY
	 * so that an interrupted hop or lunge leaves no vertical offset.
	 */
	float _oringX;
	float _oringY;
	
	float _curX;
	/**
	 * Attack counter value of the last accepted hit; damage ignores further hits with the same
	 * number, so one hero attack lands at most once through that path.
	 */
	int _damageAttackNum;
	
	/**
	 * Stats below come from the plist in initPinkDingSprite; power and regen time are then
	 * adjusted by stage.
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
	 * _isOnReadyFight stops readyFight from rebuilding its sprite every frame; hideAll clears it
	 * so that the next call redraws.
	 */
	boolean _isOnReadyFight;
	boolean _isReadyFight;

	/**
	 * Both are set by run and cleared only by readyFight, so update starts another run only after
	 * the previous one has ended in readyFight.
	 */
	boolean _isOnRun;
	boolean _isRun;

	/**
	 * _isReCreatedJump false means the spawn jump is still pending. update starts it once and
	 * holds _isOnReCreatedJump true until reCreatedJumpFinish, which keeps the AI block off in the
	 * meantime.
	 */
	boolean _isOnReCreatedJump;
	boolean _isReCreatedJump;
	
	/**
	 * _isOnAttack blocks a second attack, and _isAttack stops update from trying again; readyFight
	 * clears both. _isAttackDelay holds off attack, run and readyFight from update for
	 * _attackDelay seconds after attackFinish.
	 */
	boolean _isOnAttack;
	boolean _isAttack;
	boolean _isAttackDelay;

	/**
	 * _isIceDamaged lets damage accept new hits even while _isOnDamage is set, and stops update
	 * from turning the sprite.
	 */
	boolean _isOnDamage;
	boolean _isIceDamaged;

	/**
	 * Set during the regen blink so that update skips the AI block; hideAll, through the
	 * readyFight that ends the blink, clears it.
	 */
	boolean _isOnRegen;

	/**
	 * When true, saveProperty leaves the spawn jump pending for the first update, and dieFinish
	 * removes the sprite instead of scheduling regen.
	 */
	boolean isReCreated;
	boolean _isDie;
	boolean _isKnockdown;
	
	boolean _isCritical;
	
	/**
	 * Held weakly for sound playback only; cleanup clears it.
	 */
	private WeakReference<Context> context;
	
	/**
	 * Debug labels, created only in QA mode by saveProperty; every later access is guarded by
	 * isQAmode.
	 */
	CCLabelAtlas hpLebel;
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;
	
	/**
	 * The node itself gets an empty texture; every visible state is drawn by a child sprite that a
	 * state method adds later.
	 */
	public PinkDingSprite()
	{
		super();
		this.setTexture(new CCTexture2D());
		initPinkDingSprite();
	}
	
	/**
	 * Reads the "p" entry of EnemyProperty.plist; each value goes through toString and
	 * Float.valueOf, so a missing key throws a NullPointerException here.
	 */
	private void initPinkDingSprite() {
		dataManager = DataManager.sharedManager();
		
		context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());
		
		HashMap<String, Object> pDic = (HashMap<String, Object>) PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("p");
		_hp 				  = Float.valueOf(pDic.get("hp").toString());
		_power 				  = Float.valueOf(pDic.get("power").toString());
		_regenTime 			  = Float.valueOf(pDic.get("regenTime").toString());
		_moveLength 		  = Float.valueOf(pDic.get("moveLength").toString());
		_followLength 		  = Float.valueOf(pDic.get("followLength").toString());
		_attackLength 		  = Float.valueOf(pDic.get("attackLength").toString());		
		_attackDelay 		  = Float.valueOf(pDic.get("attackDelay").toString());
		_transformGagePoint	  = Float.valueOf(pDic.get("transformGagePoint").toString());
		
		// Power grows linearly with stage, e.g. base 10, ratio 0.5, stage 4 gives 12.
		_power += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
		
		// Regen time shrinks linearly and is floored at the minimum, e.g. base 10, decrease 1,
		// stage 12 gives -2, which is raised to the minimum.
		_regenTime -= (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());
		if(_regenTime < dataManager.getMinimumRegenTime()) _regenTime = dataManager.getMinimumRegenTime();		
	}

	/**
	 * Must run after the sprite's scale and position are set, since it snapshots them. It also
	 * reads isReCreated, so setReCreated has to come first.
	 */
	public void saveProperty()
	{
		_originScaleX = this.getScaleX();
		_originScaleY = this.getScaleY();
		
		_oringX = this.getPosition().x;
		_oringY = this.getPosition().y;

		if(dataManager.getStoryCurrentStage() == 1){
			_originHp = _hp; 
		}else {
			// Stages above 1 add (ratio*stage)^1.2, e.g. ratio 2 at stage 5 adds 10^1.2, about
			// 15.85.
			_originHp = _hp + (Double.valueOf(Math.pow(dataManager.getIncreaseEnemyHpRatio() * dataManager.getStoryCurrentStage(),1.2))).floatValue();	
		}
		
		// A vertical scale under 1 shrinks the starting HP proportionally (origin 40 at scale 0.5
		// gives 20), but _originHp keeps the full value, so a later regen restores the full
		// amount.
		if(_originScaleY < 1.0f){
			_hp = _originHp * _originScaleY;
		}else {
			_hp = _originHp;
		}
		// Recreated sprites get false here, which makes update perform the spawn jump on its first
		// frame; others start with the jump marked done.
		if(isReCreated)
		{
			_isReCreatedJump = false;
		}else {
			_isReCreatedJump = true;
		}
		
		// Shows current/full HP below, power at center and last damage above; the labels use z 60
		// so they sit over every state sprite.
		if(dataManager.isQAmode()){
			hpLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7,10, '.');
			String printHp = String.format("%.01f/%.01f", this._hp, this._originHp);
			hpLebel.setString(printHp);
			hpLebel.setPosition(CGPoint.ccp(0.0f, -50.0f));
			hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			this.addChild(hpLebel, 60);
			
			powerLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7,10, '.');
			String printPower = String.format("%.01f", this._power);
			powerLebel.setString(printPower);
			powerLebel.setPosition(CGPoint.ccp(0.0f, 00.0f));
			powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			this.addChild(powerLebel, 60);
			
			damageLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7,10, '.');
			String damage = String.format("%.01f", 0.0f);
			damageLebel.setString(damage);
			damageLebel.setPosition(CGPoint.ccp(0.0f, 30.0f));
			damageLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			this.addChild(damageLebel, 60);
			
			hpLebel.draw(CCDirector.gl);
			powerLebel.draw(CCDirector.gl);
			damageLebel.draw(CCDirector.gl);
		}
	}

	/**
	 * Skipped while running, dead or knocked down. It loops the run frames and hops the child
	 * twice in place. After 0.4 s it moves the node and then calls runFinish, which hands over to
	 * readyFight.
	 */
	public void run()
	{
		if(!_isOnRun && !_isDie && !_isKnockdown){
			this.hideAll();

			_isRun = true;
			_isOnRun = true;
			CCSprite sprite;

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_03.png"));
			sprite.setPosition(CGPoint.zero());

			CCAnimation ani = CCAnimation.animation("run", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_05.png"));

			CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
			sprite.runAction(aniAction);

			// A zero-displacement jump of height 20 followed by its reverse, after a 0.2 s wait.
			// CCRepeat with a count of 1 plays this only once.
			CCJumpBy jump = CCJumpBy.action(0.2f,CGPoint.ccp(0,0), 20, 1);
			CCJumpBy jumpReverse = jump.reverse();
			
	        CCDelayTime delyaAc = CCDelayTime.action(0.2f);
	        CCSequence delyaJumpAc = CCSequence.actions(delyaAc, jump, jumpReverse);
	        
	        CCRepeat repeatAc = CCRepeat.action(delyaJumpAc, 1);
			sprite.runAction(repeatAc);

			// Movement goes against the sign of scaleX: a positive scale gives dir 1 and a
			// negative x offset.
			int dir = 1;
			if(this.getScaleX() < 0)
			{
				dir = -1;
			}
			
			Random random = new Random();
			int rnd = Math.abs(random.nextInt());
			
			// In ghost mode half the runs flip direction, so the sprite wanders instead of keeping
			// its facing.
			if(dataManager.isGhostMode() && rnd % 2 == 0)
			{
				dir = dir * -1;
			}

			// Adds 0 to 9 to the distance, e.g. _moveLength 30, rnd 7, scaleX positive gives a
			// move of -37.
			rnd = rnd % 10;
			
			CCDelayTime delay = CCDelayTime.action(0.4f);
			CCMoveBy action = CCMoveBy.action(0.2f, CGPoint.ccp(((_moveLength + rnd) * dir) * -1, 0));
			CCSequence seq = CCSequence.actions(delay, action, 
				CCCallFunc.action(this, "runFinish"));
			this.runAction(seq);

			this.addChild(sprite, 0, kTag.kTagRun.tag);
		}
	}

	public void runFinish()
	{
		this.readyFight();
	}

	/**
	 * Refused while damaged, dead or knocked down. It sets up the looping idle sprite and clears
	 * the run and attack flags so that update can pick the next action.
	 */
	public void readyFight()
	{	
		if(!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown){
			this.hideAll();

			CCSprite sprite;

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_00.png"));
			sprite.setPosition(CGPoint.zero());

			CCAnimation ani = CCAnimation.animation("ready", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_01.png"));

			CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
			sprite.runAction(aniAction);

			this.addChild(sprite, 0, kTag.kTagReadyFight.tag);

			_isOnReadyFight = true;
			_isReadyFight = true;
			_isOnDamage = false;
			_isAttack = false;
			_isOnAttack = false;
			_isRun = false;
			_isOnRun = false;
		}
	}

	/**
	 * Plays the sound and the looping attack frames. After 0.15 s attackApply runs the hit check,
	 * the node lunges and returns, and attackFinish follows.
	 */
	public void attack()
	{
		if(!_isOnAttack && !_isDie && !_isKnockdown){
			NLog.d("wolfboy", "# PinkDingSprite attack #");
			_isOnAttack = true;

			this.hideAll();
			
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.enemy_attack_snd);
			
			CCSprite sprite;
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_06.png"));
			sprite.setPosition(CGPoint.zero());

			CCAnimation ani = CCAnimation.animation("attack", 0.05f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_06.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_09.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_10.png"));

			CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
			sprite.runAction(aniAction);


			CCDelayTime delay = CCDelayTime.action(0.15f);
			// The lunge goes forward against scaleX and up 20, e.g. scaleX 1 gives (-20, 20); the
			// reverse brings the node back.
			CCMoveBy action = CCMoveBy.action(0.2f, CGPoint.ccp(getScaleX()*20*-1, 20));
			CCMoveBy action_back = action.reverse();
			
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "attackApply"), 
				action, 
				action_back, 
				CCCallFunc.action(this, "attackFinish")
				);
			this.runAction(seq);

			this.addChild(sprite, 0, kTag.kTagAttack.tag);	
		}
	}

	/**
	 * Recomputes the distance at the moment of the strike. Inside _attackLength, and outside ghost
	 * mode, it reports the hit to the hero through dataManager: count, kind 1, amount _power, and
	 * a direction from the facing.
	 */
	public void attackApply()
	{
		// Puts the enemy on the hero's frame, e.g. bgMapX -200, x 500, heroCenter 240, first-end
		// move 0 gives m 60 and a 60.
		float m = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int a = Float.valueOf(Math.abs(m)).intValue();
		
		
		if(a < this._attackLength && !dataManager.isGhostMode())
		{
			dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);
			dataManager.setDamage(true);
			dataManager.setDamageKind(1);

			dataManager.setDamagedAmount(_power);
			
			if(this.getScaleX() > 0)
			{
				dataManager.setDamagedDir(1);
			}
			else
			{
				dataManager.setDamagedDir(-1);
			}
		}
	}
	
	/**
	 * readyFight goes first because its hideAll stops all node actions; scheduling the delay
	 * before it would cancel attackDelayFinish and leave _isAttackDelay stuck.
	 */
	public void attackFinish()
	{
		_isAttackDelay = true;
		
		this.readyFight();

		CCDelayTime attackDelay = CCDelayTime.action(_attackDelay);
		CCSequence seq = CCSequence.actions(attackDelay, CCCallFunc.action(this, "attackDelayFinish"));
		this.runAction(seq);
	}

	public void attackDelayFinish()
	{
		_isAttackDelay = false;
	}
	
	/**
	 * Accepts a hit only when not already in damage (or ice-stunned), from a new attack number,
	 * not knocked down, and while the hero is alive.
	 */
	public void damage(int damagedKind)
	{	
		if((_isOnDamage == false || _isIceDamaged) && dataManager.getAttackNum() != _damageAttackNum && !_isKnockdown && !dataManager.isDie())
		{
			_damagedKind = damagedKind;
			
			// Turns the sprite by _damagedDir, which also sets the knockback direction, since
			// backAc uses getScaleX.
			if(_damagedDir < 0)
			{
				this.setScaleX(-_originScaleX);
			}
			else
			{
				this.setScaleX(_originScaleX);
			}
			
			dataManager.setComboCount(dataManager.getComboCount() + 1);
			_damageAttackNum = dataManager.getAttackNum();
			
			// Critical when the distance lies within half the critical width of the critical
			// length, e.g. length 80, width 20: a 75 gives |75-80| = 5 < 10, so critical; a 92
			// gives 12, so not.
			float ciriticalPower = dataManager.getNoneCriticalPowerRatio();
			
			//Cirtical
			float m = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
			int a = Float.valueOf(Math.abs(m)).intValue();
			
			_isCritical = false;
			if(Math.abs(a - dataManager.getCriticalLength()) < (dataManager.getCriticalWidth()/2.0f))
			{
				_isCritical = true;
				dataManager.setCriticalDamaged(true);
				ciriticalPower = dataManager.getCriticalPowerRatio();
			}
			
			float damage = 0;
			
			// Damage is base power times the dash or weapon ratio times the critical ratio, e.g.
			// dash with power 10, dash ratio 1.5, critical 2 gives 30. Wolf form skips the weapon
			// ratio.
			if(dataManager.isDashAttack())
			{
				dataManager.setDoZoom(true);
				
				if(dataManager.isWolf())
				{
					damage = dataManager.getWolfPower() * dataManager.getDashAttackPowerRatio() * ciriticalPower;
				}
				else
				{
					damage = dataManager.getPower() * dataManager.getDashAttackPowerRatio() * ciriticalPower;
				}
			}
			else
			{
				if(dataManager.isWolf())
				{
					damage = dataManager.getWolfPower() * ciriticalPower;
				}
				else
				{
					damage = dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio() * ciriticalPower;
				}
			}
			// Above zero, the sprite plays the damage state; otherwise _hp is clamped to 0 and
			// knockdown takes over.
			_hp -= damage;

			if(_hp > 0){
				NLog.d("wolfboy", "PINKDING damage #");
				this.hideAll();
				_isOnDamage = true;

				SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);
				
				CCSprite sprite;

				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_11.png"));
				sprite.setPosition(CGPoint.zero());


				CCAnimation ani = CCAnimation.animation("damage", 0.1f);
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_11.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_12.png"));

				CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
				sprite.runAction(aniAction);

				//AddAnimation
				int backLength = 15;
				// Knockback distance is 10 for attack kind 0, 20 for kind 1 and 15 otherwise; ice
				// overrides it with 5.
				if(dataManager.getAttackKind() == 0)
				{
					backLength  = 10;
				}
				else if(dataManager.getAttackKind() == 1)
				{
					backLength  = 20;
				}

				//Ice
				if(_damagedKind == 4)
				{
					backLength = 5;
				}

				CCJumpBy backAc = CCJumpBy.action(0.02f, CGPoint.ccp(backLength*getScaleX(), 0), 10, 1);

				showDamageEffect();

				CCDelayTime damageDelay;
				
				// The stun time before damageFinish is 0.05 s for a dash, 0.03 s in wolf form, 2 s
				// for ice (with its sound) and 0.4 s otherwise.
				if(dataManager.isDashAttack())
				{
					damageDelay = CCDelayTime.action(0.05f);
				}
				else if(dataManager.isWolf()){
					damageDelay = CCDelayTime.action(0.03f);
				}
				else 
				{
					//Ice
					if(_damagedKind == 4)
					{
						SoundEngine.sharedEngine().playEffect(context.get(), R.raw.ice_snd);
						damageDelay = CCDelayTime.action(2.0f);
					}
					else
					{
						damageDelay = CCDelayTime.action(0.4f);
					}
				}
				
				if(_isCritical == true)
				{
					criticalEffect();
				}
				
				// Runs on the node, so a later hideAll from another state cancels the pending
				// damageFinish.
				CCSequence seq = CCSequence.actions(backAc, damageDelay, CCCallFunc.action(this, "damageFinish"));
				this.runAction(seq);

				this.addChild(sprite, 0, kTag.kTagDamage.tag);
			}
			else
			{
				_hp = 0;
				this.knockdown();
			}

			if(dataManager.isQAmode()){
				String printHp = String.format("%.01f/%.01f", this._hp, this._originHp);
				hpLebel.setString(printHp);

				String printDamage = String.format("%.01f", damage);
				damageLebel.setString(printDamage);
			}
		}
	}
	
	/**
	 * Runs once. After 0.18 s the node jumps 60 along its facing and 10 down, at height 40, then
	 * die is called.
	 */
	public void knockdown()
	{
		if(!_isKnockdown){
			this.hideAll();

			_isKnockdown = true;
			CCSprite sprite;

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_11.png"));
			sprite.setPosition(CGPoint.zero());

			CCDelayTime deay = CCDelayTime.action(0.18f);
			CCJumpBy jumpAc = CCJumpBy.action(0.15f, CGPoint.ccp(this.getScaleX()* 60, -10), 40, 1);
			CCSequence seq = CCSequence.actions(deay, jumpAc, CCCallFunc.action(this, "die"));
			this.runAction(seq);

			this.addChild(sprite, 0, kTag.kTagKnockdown.tag);

			if(_isCritical == true)
			{
				criticalEffect();
			}
			showDamageEffect();
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
		}
	}
	
	/**
	 * Flags are cleared first because readyFight refuses to run while _isOnDamage is set.
	 */
	public void damageFinish()
	{
		_isIceDamaged = false;
		_isOnDamage = false;
		_isAttackDelay = false;
		this.readyFight();
	}

	/**
	 * Runs once. The die child slides 30, triggers createCoin, waits, fades and calls dieFinish.
	 * The separate upward move on the same child runs at the same time, lifting it 30 over 0.3 s.
	 */
	public void die()
	{
	       if(!_isDie){
			this.hideAll();

			_isDie = true;
			CCSprite sprite;

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
			sprite.setPosition(CGPoint.zero());

			CCAnimation ani = CCAnimation.animation("die", 0.07f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_21.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_22.png"));

			CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
			sprite.runAction(aniAction);

			CCDelayTime delay = CCDelayTime.action(0.14f);
			CCMoveBy action = CCMoveBy.action(0.05f, CGPoint.ccp(30, 0));
			CCFadeOut fadeout = CCFadeOut.action(0.3f);

			CCSequence seq = CCSequence.actions(action, CCCallFunc.action(this, "createCoin"), delay, fadeout, 
				CCCallFunc.action(this, "dieFinish"));

			sprite.runAction(seq);

			this.addChild(sprite, 0, kTag.kTagDie.tag);

			CCMoveBy up = CCMoveBy.action(0.3f, CGPoint.ccp(0, 30));
			sprite.runAction(CCSequence.actions(up));

			// Sprites scaled above 1 vertically ask the parent, cast to EnemyLayer, to add a small
			// enemy at this x.
			if(this.getScaleY() > 1.0f)
			{
				((EnemyLayer)parent_).addSmallDing((Float.valueOf(this.getPosition().x)).intValue());
			}
			
		
			// Element 0 is counted on every death, and element 7 is counted as well in wolf form.
			dataManager.updateAchievementElementCount(0);
			if(dataManager.isWolf()){
				dataManager.updateAchievementElementCount(7);
			}
			
			dataManager.setKillEnemy(true);
	       }
	}

	/**
	 * Coins are ceil((origin HP + power)/12) in game mode 3 and /5 otherwise, e.g. 40 + 10 gives 5
	 * or 10. It also counts the kill, records the death spot in hero-relative x, and fills the
	 * moon gauge only outside wolf form.
	 */
	public void createCoin()
	{
		dataManager.setMoonCreate(true);
		int tempInt = dataManager.getCoinCount();
		
        if(dataManager.getGameMode() == 3) {
                tempInt += (int)Math.ceil((_originHp + _power) / 12);
                dataManager.setCoinCount(tempInt);
        } else {
                tempInt += (int)Math.ceil((_originHp + _power) / 5);
                dataManager.setCoinCount(tempInt);
        }
		
		tempInt = dataManager.getKillCount();
		tempInt += 1;
		
		dataManager.setKillCount(tempInt);
		
		float tempFloat = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		dataManager.setEnemyDieX(tempFloat);
		dataManager.setEnemyDieY(this.getPosition().y);

		if(!dataManager.isWolf()){
			tempFloat = dataManager.getMoonGageAmount();
			tempFloat += _transformGagePoint;
			dataManager.setMoonGageAmount(tempFloat);	
		}
	}

	public void dieFinish()
	{
		int score = 0;
		// The compound assignment truncates to int, e.g. (40 + 10) * 1.5 adds 75.
		score += (this._originHp + this._power) * dataManager.getScoreRatio();
		dataManager.setScore(dataManager.getScore() + score);
		
		// hideAll stops node actions, so the regen delay is scheduled only after it.
		this.hideAll();

		if(isReCreated == false)
		{
			CCDelayTime delay = CCDelayTime.action(_regenTime);
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));
			this.runAction(seq);
		}
		else    //자식 해제
		{ 
			// Removed with cleanup, so cleanup also clears the context reference.
			parent_.removeChild(this, true);
		}
	}

	/**
	 * Runs only while the stage regen budget is above zero, and spends one from it. With no budget
	 * left, _isDie stays true, so update ignores the sprite from then on. On regen the sprite
	 * returns to its saved spot at full HP and blinks, then readyFight resumes play.
	 */
	public void regen()
	{
               if(dataManager.getStageMaxRegenEnemyNum() > 0){
               		float tempFloat = dataManager.getStageMaxRegenEnemyNum();
                       tempFloat -= 1;
               		dataManager.setStageMaxRegenEnemyNum(tempFloat);

               		_hp = _originHp;

               		_isDie = false;
               		_isAttackDelay = false;

               		_isKnockdown = false;
               		// Keeps update's AI off during the blink; the hideAll inside the closing
               		// readyFight clears it.
               		_isOnRegen = true;

               		_isIceDamaged = false;

               		_isOnDamage = false;

               		this.setPosition(CGPoint.ccp(_oringX, _oringY));
               		CCSprite sprite;
               		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pDing_00.png"));
               		sprite.setPosition(CGPoint.zero());

               		this.addChild(sprite, 0, kTag.kTagReadyFight.tag);

               		CCBlink blink = CCBlink.action(0.4f, 5);
               		CCDelayTime delay = CCDelayTime.action(0.5f);
               		CCSequence seq = CCSequence.actions(blink, delay, CCCallFunc.action(this, "readyFight"));
               		sprite.runAction(seq);
			if(dataManager.isQAmode()){
				String printHp = String.format("%.01f/%.01f", this._hp, this._originHp);
				hpLebel.setString(printHp);

				String printDamage = String.format("%.01f", 0.0f);
				damageLebel.setString(printDamage);
			}
               }
        
	}

	/**
	 * Picks the hit effect frames. Hammer is checked first, so weapon 2 hits in human, non-dash
	 * form always use hammer frames whatever _damagedKind is. Fire and ice need a long weapon with
	 * kind 3 or 4, and everything else uses the generic frames.
	 */
	public void showDamageEffect()
	{
		CCSprite sprite;
		
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
		
		//HammerSkill Animation
		if(dataManager.getWeaponNum() == 2 && dataManager.isWolf() == false && dataManager.isDashAttack() == false){
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
		}
		
		//FireSkill Animation
		else if(dataManager.isOnLongWeapon() && _damagedKind == 3 && dataManager.isWolf() == false && dataManager.isDashAttack() == false){
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
		}
		
		//IceSkill Animation
		else if(dataManager.isOnLongWeapon() && _damagedKind == 4 && dataManager.isWolf() == false && dataManager.isDashAttack() == false){
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));
		}else{
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));

			// In human form with weapon 1, a knockdown that is not a dash adds two sword frames
			// before the generic ones.
			if(_isKnockdown && dataManager.isWolf() == false && dataManager.getWeaponNum() == 1 && dataManager.isDashAttack() == false){
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
			}

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
		}
		
		CCFadeOut dMfadeout;

		// Ice sets _isIceDamaged, which lets damage take new hits during the stun and stops update
		// from turning the sprite; its effect fades over 3 s and sits 10 lower.
		if(_damagedKind ==  4){
			_isIceDamaged = true;
			dMfadeout = CCFadeOut.action(3.0f);
			sprite.setPosition(CGPoint.ccp( 0, -10));
		}
		else{
			_isIceDamaged = false;
			dMfadeout = CCFadeOut.action(0.1f);
		}

		// Plays once and fades; the sprite stays attached until the next hideAll removes it by
		// tag.
		CCSequence dEseq = CCSequence.actions(CCAnimate.action(aniD, false), dMfadeout);

		sprite.runAction(dEseq);

		this.addChild(sprite, 1, kTag.kTagDamageEffect.tag);
	}
	
	/**
	 * A looping critical marker at z 10, above the damage effect at z 1; it lasts until the next
	 * hideAll.
	 */
	public void criticalEffect()
	{
		CCSprite sprite;
		
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		sprite.setPosition(CGPoint.ccp( -10, -10));
		
		CCAnimation ani = CCAnimation.animation("criticalEffect", 0.08f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		
		sprite.setScaleX(0.9f);
		sprite.setScaleY(0.9f);
		
		CCRepeatForever aniAction = CCRepeatForever.action(CCAnimate.action(ani, false));
		sprite.runAction(aniAction);
		
		this.addChild(sprite, 10, kTag.kTagCriticalEffect.tag);
	}
	
	/**
	 * Stops every node action, including pending callbacks such as runFinish, damageFinish and the
	 * regen delay, so each state change cancels the previous one's chain.
	 */
	public void hideAll()
	{	
		this.stopAllActions();
		
		CCSprite sprite;
		
		sprite = (CCSprite)this.getChildByTag(kTag.kTagReadyFight.tag);
		isRemove(sprite);
		
		sprite = (CCSprite)this.getChildByTag(kTag.kTagRun.tag);
		isRemove(sprite);

		sprite = (CCSprite)this.getChildByTag(kTag.kTagAttack.tag);
		isRemove(sprite);

		sprite = (CCSprite)this.getChildByTag(kTag.kTagDamage.tag);
		isRemove(sprite);

		sprite = (CCSprite)this.getChildByTag(kTag.kTagKnockdown.tag);
		isRemove(sprite);
		
		sprite = (CCSprite)this.getChildByTag(kTag.kTagDie.tag);
		isRemove(sprite);
		
		sprite = (CCSprite)this.getChildByTag(kTag.kTagDamageEffect.tag);
		isRemove(sprite);

		sprite = (CCSprite)this.getChildByTag(kTag.kTagCriticalEffect.tag);
		isRemove(sprite);
		
		// Only y is restored; x keeps whatever distance runs, lunges and knockbacks covered.
		this.setPosition(CGPoint.ccp(this.getPosition().x, _oringY));
		
		_isOnReadyFight = false;
		_isOnRegen = false;
	}
	
	public void reCreatedJumpFinish()
	{	
		NLog.d("wolfboy", "# reCreatedJumpFinish #");
		
		_isOnReCreatedJump = false;
	}
	
	/**
	 * Called every frame. It handles visibility and the pending spawn jump, then, when the hero is
	 * in range, facing, attacking, hits from the hero, the idle choice and the map limits.
	 */
	@Override
	public void update(float aDelta){
		Random random = new Random();
		int rnd = Math.abs(random.nextInt());
		
		
		if(!_isDie && !_isKnockdown)
		{
			float m = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
			int a = Float.valueOf(Math.abs(m)).intValue();
	
			// Near either map end (x < 550 or within 750 of the end) the sprite always shows;
			// elsewhere it is hidden beyond 300 from the hero.
			if(this.getPosition().x < 550 || this.getPosition().x > dataManager.getMapEndX() - 750)
			{
			    this.setVisible(true);
			}
			else 
			{
				if(a > 300)
				{
					this.setVisible(false);
				}
				else 
				{
					this.setVisible(true);
				}
			}
			
			// With rnd 1234: repX 44, randomX -44 (even), moveY -14, h 4, sec 0.22, so the net
			// move is (-44, -14). randomX and moveY share parity, so they flip together.
			if(_isReCreatedJump == false)
			{
				NLog.d("wolfboy", "# _isReCreatedJump #");
				
				_isReCreatedJump = true;
				_isOnReCreatedJump = true;
				
				float repX = rnd%30 + 40;
				float randomX = repX;
				if(rnd % 2 == 0)
				{
					randomX = randomX * -1;
				}
				
				float repY = rnd % 20;
				float moveY = repY;
				if(rnd % 2 == 0)
				{
					moveY = moveY * -1;
				}
				
				float repH = rnd % 30;
				float h = repH;
				float sec = repX/200;
				
				
				if(sec < 0)
				{
					sec = sec * -1;
				}
				NLog.d("wolfboy", "TIME :" + sec);
				
				// The instant move lifts by h plus moveY and the jump lowers by h, so the net
				// vertical shift is only moveY.
				CCMoveBy moveFirst = CCMoveBy.action(0.0f, CGPoint.ccp(0.0f, moveY + h));
				CCJumpBy jump = CCJumpBy.action(sec, CGPoint.ccp(randomX, -h), Math.abs(randomX), 1);
				CCSequence seq = CCSequence.actions(moveFirst, jump, CCCallFunc.action(this, "reCreatedJumpFinish"));
				
				this.runAction(seq);
			}
		
			// The AI runs when within follow range or visible, not regenerating, and once the
			// spawn jump has finished.
			if(((a < this._followLength || this.getVisible()) && !_isOnRegen) && _isReCreatedJump && !_isOnReCreatedJump)
			{
				// Faces by the sign of m: positive gives the origin scale, negative gives the
				// mirrored one. The QA labels copy the flip.
				if(!_isIceDamaged && !dataManager.isGhostMode())
				{
					if(m > 0)
					{
						this.setScaleX(_originScaleX);
					}
					else
					{
						this.setScaleX(-_originScaleX);
					}
					if(dataManager.isQAmode()){
						hpLebel.setScaleX(this.getScaleX());
						powerLebel.setScaleX(this.getScaleX());
						damageLebel.setScaleX(this.getScaleX());
					}
				}
				
				rnd = rnd %2;
				int idx = 0;
				
				// The 5-unit margin makes update start attacks a little inside attackApply's
				// reach. _isAttack is set even when the hero is jumping or dashing and attack is
				// skipped, which blocks retries until readyFight clears it.
				if(a < this._attackLength-5 && !dataManager.isGhostMode() && !_isOnDamage && !_isOnAttack && !_isAttackDelay
				&& dataManager.isDie() == false && !_isAttack && idx == 0)
				{
					_isAttack = true;
				
					if(_isOnAttack == false && dataManager.isOnJump() == false && dataManager.isDashAttack() == false)
					{
						this.attack();
					}
				}//Attack
				
				//Damage
				if(a < dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength())
				{
					if(dataManager.isAttackMoment() || dataManager.isDashAttack())
					{
						if(!dataManager.isJump())
						{
							int heroDir = dataManager.getHeroScaleX();
							
							if((m > 0 && heroDir > 0) || (m < 0 && heroDir <0))
							{
								_damagedDir = heroDir;
								this.damage(0);
							}
						}
					}
				}
				
				checkLongWeapon();
				
				// run sets _isRun, so the readyFight check below fails in the same frame;
				// readyFight acts only while no run is under way.
				if(!_isRun && !_isOnDamage &&  !_isOnAttack && !_isAttackDelay)
				{
					this.run();
				}
				
				if(!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() &&!_isAttackDelay)
				{
					this.readyFight();
				}
				
				//Move Limit
				if(this.getPosition().x > dataManager.getMapEndX()-104)
					this.setPosition(dataManager.getMapEndX()-104, this.getPosition().y);
				
				
				if(this.getPosition().x < 10)
				{
					this.setPosition(CGPoint.ccp(50, this.getPosition().y));
				}
			}
		}//!isDie
	}
	
	/**
	 * Tests four hero projectile slots against a box 50 wide and 40 tall (60 when the origin
	 * x-scale exceeds 1). Each hit marks its slot on dataManager and calls damage with that slot's
	 * type.
	 */
	public void checkLongWeapon()
	{
		if(dataManager.isOnLongWeapon())
		{
			float fireWidth = 50;
			float fireHeight = 40;
			
			if(_originScaleX > 1)
			{
				fireHeight += 20;
			}
			
			if(Math.abs(dataManager.getHeroFireX1() - this.getPosition().x) < fireWidth 		//fireX Width
					&& Math.abs(dataManager.getHeroFireY1() - this.getPosition().y) < fireHeight)	//fireY Height
			{
				// A projectile to the left of the sprite gives direction 1, and one to the right
				// gives -1.
				if(dataManager.getHeroFireX1() - this.getPosition().x < 0){
					_damagedDir = 1;
				}else
				{
					_damagedDir = -1;
				}
				
                           dataManager.setHitHeroFireX1(true);
				NLog.d("wolfboy", "----------> isHitHeroFireX1 : YES");
				
                           this.damage(dataManager.getHeroFire1Type());
			}else{
				
				NLog.d("wolfboy", "----------> isHitHeroFireX1 : NO");
			}
			
			if(Math.abs(dataManager.getHeroFireX2() - this.getPosition().x) < fireWidth 		//fireX Width
					&& Math.abs(dataManager.getHeroFireY2() - this.getPosition().y) < fireHeight)	//fireY Height
			{
				if(dataManager.getHeroFireX2() - this.getPosition().x < 0){
					_damagedDir = 1;
				}else
				{
					_damagedDir = -1;
				}
				
                           dataManager.setHitHeroFireX2(true);
				NLog.d("wolfboy", "----------> isHitHeroFireX2 : YES");
				
                           this.damage(dataManager.getHeroFire2Type());
			}else{
				
				NLog.d("wolfboy", "----------> isHitHeroFireX2 : NO");
			}
			
			if(Math.abs(dataManager.getHeroFireX3() - this.getPosition().x) < fireWidth 		//fireX Width
					&& Math.abs(dataManager.getHeroFireY3() - this.getPosition().y) < fireHeight)	//fireY Height
			{
				if(dataManager.getHeroFireX3() - this.getPosition().x < 0){
					_damagedDir = 1;
				}else
				{
					_damagedDir = -1;
				}
				
                           dataManager.setHitHeroFireX3(true);
				NLog.d("wolfboy", "----------> isHitHeroFireX3 : YES");
				
                           this.damage(dataManager.getHeroFire3Type());
			}else{
				
				NLog.d("wolfboy", "----------> isHitHeroFireX3 : NO");
			}
			
			if(Math.abs(dataManager.getHeroFireX4() - this.getPosition().x) < fireWidth 		//fireX Width
					&& Math.abs(dataManager.getHeroFireY4() - this.getPosition().y) < fireHeight)	//fireY Height
			{
				if(dataManager.getHeroFireX4() - this.getPosition().x < 0){
					_damagedDir = 1;
				}else
				{
					_damagedDir = -1;
				}
				
                           dataManager.setHitHeroFireX4(true);
				NLog.d("wolfboy", "----------> isHitHeroFireX4 : YES");
				
                           this.damage(dataManager.getHeroFire4Type());
			}else{
				
				NLog.d("wolfboy", "----------> isHitHeroFireX4 : NO");
			}
			
		}
		//////Long Weapon Attack
	}

	/**
	 * Read by saveProperty and dieFinish, so it has to be set before saveProperty runs.
	 */
	public void setReCreated(Boolean reCreated)
	{	
		isReCreated = reCreated;
	}

	/**
	 * Tolerates null for states whose sprite is absent; it stops the child's actions and removes
	 * it with cleanup.
	 */
	public void isRemove(CCSprite spriteTemp)
	{
		if (spriteTemp != null) {
			spriteTemp.stopAllActions();
			this.removeChild(spriteTemp, true);
		}
	}
	
	/**
	 * Clears the weak context reference before the base cleanup runs.
	 */
	@Override
	public void cleanup() {
		context.clear();
		super.cleanup();
	}
}
