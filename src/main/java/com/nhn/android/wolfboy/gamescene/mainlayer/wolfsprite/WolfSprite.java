/*
 * Plays the wolf's animations. The visible pose is one tagged child CCSprite that is swapped for
 * each action. Each action method calls hideAll to stop and remove the previous pose, builds a
 * frame animation from the shared sprite frame cache, adds it under its enum tag, and records the
 * new state in the shared DataManager flags. Attack, dash attack, damage effect and transform
 * schedule callbacks that cocos2d finds by method name, so those names and signatures must stay in
 * step with the strings passed to CCCallFuncN and CCCallFunc. Guard flags make a repeated call to
 * the same action a no-op until something resets them.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.wolfsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class WolfSprite extends SpriteBase {

	/**
	 * Shared game-state singleton, bound in initWolfSprite; every action reads and writes its
	 * flags, so it must be set before any action runs.
	 */
	DataManager dataManager;

	/**
	 * Set by run and cleared by hideAll, so run ignores repeat calls until another pose replaces
	 * the running loop.
	 */
	boolean _isRun;
	/**
	 * Set by readyFight and cleared by hideAll, so readyFight rebuilds the idle loop only after
	 * some other pose has replaced it.
	 */
	boolean _isReadyFight;
	/**
	 * Raised when attack or dashAttack starts; readyFight and attackFinish read it to decide
	 * whether to reset the combo, then clear it, and noCheckCombo clears it early to skip that
	 * check.
	 */
	boolean _isAttackCheckForCombo;
	/**
	 * Set by portal; nothing in this class clears it, so portal plays only once here.
	 */
	boolean _isPortal ;
	/**
	 * Application context passed to SoundEngine.playEffect for every sound this class plays.
	 */
	private Context context;

	/**
	 * Tag values let getChildByTag find each pose child; hideAll and offGhost look poses up by
	 * these tags, so each value must stay distinct.
	 */
	public enum WolfSpriteEnum {
		kTagRun(1), 
		kTagReadyFight(2),
		kTagAttack(3),		
		kTagDash(4),
		kTagJump(5),
		kTagJumpDown(6),
		kTagDashAttack(7),
		kTagDamage(8),
		kTagDamageEffect(9),
		kTagPortal(10),
		kTagTransForm(11);
		private final int tag;
		private WolfSpriteEnum (int tag) {this.tag = tag; }
	}
	
	/**
	 * The node itself gets an empty texture because every pose is drawn by a child sprite.
	 */
	public WolfSprite() {
		super();
		setTexture(new CCTexture2D());
		initWolfSprite();
	}

	/**
	 * Needs CCDirector to already hold an activity, since the sound context comes from it.
	 */
	public void initWolfSprite() {
		dataManager = DataManager.sharedManager();
		context = CCDirector.sharedDirector().getActivity().getApplicationContext();
	}

	/**
	 * Idle loop of six frames at 0.2s each, so one cycle takes 1.2s; wolf_01 appears twice in it.
	 */
	public void readyFight() {
		if (_isReadyFight)
			return;
		hideAll();

		NLog.d("wolfboy", "## WOLF readyFight");
		
		_isReadyFight = true;

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_00.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		CCAnimation ani = CCAnimation.animation("ready", 0.2f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_04.png"));

		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagReadyFight.tag);

		// Resets almost every action flag so the rest of the game sees the wolf as standing and
		// ready.
		dataManager.setReadyFight(false);
		dataManager.setOnReadyFight(true);
		
		dataManager.setWait(false);
		dataManager.setDash(false);

		dataManager.setAttack(false);
		dataManager.setOnAttack(false);

		dataManager.setDoubleJump(false);
		dataManager.setOnJump(false);

		dataManager.setDamage(false);
		dataManager.setOnDamage(false);

		dataManager.setJumpAttack(false);
		dataManager.setOnRun(false);

		dataManager.setDashAttack(false);
		dataManager.setOnDashAttack(false);
		// While the transform action is showing, the jump flag is left as it is.
		if (dataManager.isShowTransformAction() == false)
			dataManager.setJump(false);
		// Combo reset only after an attack: for example, attackCount 5 against comboCount 3 zeroes
		// both combo counts, but comboCount 5 or more keeps the combo.
		if (_isAttackCheckForCombo){
			if (dataManager.getAttackCount() > dataManager.getComboCount()) {
				dataManager.setOldComboCount(0);
				dataManager.setComboCount(0);
				NLog.d("wolfboy", "# comboCount ZERO 0 #");
			}
		}
		_isAttackCheckForCombo = false;

		// Ghost mode draws the pose at opacity 150 of 255; offGhost restores full opacity.
		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
	}

	/**
	 * Clearing the flag before readyFight or attackFinish runs lets the wolf return to idle
	 * without resetting the combo.
	 */
	public void noCheckCombo(){
		_isAttackCheckForCombo = false;		
	}
		
	/**
	 * Running loop of three frames at 0.09s each, plus a small repeating hop of the sprite.
	 */
	public void run(Object sender) 
	{
		if (_isRun)
			return;
		
		NLog.d("wolfboy", "## WOLF run");
		
		hideAll();

		dataManager.setOnRun(true);
		_isRun = true;
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_05.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		CCAnimation ani = CCAnimation.animation("run", 0.09f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_07.png"));

		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

		// hideAll has just reset this node's position to (0,0), so the jump delta is (0,0): an
		// in-place hop 5 high over 0.09s. Adding the 0.09s delay and the 0.09s reverse gives a
		// 0.27s bob cycle.
		CCJumpBy m = CCJumpBy.action(0.09f,	CGPoint.ccp(getPosition().x, getPosition().y), 5, 1);
		CCJumpBy m_back = m.reverse();
		CCDelayTime delay = CCDelayTime.action_3((float) 0.09);
		CCSequence seq = CCSequence.actions(delay,m, m_back);
		sprite.runAction(CCRepeatForever.action(seq));
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagRun.tag);
		
		if (dataManager.isGhostMode())
			sprite.setOpacity(150);
	}
	
	/**
	 * Guarded by DataManager's onJump flag rather than a local one; readyFight clears it, which
	 * allows the next jump.
	 */
	public void jump(Object sender) {
		if (dataManager.isOnJump())
			return;		
		
		NLog.d("wolfboy", "## WOLF jump");
		
		hideAll();
		
		dataManager.setOnJump(true);
		dataManager.setJumpAttack(false);
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_37.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		// Three frames at 0.06s, looped for as long as the jump pose stays up.
		CCAnimation ani = CCAnimation.animation("jump", 0.06f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_37.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_38.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_37.png"));
		
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagJump.tag);
		
		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
		
		// Adds one to the achievement element with id 12 for each jump that passes the guard.
		dataManager.updateAchievementElementCount(12);
	}

	/**
	 * Only runs while onJump is set and leaves that flag set; the landing pose plays once after a
	 * 0.05s delay.
	 */
	public void jumpDown(Object sender) {
		if (!dataManager.isOnJump())
			return;		
		
		NLog.d("wolfboy", "## WOLF jumpDown");
		
		hideAll();
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_39.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		CCAnimation ani = CCAnimation.animation("jumpDown", 0.05f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_39.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_40.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_39.png"));
		
		CCDelayTime delay = CCDelayTime.action_3(0.05f);
		
		// With restoreOriginalFrame false the sprite keeps showing wolf_39 after the three 0.05s
		// frames.
		sprite.runAction(CCSequence.actions(delay, CCAnimate.action(ani, false)));
		
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagJumpDown.tag);		

		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
	}

	public void attack(Object sender) {
		if (dataManager.isOnAttack())
			return;
		
		NLog.d("wolfboy", "## WOLF attack");
		
		hideAll();

		// Marks this attack so readyFight or attackFinish can compare attackCount with comboCount
		// afterwards.
		_isAttackCheckForCombo = true;

		dataManager.setAttackCount(dataManager.getAttackCount() + 1);
		NLog.d("wolfboy", String.format("# dataManager.attackCount1: %d", dataManager.getAttackCount()));		

		dataManager.setOnAttack(true);
		
		// Random variant index used both for the ground animation switch and for setAttackKind.
		int idx = Math.abs(new Random().nextInt()) % 3;
		dataManager.setAttackKind(idx);

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_00.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		// Coin flip between the two attack sounds.
		if ((Math.abs(new Random().nextInt()) % 2) == 0) {
			SoundEngine.sharedEngine().playEffect(context, R.raw.wolf_attack_snd0);
		} 
		else {
			SoundEngine.sharedEngine().playEffect(context, R.raw.wolf_attack_snd1);
		}
		
		// At 0.027s per frame, each ground variant's 16 frames last about 0.432s; the 8-frame jump
		// attack lasts about 0.216s.
		CCAnimation ani = CCAnimation.animation("attack", 0.027f);

		//jump Attack
		if (dataManager.isJump()) {
			dataManager.setJumpAttack(true);
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_12.png")); 
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_13.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_13.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_14.png"));
		}
		else {
			// Each variant pushes the smooth camera by heroScaleX times 30, 40 or 35 unless onJump
			// is set; for example, camera 100 with heroScaleX 1 in case 0 becomes 130.
			SWITCH_ATTACK: switch (idx) {
			case 0:
				if (dataManager.isOnJump() == false)
					dataManager.setSmoothCamera(dataManager.getSmoothCamera() + dataManager.getHeroScaleX() * 30);

				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_08.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_08.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_08.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_09.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_09.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_10.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_10.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_10.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_11.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_12.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_12.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_13.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_13.png")); 
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_14.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_14.png"));
				break SWITCH_ATTACK;
			case 1:
				if (dataManager.isOnJump() == false)
					dataManager.setSmoothCamera(dataManager.getSmoothCamera() + dataManager.getHeroScaleX() * 40);

				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_15.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_15.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_15.png"));	
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_16.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_16.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_17.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_17.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_17.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_18.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_18.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_18.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_19.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_19.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_20.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_20.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_21.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_21.png"));
				break SWITCH_ATTACK;
			case 2:
				if (dataManager.isOnJump() == false)
					dataManager.setSmoothCamera(dataManager.getSmoothCamera() + dataManager.getHeroScaleX() * 35);

				sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_23.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_23.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_23.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_24.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_25.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_25.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_25.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_26.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_27.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_28.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_28.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_28.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_29.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_29.png"));
				break SWITCH_ATTACK;
			}
		}
		
		// Schedule the hit moments; the callbacks are looked up by name
		if (dataManager.isJumpAttack()) {
			// A jump attack hits once after 0.03s. A ground attack calls attackApply at 0.054s and
			// attackReApply at 0.054+0.17=0.224s. These run on this node rather than on the pose
			// sprite, so hideAll does not cancel them.
			CCDelayTime delay = CCDelayTime.action_3(0.03f);
			runAction(CCSequence.actions(delay, CCCallFuncN.action_2(this, "attackApply")));
		} else {
			CCDelayTime delay = CCDelayTime.action_3(0.054f);
			CCDelayTime delay2 = CCDelayTime.action_3(0.17f);
			runAction(CCSequence.actions(delay, CCCallFuncN.action_2(this, "attackApply"), delay2, CCCallFuncN.action_2(this, "attackReApply")));
		}
		// attackFinish fires when the animation ends (about 0.432s for a ground variant). Because
		// it runs on the pose sprite, hideAll removing that sprite early stops it from ever
		// firing.
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false), CCCallFuncN.action_2(this, "attackFinish")));
		
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagAttack.tag);
		
		// Cycles 0, 1, 2: from 2 the increment gives 3, which is above 2, so the count wraps to 0.
		dataManager.setAttackOrderCount(dataManager.getAttackOrderCount() + 1);
		if (dataManager.getAttackOrderCount() > 2) {
			dataManager.setAttackOrderCount(0);
		}
		
		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
	}

	/**
	 * Opens the hit window; attackFinish and hideAll close it.
	 */
	public void attackApply(Object sender) {
		dataManager.setAttackMoment(true);
	}	
	
	/**
	 * Counts the second hit of a ground attack by incrementing attackNum.
	 */
	public void attackReApply(Object sender) {
		dataManager.setAttackNum(dataManager.getAttackNum() + 1);
	}
	
	/**
	 * Clears the attack flags so the next attack passes its onAttack guard. The combo reset
	 * matches readyFight's but also zeroes the attack order.
	 */
	public void attackFinish(Object sender) {
		NLog.d("wolfboy", "# WOLF attackFinish #");
		
		dataManager.setAttack(false);
		dataManager.setOnAttack(false);

		dataManager.setAttackMoment(false);
		
		if (_isAttackCheckForCombo) {
			if (dataManager.getAttackCount() > dataManager.getComboCount()) {
				dataManager.setOldComboCount(0);
				dataManager.setComboCount(0);
				dataManager.setAttackOrderCount(0);
			}
		}
		_isAttackCheckForCombo = false;
	}
	
	public void dash(Object sender) {
		// Guarded by onDash, which this method sets after building the pose.
		if (dataManager.isOnDash())
			return;
		
		NLog.d("wolfboy", "## WOLF dash");
		
		hideAll();

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_35.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		// Two frames at 0.08s loop as a 0.16s cycle.
		CCAnimation ani = CCAnimation.animation("dash", 0.08f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_35.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_36.png"));
		
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagDash.tag);

		dataManager.setOnDash(true);
		
		// Clears both run flags so other code stops treating the wolf as running.
		dataManager.setOnRun(false);
		dataManager.setRun(false);

		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
	}

	public void dashAttack(Object sender) {
		if (dataManager.isOnDashAttack())
			return;
		
		NLog.d("wolfboy", "## WOLF dashAttack");
		
		hideAll();

		// Counts toward the combo check like a normal attack.
		_isAttackCheckForCombo = true;
		dataManager.setAttackCount(dataManager.getAttackCount() + 1);
		
		NLog.d("wolfboy", String.format("# dataManager.attackCount4: %d", dataManager.getAttackCount()));

		dataManager.setDashAttack(true);
		dataManager.setOnDashAttack(true);
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_30.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));

		// Six frames at 0.04s, 0.24s in total, played once.
		CCAnimation ani = CCAnimation.animation("dashAttack", 0.04f);

		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_30.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_30.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_31.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_32.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_33.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wolf_34.png"));

		// restoreOriginalFrame true returns the sprite to wolf_30 before dashAttackFinish clears
		// the flags. If hideAll removes the sprite first, it clears the same flags itself.
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, true),CCCallFuncN.action_2(this, "dashAttackFinish")));

		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagDashAttack.tag);

		SoundEngine.sharedEngine().playEffect(context, R.raw.wolf_dash_attack_snd);

		if (dataManager.isGhostMode())
			sprite.setOpacity(150);
	}

	/**
	 * Clearing onDashAttack lets the next dashAttack pass its guard.
	 */
	public void dashAttackFinish(Object sender) {
		NLog.d("wolfboy", "## WOLF dashAttackFinish");
		
		dataManager.setDashAttack(false);
		dataManager.setOnDashAttack(false);
	}
	
	public void damage(Object sender) {
		// Proceeds only when a hit is pending (isDamage true) and not yet being handled
		// (isOnDamage false).
		if (!(dataManager.isDamage() && dataManager.isOnDamage() == false))
			return;
		
		// Sets the vibration value to 8 for each hit that is handled.
		dataManager.setVibrationNum(8);

		NLog.d("wolfboy", "## WOLF damage");
		
		SoundEngine.sharedEngine().playEffect(context, R.raw.damage_snd);

		// HP drops by damagedAmount: 30 minus 10 leaves 20, so the flags are cleared and the
		// effect plays. At 0 or below the damage flags stay as they are and no effect is shown.
		dataManager.setWolfCurHP(dataManager.getWolfCurHP() - dataManager.getDamagedAmount());
		dataManager.setDamagedGageBlink(true);
		if (dataManager.getWolfCurHP() > 0) {

			dataManager.setDamage(false);
			dataManager.setOnDamage(false);
			
			dataManager.setAttackOrderCount(0);
			
			showDamageEffect();
		} 
	}	
	
	/**
	 * Overlay at z 1, above the z 0 pose, 20 units lower. Its timeline is 0.07s delay, four 0.03s
	 * frames and a 0.1s fade, about 0.29s before damageEffectFinish. The current pose is left in
	 * place.
	 */
	public void showDamageEffect() {
		NLog.d("wolfboy", "# WOLF showDamageEffect #"); 

		CCSprite spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r04.png"));
		spriteD.setPosition(CGPoint.ccp(0, -20));
		
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
		aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r04.png"));
		aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r03.png"));
		aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r02.png"));
		aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r01.png"));
		
		CCDelayTime delay3 = CCDelayTime.action_3(0.07f);
		CCFadeOut fadeOutAction = CCFadeOut.action_3(0.1f);
		spriteD.runAction(CCSequence.actions(delay3, CCAnimate.action(aniD, false),fadeOutAction, CCCallFuncN.action_2(this, "damageEffectFinish")));

		// Add the sprite to Layer
		addChild(spriteD, 1, WolfSpriteEnum.kTagDamageEffect.tag);
	}	
	
	/**
	 * A hit breaks the combo, so comboCount goes to 0 before the finished overlay is removed.
	 */
	public void damageEffectFinish(Object sender) {
		dataManager.setComboCount(0);
		CCSprite sprite = (CCSprite)getChildByTag(WolfSpriteEnum.kTagDamageEffect.tag);
		if(sprite != null){
			sprite.stopAllActions();
			removeChild(sprite, true);
		}
	}
	
	public void portal(){
		// Plays only after stage clear, and at most once because of _isPortal.
		if (dataManager.isStageClear() == false)
			return;
		if (_isPortal)
			return;
		_isPortal = true;
		hideAll();
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_47.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		// Five frames at 0.08s take 0.4s. The movement sequence of 0.16s delay, a 0.8 rise over
		// 0.08s, then a 50-unit drop with a fade over 0.08s finishes at 0.32s, so the sprite has
		// faded out before the frames end.
		CCAnimation ani = CCAnimation.animation("portal", 0.08f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_47.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_48.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_49.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_50.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_51.png"));
		
		sprite.runAction(CCAnimate.action(ani, false));

		CCDelayTime delay = CCDelayTime.action_3(0.16f);
		CCMoveBy moveUp = CCMoveBy.action_3(0.08f,CGPoint.ccp(0, 0.8f)); 
		CCMoveBy moveDown = CCMoveBy.action_3(0.08f, CGPoint.ccp(0, -50f));
		CCFadeOut fadeOut = CCFadeOut.action_3(0.08f);
		 
		CCSpawn spawn = CCSpawn.actions(moveDown,fadeOut); 
		CCSequence seq = CCSequence.actions(delay, moveUp,spawn);  
		sprite.runAction(seq);
		
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagPortal.tag);
	}

	/**
	 * Guarded by onTransform, which transFormFinish clears.
	 */
	public void transForm(){
		if (dataManager.isOnTransform() == true)
			return;
		
		NLog.d("wolfboy", "## WOLF transForm");
		
		// readyFight is called for its DataManager resets; if the wolf is already idle it returns
		// early and skips them. hideAll then removes the idle sprite readyFight may have added.
		readyFight();
		hideAll();
		
		dataManager.setOnTransform(true);
		dataManager.setTransformFinish(false);
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_09.png"));
		sprite.setPosition(CGPoint.ccp(0, 10));
		
		// Ten frames at 0.07s last 0.7s, matching the 0.7s delay, so transFormFinish fires as the
		// last frame ends.
		CCAnimation ani = CCAnimation.animation("transform", 0.07f);
		
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_09.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_08.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_07.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_00.png"));
		
		sprite.runAction(CCAnimate.action(ani, false));

		CCDelayTime delay = CCDelayTime.action_3(0.7f);
		// Both actions run on the transform sprite, so removing that sprite early through hideAll
		// also cancels transFormFinish, and onTransform stays set.
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "transFormFinish"));  
		sprite.runAction(seq);
		
		// Add the sprite to Layer
		addChild(sprite, 0, WolfSpriteEnum.kTagTransForm.tag);
		
		if (dataManager.isGhostMode())
			sprite.setOpacity(150);		
	}	
	
	/**
	 * Takes no Object parameter because it is scheduled with CCCallFunc rather than CCCallFuncN.
	 */
	public void transFormFinish(){
		NLog.d("wolfboy", "## WOLF transFormFinish");
		
		dataManager.setShowTransformAction(false);
		dataManager.setWolf(false);
		dataManager.setOnTransform(false);
	}
	
	/**
	 * Removes the tagged pose children listed below and stops their actions, so callbacks still
	 * pending on them never fire. It also resets this node's position to (0,0), which run's
	 * in-place hop relies on.
	 */
	public void hideAll() {
		CCSprite spriteTemp;

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagReadyFight.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagRun.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDash.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagAttack.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDashAttack.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagJump.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagJumpDown.tag);
		isRemove(spriteTemp);
		
		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagTransForm.tag);
		isRemove(spriteTemp);
		
		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDamageEffect.tag);
		isRemove(spriteTemp);

		setPosition(CGPoint.ccp(0, 0));
		
		// A pose change closes any hit window and ends any dash attack, so those flags cannot
		// outlive their sprite.
		dataManager.setAttackMoment(false);
		dataManager.setDashAttack(false);
		dataManager.setOnDashAttack(false);
		
		// Re-arms readyFight and run so their next call rebuilds the pose.
		_isReadyFight = false;
		_isRun = false;
	}

	/**
	 * Restores full opacity on the pose children that exist now. Each new pose checks isGhostMode
	 * again when it is built, so ghost mode must also be off in DataManager or the next pose
	 * returns to 150.
	 */
	public void offGhost() {
		CCSprite spriteTemp;

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagReadyFight.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagRun.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDash.tag);
		if(spriteTemp != null)
		spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagAttack.tag);
		if(spriteTemp != null)
		spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDashAttack.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagJump.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);

		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagJumpDown.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);
		
		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagTransForm.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);
		
		spriteTemp = (CCSprite) getChildByTag(WolfSpriteEnum.kTagDamageEffect.tag);
		if(spriteTemp != null)
			spriteTemp.setOpacity(255);		
	}

	/**
	 * Ignores null tags that are not present. Stopping actions before removeChild with cleanup
	 * keeps queued callbacks from running on a detached sprite.
	 */
	public void isRemove(CCSprite spriteTemp){
		if(spriteTemp != null){
			spriteTemp.stopAllActions();
			removeChild(spriteTemp, true);
		}		
	}	
}
