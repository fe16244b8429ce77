/*
 * Runs one enemy as a cocos2d node whose behaviour is a chain of timed actions. Every frame,
 * update() measures the signed map distance to the hero from DataManager values and turns the node
 * toward that side. It also checks hits in both directions and, on about one eligible frame in
 * three, picks a roaming move, one of three attacks or a pause. Each state first calls hideAll()
 * to stop actions and drop the previous body sprite, then queues a CCSequence whose CCCallFunc
 * steps call back into this class by method name and end in readyFight(), which update() soon
 * replaces with a fresh run(). HP, damage in both directions, thunder flags and rewards all pass
 * through the shared DataManager. saveProperty() belongs after the caller has placed and scaled
 * the node and before update(): it fixes the rest height and scaled HP and, in QA mode, creates
 * the labels that update() uses.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.moonksprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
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

/**
 * The boolean fields come in pairs. An _isX flag records that a state was chosen, and the matching
 * _isOnX flag blocks re-entry while that state's actions run. The finish callbacks at the end of
 * each action sequence clear them.
 */
public class MoonkSprite extends SpriteBase {

	DataManager dataManager;

	/**
	 * Debug labels created only in QA mode by saveProperty(). They stay null otherwise, so each
	 * later use is wrapped in an isQAmode() check.
	 */
	CCLabelAtlas hpLebel;
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;

    /**
     * Snapshot taken in saveProperty(). _originScaleY scales the starting HP, and _originY is the
     * rest height that run(), readyFight() and attack2() move back to.
     */
    float _originScaleX;
    float _originScaleY;
    float _originX;
    float _originY;

    float _oldPositionX;
    float _oldPositionY;

	/**
	 * _hp is the live HP lowered by damage() and clamped at 0. _originHp is the stage-adjusted HP
	 * from saveProperty(), used for coins, score and the QA label.
	 */
	float _hp;
    float _originHp;
	/**
	 * _jumpAttackPower and _dashAttackPower are the amounts checkAttack() reports for attack0()
	 * and attack2() hits. _power feeds only the reward formulas and the QA label in this class.
	 */
	float _power;
	float _jumpAttackPower;
	float _dashAttackPower;
    /**
     * Loaded from the plist. _moveLength is the base stride of run(), _followLength is the
     * distance within which update() stays active even while hidden, and _transformGagePoint is
     * the gauge amount granted on death.
     */
    float _regenTime;
    float _moveLength;
    float _followLength;
    float _attackLength;
    float _attackDelay;
    float _transformGagePoint;

    float _curX;
    float _curY;

    boolean _isRun;
    boolean _isOnRun;
    boolean _isReadyFight;
	boolean _isOnReadyFight;
    boolean _isAttack;
	boolean _isAttack0;
    boolean _isAttack1;
    boolean _isAttack2;
    /**
     * Set once a hit lands in the current jump or dash window, so checkAttack() reports at most
     * one hit per window. attackApplyFinish() clears it.
     */
    boolean _isAttack2Hit;
    boolean _isOnAttack;
    boolean _isOnAttack0;
    boolean _isOnAttack2;
    boolean _isWait;
    boolean _isOnDamage;
    boolean _isOnRegen;
    boolean _isDie;
    boolean _isCritical;
    boolean _isKnockdown;
    /**
     * True from the start of attack0() or attack2() until attackFinish(). While it is set,
     * update() leaves the facing alone, so a jump or dash keeps its direction mid-move.
     */
    boolean _isStartAttack2;

    /**
     * Vertical offset for damage and critical effects: 0 normally, -20 while wait0() is active.
     */
    float _damagedY;
    /**
     * Number of createThunder() calls since the last readyFight(), which resets it to 0.
     */
    int _thunderCount;
    /**
     * Hero attack number of the last accepted hit. damage() ignores calls while DataManager still
     * reports the same number, so one hero swing lands once.
     */
    int _damageAttackNum;
    /**
     * Kind passed to damage(). It only selects the effect frames in showDamageEffect() and does
     * not change the amount.
     */
    int _damagedKind;
    int _attackMode;

	/**
	 * Application context for SoundEngine calls. cleanup() clears it.
	 */
	private WeakReference<Context> context;

    /**
     * Tags for child sprites. Each state adds its body sprite under its own tag so hideAll() and
     * the effect methods can find and remove it with getChildByTag().
     */
    public enum MoonkSpriteEnum {
        kTagRun(1),
        kTagReadyFight(2),
        kTagAttack0(3),
        kTagAttack1(4),
        kTagAttack2(5),
        kTagDash(6),
        kTagJump(7),
        kTagDie(8),
        kTagThunder0(9),
        kTagThunder1(10),
        kTagThunder2(11),
        kTagDamageEffect(12),
        kTagCriticalEffect(13),
        kTagWait0(14),
        ;

        private final int tag;

        private MoonkSpriteEnum(int tag){
            this.tag = tag;
        }
    }

    /**
     * Last action kind chosen by update(): -1 before any, 0 after attack1(), 3 after wait0().
     * attack0() and attack2() leave it unchanged. In stages up to 5 it steers the next pick.
     */
    int _oldAttackType;

	/**
	 * Gives the node itself an empty texture, then loads stats. Everything visible is drawn by
	 * child sprites that each state adds.
	 */
	public MoonkSprite() {
		super();

        setTexture(new CCTexture2D());

		initMoonkSprite();
	}

	/**
	 * Reads the "m" entry of the enemy property plist and converts each value through toString()
	 * and Float.valueOf. A missing key therefore throws NullPointerException, and a non-numeric
	 * value throws NumberFormatException. The three attack values then each gain
	 * increaseEnemyPowerRatio times the story stage, linearly: ratio 2 at stage 3 adds 6. HP is
	 * scaled later, in saveProperty().
	 */
	public void initMoonkSprite(){
		dataManager = DataManager.sharedManager();
		context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());

		HashMap<String, Object> enemyProperty = (HashMap) PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("m");

        _hp = Float.valueOf(enemyProperty.get("hp").toString());
        _power = Float.valueOf(enemyProperty.get("power").toString());
        _jumpAttackPower = Float.valueOf(enemyProperty.get("jumpAttackPower").toString());
        _dashAttackPower = Float.valueOf(enemyProperty.get("dashAttackPower").toString());
        _regenTime = Float.valueOf(enemyProperty.get("regenTime").toString());
		_moveLength = Float.valueOf(enemyProperty.get("moveLength").toString());
        _followLength = Float.valueOf(enemyProperty.get("followLength").toString());
        _attackLength = Float.valueOf(enemyProperty.get("attackLength").toString());
        _attackDelay = Float.valueOf(enemyProperty.get("attackDelay").toString());
        _transformGagePoint = Float.valueOf(enemyProperty.get("transformGagePoint").toString());

		_power += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
		_jumpAttackPower += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
        _dashAttackPower += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();

		// -1 means nothing has been picked yet. The stage 1–5 selection in update() treats it like
		// 3 and so opens with attack1().
		_oldAttackType = -1;
	}

	/**
	 * Freezes the current scale and position as the origin, so the caller must have placed the
	 * node first. Beyond stage 1, the plist HP gains (increaseEnemyHpRatio × stage)^1.2: ratio 5
	 * at stage 4 gives 20^1.2 ≈ 36.4, turning 100 into 136.4. A node scaled below 1 vertically
	 * starts with proportionally less HP: scaleY 0.8 turns 136.4 into about 109.1, while _originHp
	 * keeps 136.4 for rewards.
	 */
	public void saveProperty() {
        _originScaleX = getScaleX();
		_originScaleY = getScaleY();
		_originX = getPosition().x;
		_originY = getPosition().y;

        if(dataManager.getStoryCurrentStage() == 1) {
            _originHp = _hp;
        }
        else {
            _originHp = (float) (_hp + Math.pow((dataManager.getIncreaseEnemyHpRatio() * dataManager.getStoryCurrentStage()), 1.2));
        }

		if(_originScaleY < 1)
			_hp = _originHp * _originScaleY;
		else
			_hp = _originHp;

        // The boss gauge starts full at the scaled HP, and damage() keeps setBossHp in step after
        // every accepted hit.
        dataManager.setBossFullHp(_hp);
        dataManager.setBossHp(_hp);

        // The labels are children of this node and move with it. update() copies the node's scaleX
        // onto them, so a flipped parent and a flipped label cancel out and the digits are not
        // mirrored.
        if (dataManager.isQAmode()) {
            hpLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            String str = String.format("%.01f/%.01f", _hp, _originHp);
            hpLebel.setString(str);
            hpLebel.setPosition(CGPoint.ccp(0, -50));
            hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            addChild(hpLebel, 60);

            powerLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            str = String.format("%.01f", _power);
            powerLebel.setString(str);
            powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            addChild(powerLebel, 60);

            damageLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            str = String.format("%.01f", 0.0f);
            damageLebel.setString(str);
            damageLebel.setPosition(CGPoint.ccp(0, 30));
            damageLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            addChild(damageLebel, 60);

            hpLebel.draw(CCDirector.gl);
            powerLebel.draw(CCDirector.gl);
            damageLebel.draw(CCDirector.gl);
        }

	}

    /**
     * Roaming state: a looping frame animation on a new child, a vertical bob on this node, and a
     * delayed horizontal move that ends in runFinish() and then readyFight(). _isOnRun stays true
     * until readyFight() clears it, so repeated calls from update() are ignored while a run is
     * under way.
     */
    public void run() {
        if(_isOnRun || _isDie) {
            return;
        }

        NLog.d("wolfboy", "Moonk run");

        hideAll();
        stopAllActions();

        _isRun = true;
        _isOnRun = true;

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_03.png"));
        sprite.setPosition(CGPoint.ccp(0, 0));

        CCAnimation ani = CCAnimation.animation("run", 0.1f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_03.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_04.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_03.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_05.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_06.png"));
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

        Random rand = new Random();

        // Bob height is 40 plus a random 0–39, fixed for this run. reverse() retraces the rise, so
        // each loop returns to the starting height.
        int rndY = (Math.abs(rand.nextInt()) % 40);

        CCMoveBy up = CCMoveBy.action_3(0.5f, CGPoint.ccp(0, 40 + rndY));
        CCMoveBy down = up.reverse();
        CCRepeatForever repeatForever = CCRepeatForever.action(CCSequence.actions(up, down));
        runAction(repeatForever);

        int rnd = Math.abs(rand.nextInt()) % 50;
        int rndMoveTime = Math.abs(rand.nextInt()) % 5;

        // In ghost mode the sprite turns to -1 half of the time.
        int dir = (int) Math.signum(getScaleX());
        if(dataManager.isGhostMode())
            if ((Math.abs(rand.nextInt()) % 2) == 0) {
                dir = -1;
                setScaleX(-1);
            }

        // The stride is _moveLength plus 0–49, pointed against the facing. With scaleX 1,
        // _moveLength 100 and rnd 20, moveX is -120. Near the left edge two overrides apply in
        // order: when the step would end below x 50, moveX becomes x - 50, and when x is already
        // under 60, moveX becomes rnd - 100.
        float moveX = (_moveLength + rnd) * dir * -1;
        if(getPosition().x + moveX < 50)
            moveX = getPosition().x - 50;

        if(getPosition().x < 60)
            moveX = rnd - 100;

        // Vertical drift of up to ±49 during the main move. move1 then returns the node to
        // _originY.
        int rndY2 = (Math.abs(rand.nextInt()) % 50);
        if ((Math.abs(rand.nextInt()) % 2) == 0)
            rndY2 = rndY2 * -1;

        // Waits 0.7 to 1.1 s (rndMoveTime adds 0–4 tenths) before moving. move1's target is fixed
        // now as start x plus moveX at _originY, and the bob keeps running alongside until
        // readyFight() stops all actions.
        CCDelayTime delay = CCDelayTime.action_3((float) (0.7 + (rndMoveTime / 10.0)));
        CCMoveBy move0 = CCMoveBy.action_3(0.8f, CGPoint.ccp(moveX, rndY2));
        CCMoveTo move1 = CCMoveTo.action(0.2f, CGPoint.ccp(getPosition().x + moveX, _originY));
        CCSequence seq = CCSequence.actions(delay, move0, move1, CCCallFunc.action(this, "runFinish"));
        runAction(seq);

        // Added under kTagRun so hideAll() can remove it at the next state change.
        addChild(sprite, 0, MoonkSpriteEnum.kTagRun.tag);
    }

    /**
     * Reached only through CCCallFunc by its name string at the end of run(). The same holds for
     * every callback named in these sequences, so the strings and method names must match.
     */
    public void runFinish() {
        NLog.d("wolfboy", "runFinish");
        readyFight();
    }

	/**
	 * Idle state and the end point of every action chain. It stops everything, lands at _originY
	 * over 0.2 s, then bobs via moveUpAndDown(). It also resets the run, attack and damage flags
	 * plus the three thunder flags in DataManager. Its guard uses _isOnReadyFight, which hideAll()
	 * clears, so any other state entry re-enables it.
	 */
	public void readyFight() {
		if(_isOnReadyFight || _isDie)
			return;
			
		NLog.d("wolfboy", "Moonk readyFight");
		
		// hideAll() sets _isOnReadyFight false. It is set back to true below, once the new sprite
		// and actions are in place.
		hideAll();
		stopAllActions();
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));

		CCAnimation ani = CCAnimation.animation("ready", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		
		CCMoveTo moveDown = CCMoveTo.action(0.2f, CGPoint.ccp(getPosition().x, _originY));
		CCSequence seq = CCSequence.actions(moveDown, CCCallFunc.action(this, "moveUpAndDown"));
		runAction(seq);
		
		addChild(sprite, 0, MoonkSpriteEnum.kTagReadyFight.tag);

       	_isOnReadyFight = true;
   		_isReadyFight = true;
   			
    	// Clearing _isOnDamage here reopens damage() even if the current damage effect has not yet
    	// reached damageEffectFinish().
    	_isOnDamage = false;
   		_isAttack = false;
        _isOnAttack = false;		
		_isRun = false;
		_isOnRun = false;
		_isKnockdown = false;

        // Count and flags restart, so the next attack1() begins again at thunder 0.
        _thunderCount = 0;
        dataManager.setCreateThunder0(false);
        dataManager.setCreateThunder1(false);
        dataManager.setCreateThunder2(false);
	}

	/**
	 * Jump attack. It drops to y 138, pauses 0.7 s, then makes an eased jump of height 100 toward
	 * the hero's side, with the hit window open from attackApply0() to attackApplyFinish(). A
	 * second sequence on the same node fires the vibration callbacks and an instant -12 nudge at
	 * 1.33 s that cancels the +12 added before the jump. The main chain ends after 1.87 s in
	 * attackFinish().
	 */
	public void attack0() {
		if(_isOnAttack || _isDie)
			return;			

        _isAttack = true;
        _isAttack0 = true;
		_isOnAttack = true;
        _isStartAttack2 = true;

		hideAll();

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));

		CCAnimation ani = CCAnimation.animation("attack", 0.07f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_07.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_08.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_09.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_10.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_09.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_11.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_12.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_13.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_14.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_15.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_16.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_17.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_18.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_19.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_20.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_21.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_21.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_22.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_22.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_24.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_25.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_26.png"));
		// Played once rather than looped, unlike the run and ready animations.
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
				
		CCDelayTime delay4 = CCDelayTime.action_3(0.14f);
		CCDelayTime delay5 = CCDelayTime.action_3(1.19f);
		CCDelayTime delay6 = CCDelayTime.action_3(0.22f);
        CCMoveBy moveDownAdjust = CCMoveBy.action_3(0, CGPoint.ccp(0, -12));
		CCSequence sequence = CCSequence.actions(delay4, CCCallFunc.action(this, "moonkDownVibration"), delay5,
                moveDownAdjust, delay6, CCCallFunc.action(this, "moonkUpVibration"));
		runAction(sequence);

		CCMoveTo moveDown = CCMoveTo.action(0.14f, CGPoint.ccp(getPosition().x, 138));

		// Signed horizontal gap to the hero in map space; the same formula recurs throughout. It
		// grows with this node's x, and update() faces the node by its sign.
		float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		
		Random rand = new Random();
        int rndY = (Math.abs(rand.nextInt()) % 80);
		// Jump distance is |length| - 40 plus 0–79: at length 200 with rndY 30, the jump covers
		// 190. The factor scaleX × -1 sends it toward smaller x when scaleX is 1, which update()
		// sets when length is positive, so the landing falls anywhere from 40 short of the hero to
		// 39 beyond.
		int addX = (int)(Math.abs(length) - 40.0f + rndY);

        CCMoveBy moveUpAdjust = CCMoveBy.action_3(0.05f, CGPoint.ccp(0, 12));
		CCJumpBy jump = CCJumpBy.action(0.28f, CGPoint.ccp(addX * getScaleX() * -1, 0), 100, 1);
        CCEaseAction jump_ease_in = CCEaseIn.action(jump.copy());
        CCDelayTime delay = CCDelayTime.action_3(0.7f);
        CCDelayTime delay2 = CCDelayTime.action_3(0.35f);
        CCMoveBy moveUp = CCMoveBy.action_3(0.35f, CGPoint.ccp(0, 50));
		CCSequence seq = CCSequence.actions(moveDown, delay, CCCallFunc.action(this, "attackApply0"), moveUpAdjust,
                jump_ease_in, CCCallFunc.action(this, "attackApplyFinish"), delay2, moveUp,
                CCCallFunc.action(this, "attackFinish"));
		runAction(seq);
		
		addChild(sprite, 0, MoonkSpriteEnum.kTagAttack0.tag);			
	}

	/**
	 * Opens the jump attack's hit window for checkAttack(). It covers the whole jump until
	 * attackApplyFinish(). Also plays the sound and requests vibration level 3.
	 */
	public void attackApply0() {
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.moonk_down_attack_snd);
        _isOnAttack0 = true;
        dataManager.setVibrationNum(3);
	}

    /**
     * Thunder attack. It drifts to 80 above _originY with up to ±49 in x over 0.91 s, starts the
     * bob, raises one thunder flag through createThunder(), then holds 2 s before attackFinish().
     * It does not set _isStartAttack2, so update() keeps turning the node during it. It sets
     * _oldAttackType to 0, which makes the next early-stage pick a wait0().
     */
    public void attack1() {
        if(_isOnAttack || _isDie)
            return;

        NLog.d("wolfboy", "# THUNDER ATTACK #");

        _oldAttackType = 0;
        _isAttack = true;
        _isAttack1 = true;
        _isOnAttack = true;

        hideAll();

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
        sprite.setPosition(CGPoint.ccp(0, 0));

        CCAnimation ani = CCAnimation.animation("attack", 0.07f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_24.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_25.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_26.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_27.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_28.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_29.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_30.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_31.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_32.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_33.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_34.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_35.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_36.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_37.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_38.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_31.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_32.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_33.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_34.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_35.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_36.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_37.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_38.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_31.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_32.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_33.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_34.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_35.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_36.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_37.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_38.png"));
        sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

        Random rand = new Random();
        int rndX = Math.abs(rand.nextInt()) % 50;
        if((Math.abs(rand.nextInt()) % 2) == 0)
            rndX = rndX * -1;

        CCMoveTo moveDown = CCMoveTo.action(0.91f, CGPoint.ccp(getPosition().x + rndX, _originY + 80));
        CCDelayTime delay = CCDelayTime.action_3(2.0f);
        CCSequence sequence = CCSequence.actions(moveDown, CCCallFunc.action(this, "moveUpAndDown"),
                CCCallFunc.action(this, "createThunder"), delay, CCCallFunc.action(this, "attackFinish"));
        runAction(sequence);

        addChild(sprite, 0, MoonkSpriteEnum.kTagAttack1.tag);
    }

    /**
     * Endless 30-unit bob on this node that runs alongside whatever else is queued. It ends at the
     * next stopAllActions(), which every state entry triggers through hideAll().
     */
    public void moveUpAndDown() {
        CCMoveBy up = CCMoveBy.action_3(0.3f, CGPoint.ccp(0, 30));
        CCMoveBy down = up.reverse();
        CCRepeatForever repeatForever = CCRepeatForever.action(CCSequence.actions(up, down));
        runAction(repeatForever);
    }

    /**
     * Maps the call count to one DataManager flag: the first call sets thunder 0, the second
     * thunder 1, the third thunder 2. Any later call only increments the count.
     */
    public void createThunder() {
        NLog.d("wolfboy", "# createThunder #");

        if(_thunderCount == 0) {
            dataManager.setCreateThunder0(true);
        }
        else if(_thunderCount == 1) {
            dataManager.setCreateThunder1(true);
        }
        else if(_thunderCount == 2) {
            dataManager.setCreateThunder2(true);
        }
        _thunderCount++;
    }

	/**
	 * Dash attack. It settles to _originY over 0.35 s, dashes |length| + 50 in 0.14 s with the hit
	 * window open, then slides a further 200 in 0.2 s. At |length| 150 the dash covers 200, ending
	 * 50 past the hero's offset before the extra slide. The sound plays when the attack starts,
	 * not when the window opens.
	 */
	public void attack2() {
		if(_isOnAttack || _isDie)
			return;			

        _isAttack = true;
        _isAttack2 = true;
		_isOnAttack = true;
        _isStartAttack2 = true;

		hideAll();
		
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.moonk_dash_snd);
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_39.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		
		CCAnimation ani = CCAnimation.animation("attack", 0.07f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_40.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_41.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_42.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_43.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_44.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_45.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_46.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_47.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_48.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_49.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_50.png"));
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
		
		CCMoveTo moveDown = CCMoveTo.action(0.35f, CGPoint.ccp(getPosition().x, _originY));
		
		float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = (int)Math.abs(length);

		CCMoveBy move = CCMoveBy.action_3(0.14f, CGPoint.ccp((int)(aLength + 50.0f) * getScaleX() * -1, 0));
		
		CCMoveBy move2 = CCMoveBy.action_3(0.2f, CGPoint.ccp(200 * getScaleX() * -1, 0));
		CCSequence seq = CCSequence.actions(moveDown, CCCallFunc.action(this, "attackApply2"), move,
                CCCallFunc.action(this, "attackApplyFinish"), move2, CCCallFunc.action(this, "attackFinish"));
		runAction(seq);
		
		addChild(sprite, 0, MoonkSpriteEnum.kTagAttack2.tag);
	}

	/**
	 * Closes both hit windows and resets _isAttack2Hit, so the next window can land one hit again.
	 */
	public void attackApplyFinish() {
        _isOnAttack0 = false;
        _isOnAttack2 = false;
		_isAttack2Hit = false;
	}
		
	/**
	 * Opens the dash hit window that checkAttack() tests every active frame.
	 */
	public void attackApply2() {
		_isOnAttack2 = true;
	}	
	
	public void attackApply() {
	}

	/**
	 * Shared end of all three attacks. It clears the attack flags, including _isStartAttack2 so
	 * update() may turn the node again, and stores the current position. readyFight() then also
	 * clears _isOnAttack.
	 */
	public void attackFinish() {
		_isAttack0 = false;
        _isAttack1 = false;
		_isAttack2 = false;
		_isAttack = false;
        _isStartAttack2 = false;

        _curX = getPosition().x;
        _curY = getPosition().y;
		
		readyFight();
	}

	/**
	 * Pause pattern: drop to y 138 with an x offset, stay down, then rise 60 while shifting by the
	 * same offset again, ending two offsets from the start, before waitFinish(). Stages up to 5
	 * add 30 idle frames and lengthen both delays. At later stages the 22 frames at 0.07 s last
	 * 1.54 s, matching 0.28 + 0.98 + 0.28 s of movement. The guard checks only _isWait.
	 */
	public void wait0() {
		if(_isWait)
			return;

        _oldAttackType = 3;
		_isWait = true;

		hideAll();

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_04.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));

		CCAnimation ani = CCAnimation.animation("wait0", 0.07f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));

        NLog.d("wolfboy", String.format("# MOON WAIT # : %d", dataManager.getStoryCurrentStage()));
        if(dataManager.getStoryCurrentStage() <= 5) {
            NLog.d("wolfboy", "# LONG WAIT #");

            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_02.png"));
        }

        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_04.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_23.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_24.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_25.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_26.png"));
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

		// The vibration callbacks fire at 0.21 s and then at 3.63 s in stages up to 5, or at 1.11
		// s in later stages.
		CCDelayTime delay0 = CCDelayTime.action_3(0.21f);

        CCDelayTime delay1 = null;
        if(dataManager.getStoryCurrentStage() <= 5)
		    delay1 = CCDelayTime.action_3(3.42f);
        else
            delay1 = CCDelayTime.action_3(0.9f);
		CCSequence sequence = CCSequence.actions(delay0, CCCallFunc.action(this, "moonkDownVibration"), delay1,
                CCCallFunc.action(this, "moonkUpVibration"));
		runAction(sequence);

		CCMoveTo moveDown = null;
		Random rand = new Random();
		int rndX = Math.abs(rand.nextInt()) % 80; 
		
		if((Math.abs(rand.nextInt()) % 2) == 0) {
			rndX = rndX * -1;
		}
		
		// The offset applied below is 0–99 with a random sign.
		rndX = Math.abs(rand.nextInt()) % 100; 
		if((Math.abs(rand.nextInt()) % 2) == 0) {
			rndX = rndX * -1;		
	    }
        moveDown = CCMoveTo.action(0.28f, CGPoint.ccp(getPosition().x + rndX, 138));

		CCDelayTime delay2 = null;
        if(dataManager.getStoryCurrentStage() <= 5)
            delay2 = CCDelayTime.action_3(3.5f);
        else
            delay2 = CCDelayTime.action_3(0.98f);
        CCMoveBy moveUp = CCMoveBy.action_3(0.28f, CGPoint.ccp(rndX, 60));
        CCSequence seq = CCSequence.actions(moveDown, delay2, moveUp, CCCallFunc.action(this, "playMoveUpSnd"),
                CCCallFunc.action(this, "waitFinish"));
        runAction(seq);

		addChild(sprite, 0, MoonkSpriteEnum.kTagWait0.tag);			
	}

    public void playMoveUpSnd() {
        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.moonk_fly_up_snd);
    }

    /**
     * Both vibration callbacks request level 5, while attackApply0() requests 3.
     */
    public void moonkDownVibration() {
        dataManager.setVibrationNum(5);
    }

    public void moonkUpVibration() {
        dataManager.setVibrationNum(5);
    }

    /**
     * update() skips action selection while _isWait is set, so it is cleared before readyFight()
     * hands control back.
     */
    public void waitFinish() {
        _isWait = false;
        readyFight();
    }

    /**
     * Applies one hero hit. It is ignored while a damage effect is still locking, when DataManager
     * reports the attack number already counted, or when the hero is dead. The amount comes
     * entirely from the hero's state in DataManager.
     */
    public void damage(int damagedKind){
        if(_isOnDamage || dataManager.getAttackNum() == _damageAttackNum || dataManager.isDie()){
            return;
        }
        _damagedKind = damagedKind;

        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);

        NLog.d("wolfboy", "# MOONK damage #");

        _isOnDamage = true;
        dataManager.setBossDamagedGageBlink(true);

        // Starts at the non-critical multiplier. It switches to the critical one when the gap
        // falls inside the critical band.
        float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();

        float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int)Math.abs(length);

        _isCritical = false;
        // Critical band: |aLength - criticalLength| < criticalWidth / 2. With criticalLength 100
        // and criticalWidth 40, gaps from 81 to 119 are critical, while 80 and 120 are not.
        if(Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth() / 2.0f){
            _isCritical = true;
            dataManager.setCriticalDamaged(true);
            _ciriticalPower = dataManager.getCriticalPowerRatio();
        }

        // Every accepted hit raises the combo, including a lethal one. Recording the attack number
        // here is what rejects further calls from the same swing.
        dataManager.setComboCount(dataManager.getComboCount() + 1);
        _damageAttackNum = dataManager.getAttackNum();

        // A dash deals power × dashAttackPowerRatio × multiplier. Otherwise the wolf form uses
        // wolf power, doubled while jumping, and the other form uses power ×
        // weaponPowerIncreaseRatio. Example: power 10, weapon ratio 1.5 and critical multiplier 2
        // deal 30.
        float damage = 0;
        if(dataManager.isDashAttack()){
            dataManager.setDoZoom(true);
            if(dataManager.isWolf())
                damage = dataManager.getWolfPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
            else
                damage = dataManager.getPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
        }
        else {
            if(dataManager.isWolf()){
                if(!dataManager.isJump())
                    damage = dataManager.getWolfPower() * _ciriticalPower;
                else
                    damage = dataManager.getWolfPower() * 2.0f * _ciriticalPower;  // 2배 데미지
            }
            else {
                damage = dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio() * _ciriticalPower;
            }
        }

        _hp -= damage;

        // A survivable hit shows its effects and leaves _isOnDamage set until
        // damageEffectFinish(). A lethal hit clamps HP to 0 and calls die() without an effect, so
        // _isOnDamage stays set and later calls return early.
        if(_hp > 0){
            _damagedY = 0;

            if(_isWait)
                _damagedY = -20;

            if(_isCritical)
                criticalEffect();

            showDamageEffect();
        }
        else {
            _hp = 0;
            hideAll();
            die();
        }

        // The gauge receives the value after the clamp.
        dataManager.setBossHp(_hp);

        if (dataManager.isQAmode()) {
            hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
            damageLebel.setString(String.format("%.01f", damage));
        }
    }

    /**
     * Runs once, guarded by _isDie, which also halts update(), run(), readyFight() and the three
     * attacks. The death sprite animates for 0.72 s (4 frames × 0.18) while sinking 50 over 0.5 s.
     * Its own sequence nudges it 30 right, calls createCoin() at 0.23 s, waits again, fades over
     * 0.4 s and ends in dieFinish().
     */
    public void die() {
        if(_isDie)
            return;

        NLog.d("wolfboy", "wing die");

        hideAll();

        _isDie = true;

        dataManager.setMoonkDieForPortalOpen(true);

        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_53.png"));
        sprite.setPosition(CGPoint.ccp(0, 0));

        CCAnimation ani = CCAnimation.animation("die", 0.18f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_53.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_54.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_55.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moonk_56.png"));
        sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

        CCDelayTime delay = CCDelayTime.action_3(0.18f);
        CCMoveBy action1 = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));
        CCFadeOut alpha = CCFadeOut.action_3(0.4f);
        CCSequence seq = CCSequence.actions(delay, action1, CCCallFunc.action(this, "createCoin"),
                delay, alpha, CCCallFunc.action(this, "dieFinish"));
        sprite.runAction(seq);

        CCMoveBy down = CCMoveBy.action_3(0.5f, CGPoint.ccp(0, -50));
        sprite.runAction(down);

        addChild(sprite, 0, MoonkSpriteEnum.kTagDie.tag);

        // Cleared here because readyFight(), which normally clears them, returns early once _isDie
        // is set.
        dataManager.setCreateThunder0(false);
        dataManager.setCreateThunder1(false);
        dataManager.setCreateThunder2(false);

        if(dataManager.isWolf())
            dataManager.updateAchievementElementCount(7);
    }

    /**
     * Grants kill rewards partway through the death animation. Coins are ceil((_originHp + _power)
     * / 5), or / 12 in game mode 3: with 136.4 and 16 that gives ceil(30.48) = 31 coins, or
     * ceil(12.7) = 13. The death spot is stored as the map-space gap plus this node's y, and only
     * the non-wolf form gains _transformGagePoint.
     */
    public void createCoin() {
        dataManager.setMoonCreate(true);

        // 코인 갯수 계산
        if(dataManager.getGameMode() == 3)
            dataManager.setCoinCount(dataManager.getCoinCount() + (int) Math.ceil((_originHp + _power) / 12.0f));
        else
            dataManager.setCoinCount(dataManager.getCoinCount() + (int) Math.ceil((_originHp + _power) / 5.0f));

        dataManager.setKillCount(dataManager.getKillCount() + 1);

        float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        dataManager.setEnemyDieX(length);
        dataManager.setEnemyDieY(getPosition().y);

        if(!dataManager.isWolf())
            dataManager.setMoonGageAmount(dataManager.getMoonGageAmount() + _transformGagePoint);
    }

    /**
     * Adds (_originHp + _power) × scoreRatio to the score, truncated by the int cast: 152.4 × 2
     * adds 304. hideAll() then removes the death sprite.
     */
    public void dieFinish() {
        dataManager.setScore((int) (dataManager.getScore() + (_originHp + _power) * dataManager.getScoreRatio()));
        hideAll();
    }

    /**
     * Picks the hit effect from the hero's state. Weapon 2 in normal form without a dash gets one
     * set, long-weapon shots of kind 3 and 4 each get their own, and everything else gets the
     * default frames, prefixed by two extra frames for weapon 1 while _isKnockdown is set. The
     * effect plays at 0.03 s per frame, fades over 0.14 s and calls damageEffectFinish(), which
     * reopens damage().
     */
    public void showDamageEffect(){
        NLog.d("wolfboy", "# MOONK showDamageEffect #");

        CCSprite spriteD = null;
        CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);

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
        else {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r04.png"));
            if(_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
            }
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r04.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r03.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damage_e_r01.png"));
        }

        // Shifted 10 left, with y taken from _damagedY so the effect sits 20 lower during wait0().
        spriteD.setPosition(CGPoint.ccp(-10, _damagedY));
        CCFadeOut alpha2 = CCFadeOut.action_3(0.14f);
        spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), alpha2,
                CCCallFunc.action(this, "damageEffectFinish")));
        addChild(spriteD, 32, MoonkSpriteEnum.kTagDamageEffect.tag);
    }

    /**
     * Ends the damage lockout, then removes the effect by tag. If the lookup finds nothing, only
     * the flag is cleared.
     */
    public void damageEffectFinish() {
        _isOnDamage = false;

        CCSprite sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagDamageEffect.tag);
        if(sprite != null) {
            sprite.stopAllActions();
            removeChild(sprite, true);
        }
    }

    /**
     * Replaces any earlier critical marker with a looping 4-frame animation. It has no end
     * callback, so it stays until hideAll() removes it at the next state change.
     */
    public void criticalEffect() {
        CCSprite sprite2 = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagCriticalEffect.tag);
        if(sprite2 != null) {
            sprite2.stopAllActions();
            removeChild(sprite2, true);
        }

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
                .getSpriteFrame("critical_00.png"));

        CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
        sprite.setPosition(CGPoint.ccp(0, _damagedY));
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
        addChild(sprite, 10, MoonkSpriteEnum.kTagCriticalEffect.tag);
    }

	/**
	 * Stops this node's actions and removes every state sprite plus the critical marker. The
	 * damage effect is left to finish and remove itself. It also clears _isOnReadyFight so
	 * readyFight() can run again; all other flags are left to the callers.
	 */
	public void hideAll() {
        stopAllActions();

        CCSprite sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagReadyFight.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagRun.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagAttack0.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagAttack1.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagAttack2.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagWait0.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagDie.tag);
        isRemove(sprite);

        sprite = (CCSprite)getChildByTag(MoonkSpriteEnum.kTagCriticalEffect.tag);
        isRemove(sprite);

        _isOnReadyFight = false;
	}

    /**
     * Per-frame driver. It does nothing at all once die() has set _isDie.
     */
    @Override
    public void update(float aDelta) {
        if(_isDie)
            return;

        // length keeps the side, and aLength is the unsigned gap used for every range check below.
        float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int)Math.abs(length);

        // Always visible when x < 580 or x > mapEndX - 750. In between, the node hides when more
        // than 300 from the hero: at aLength 350 it hides, at 250 it shows.
        if(getPosition().x < 580 ||
                getPosition().x > dataManager.getMapEndX() - 750)
            setVisible(true);
        else
            if(aLength > 300)
                setVisible(false);
            else
                setVisible(true);

        // Everything below runs only while the hero is within _followLength or the node is
        // visible. Otherwise the node gets no new decisions, though its queued actions keep
        // running.
        if(aLength < _followLength || getVisible())
        {
            // Facing follows the sign of length: scaleX 1 when length is positive, -1 otherwise.
            // Attacks move by -scaleX, toward the hero's side. Facing is frozen during a jump or
            // dash and in ghost mode.
            if(!_isStartAttack2 && !dataManager.isGhostMode()) {
                if(length > 0) {
                    if(getScaleX() == -1)
                        setScaleX(1);
                }
                else {
                    if(getScaleX() == 1)
                        setScaleX(-1);
                }

                if(dataManager.isQAmode()) {
                    hpLebel.setScaleX(getScaleX());
                    powerLebel.setScaleX(getScaleX());
                    damageLebel.setScaleX(getScaleX());
                }
            }

            Random rand = new Random();
            // About one eligible frame in three may start an action. It must not be attacking or
            // waiting, must be within 300 of the hero, and the hero must be alive and neither
            // jumping nor dashing. A run in progress does not block the pick.
            int idx = Math.abs(rand.nextInt()) % 3;

            if(!_isOnAttack && !dataManager.isDie() && !_isWait &&
                    aLength < 300 && !_isAttack && idx == 0 && !_isOnAttack && !dataManager.isOnJump() &&
                    !dataManager.isDashAttack()){
                // Stages 1–5 outside mode 3: idx 4–15 lead to run(). Because this class only ever
                // stores -1, 0 or 3 in _oldAttackType, idx 0–3 always becomes attack1() after none
                // or a wait, and wait0() after a thunder attack.
                if(dataManager.getStoryCurrentStage() <= 5 && dataManager.getGameMode() != 3) {
                    idx = Math.abs(rand.nextInt()) % 16;

                    if(idx < 4) {
                        if(_oldAttackType == 3 || _oldAttackType == -1)
                            idx = 0;
                        else {
                            if(_oldAttackType == 0)
                                idx = 3;
                        }
                    }
                }
                else if(dataManager.getStoryCurrentStage() <= 10 && dataManager.getGameMode() != 3) {
                    // Stages 6–10 outside mode 3: a 2 is rerolled to 0 or 1, and a 0 stays
                    // attack1() only one time in five, otherwise becoming attack0(). idx 3 still
                    // gives wait0() and 4–11 give run(), so attack2() is not picked here.
                    idx = Math.abs(rand.nextInt()) % 12;

                    if(idx == 2) {
                        idx = Math.abs(rand.nextInt()) % 2;
                    }

                    if(idx == 0) {
                        if(Math.abs(rand.nextInt()) % 5 == 0)
                            idx = 0;
                        else
                            idx = 1;
                    }
                }
                else {
                    // Later stages and game mode 3: a 0 stays attack1() one time in five,
                    // otherwise becoming attack0() or attack2() with equal chance. 3 gives
                    // wait0(), and 4 and 5 give run().
                    idx = Math.abs(rand.nextInt()) % 6;

                    if(idx == 0) {
                        if(Math.abs(rand.nextInt()) % 5 == 0)
                            idx = 0;
                        else
                            idx = Math.abs(rand.nextInt()) % 2 + 1;
                    }
                }

                // Ghost mode replaces any pick with 10, which falls through to run().
                if(dataManager.isGhostMode())
                    idx = 10;

                // Each action has its own gap range, and outside it nothing starts this frame:
                // attack1() below 240, attack0() 61–239, attack2() 61–259, wait0() 51–259.
                if(idx == 0) {
                    if(aLength < 240)
                        attack1();
                }
                else if(idx == 1) {
                    if(aLength > 60 && aLength < 240)
                        attack0();
                }
                else if(idx == 2) {
                    if(aLength > 60 && aLength < 260)
                        attack2();
                }
                else if(idx == 3){
                    if(aLength > 50 && aLength < 260)
                        wait0();
                }
                else {
                    run();
                }
            }

            // Melee hit test against the hero's swing. The gap must be within attack length plus
            // the weapon bonus, within 40 of the hero's jump height, and on the side given by the
            // hero's scale sign, with 50 of slack. With hx > 0, length 30 or -40 hits but -60 does
            // not.
            if(aLength < dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength()){
                int lengthH = (int)Math.abs(getPosition().y - dataManager.getJumpDelta());

                if( (dataManager.isAttackMoment() || dataManager.isDashAttack()) && lengthH < 40) {
                    int hx = dataManager.getHeroScaleX();

                    if(length > -50 && hx > 0 ||
                            length < 50 && hx < 0){
                        damage(0);
                    }
                }
            }

            // Projectile hits are tested on every active frame, even in the middle of an attack.
            checkLongWeapon();

            // readyFight() clears _isRun, so on the next active frame after any action ends, this
            // starts a new run(). That run's hideAll() cuts readyFight()'s landing and bob short.
            if(!_isRun && !_isOnAttack && !_isWait)
                run();

            if(!_isRun && !_isOnAttack && !_isWait && !dataManager.isGhostMode())
                readyFight();

            // x is capped at mapEndX - 104. Below 10 the node is moved to 50.
            if(getPosition().x > dataManager.getMapEndX() - 104) {
                setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104, getPosition().y));
            }

            if(getPosition().x < 10) {
                setPosition(CGPoint.ccp(50, getPosition().y));
            }

            // Runs after the position clamp, so the hit test uses this frame's final position.
            checkAttack();
        }
    }

    /**
     * Reports at most one hit on the hero per jump or dash window. Within 70 horizontally, with
     * the hero not jumping, it marks _isAttack2Hit, raises the hero's damaged count, and sets
     * damage kind 7 and the amount for the open window. If both windows are open, the jump amount
     * takes priority.
     */
    public void checkAttack() {
        if((_isOnAttack0 || _isOnAttack2) && !_isAttack2Hit && !dataManager.isGhostMode()) {
            float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
            int aLength = (int)Math.abs(length);

            if(aLength < 70 && !dataManager.isOnJump()) {
                _isAttack2Hit = true;

                SoundEngine.sharedEngine().playEffect(context.get(), R.raw.enemy_attack_snd);
                dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);

                dataManager.setDamage(true);
                dataManager.setDamageKind(7);

                if(_isOnAttack0){
                    dataManager.setDamagedAmount(_jumpAttackPower);
                }
                else if(_isOnAttack2) {
                    dataManager.setDamagedAmount(_dashAttackPower);
                }
            }

            // The push direction follows this node's facing. It is written on every frame a window
            // is open, whether or not a hit landed.
            if(getScaleX() > 0)
                dataManager.setDamagedDir(1);
            else
                dataManager.setDamagedDir(-1);
        }
    }

    /**
     * While long weapons are active, tests four projectile slots against this node's position
     * using |dx| < 50 and |dy| < 60. Every overlapping slot is flagged as hit. After the first
     * accepted damage() call, however, the _isOnDamage lockout makes the remaining calls return
     * early.
     */
    public void checkLongWeapon() {
        if(dataManager.isOnLongWeapon()){
            float fireLength = 50;
            float fireHeight = 60;

            if(Math.abs(dataManager.getHeroFireX1() - getPosition().x) < fireLength &&
                    Math.abs(dataManager.getHeroFireY1() - getPosition().y) < fireHeight){
                dataManager.setHitHeroFireX1(true);
                damage(dataManager.getHeroFire1Type());
            }

            if(Math.abs(dataManager.getHeroFireX2() - getPosition().x) < fireLength &&
                    Math.abs(dataManager.getHeroFireY2() - getPosition().y) < fireHeight){
                dataManager.setHitHeroFireX2(true);
                damage(dataManager.getHeroFire2Type());
            }

            if(Math.abs(dataManager.getHeroFireX3() - getPosition().x) < fireLength &&
                    Math.abs(dataManager.getHeroFireY3() - getPosition().y) < fireHeight){
                dataManager.setHitHeroFireX3(true);
                damage(dataManager.getHeroFire3Type());
            }

            if(Math.abs(dataManager.getHeroFireX4() - getPosition().x) < fireLength &&
                    Math.abs(dataManager.getHeroFireY4() - getPosition().y) < fireHeight){
                dataManager.setHitHeroFireX4(true);
                damage(dataManager.getHeroFire4Type());
            }
        }
    }

    /**
     * Stops a child's actions and removes it with cleanup. A null child is skipped, so hideAll()
     * can pass tags that are not present.
     */
    public void isRemove(CCSprite spriteTemp) {
        if(spriteTemp != null) {
            spriteTemp.stopAllActions();
            removeChild(spriteTemp, true);
        }
    }

	/**
	 * Clears the context reference before the base cleanup. After this, context.get() returns null
	 * for any sound call.
	 */
	@Override
	public void cleanup() {
        context.clear();
		super.cleanup();
	}
}
