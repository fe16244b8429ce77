/*
 * Drives one bomb-carrying flying enemy through a loop of flying, hovering, bomb dropping, a
 * one-hit knockdown, death with rewards, and a timed respawn. Each frame, update() measures the
 * horizontal distance to the hero from values in the shared DataManager and sets boolean state
 * flags that start run(), readyFight(), attack() or damage(). Time-based steps are chained through
 * cocos2d action sequences whose CCCallFunc callbacks name the next method: run, runFinish,
 * readyFight; attack, dropBomb, dropFinish, attackFinish, run; damage, knockdown, die, createCoin
 * and dieFinish, regen, readyFight. Each state's visual is a child sprite tagged with an enum
 * ordinal, so later steps and hideAll() can find it and remove it. saveProperty() has to run after
 * the sprite is placed and scaled, because turning and respawning use the values it saves.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.owlsprite;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.math.BigDecimal;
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
 * Callbacks are named by string in CCCallFunc.action, so runFinish, dropBomb, dropFinish, die,
 * createCoin, dieFinish, regen and readyFight must stay public and keep these exact names, or the
 * chains stop silently at that step.
 */
public class OwlSprite extends SpriteBase {
    /**
     * Ordinals of these values are used as child-node tags, so each state sprite can be looked up
     * with getChildByTag; reordering the values changes every tag at once, which is harmless while
     * all lookups go through this enum.
     */
    enum OwlSpriteEnum {
        kTagRun,
        kTagReadyFight,
        kTagAttack,
        kTagDash,
        kTagJump,
        kTagDamage,
        kTagDie,
        kTagDamageEffect,
        kTagCriticalEffect,
        kTagKnockdown,
        kTagBomb,
        kTagBombDrop,
    }

    float _attackDelay;
    float _curX;
    /**
     * Current hit points; a hit sets it straight to zero, and regen() restores it from _originHp.
     */
    float _hp;
    float _power;
    /**
     * Seconds dieFinish() waits before regen(), already lowered per stage and clamped in
     * initOwlSprite().
     */
    float _regenTime;
    /**
     * Horizontal distance under which update() runs its turn, attack and hit checks even when the
     * sprite is hidden.
     */
    float _followLength;
    float _moveLength;
    /**
     * update() starts a bomb attack when the hero is closer than this value minus 5.
     */
    float _attackLength;
    /**
     * Snapshot of starting hit points, used by the coin and score formulas and restored on
     * respawn.
     */
    float _originHp;
    float _originScaleX;
    float _originScaleY;
    /**
     * Placement saved by saveProperty(); regen() puts the sprite back here.
     */
    float _oringX;
    float _oringY;
    /**
     * Added to the moon gauge on death, unless the hero is in wolf form.
     */
    float _transformGagePoint;

    /**
     * Kind passed to the last damage() call; showDamageEffect() picks the fire effect for 3 and
     * the ice effect for 4.
     */
    int _damagedKind;
    /**
     * A negative value makes damage() flip the sprite to the mirrored scale, any other value
     * restores the saved scale.
     */
    int _damagedDir;		// 맞은 투사체 방향 정보
    /**
     * Attack number of the last hit taken; damage() ignores calls while DataManager still reports
     * the same number, so one swing or shot counts once.
     */
    int _damageAttackNum;
    /**
     * Identifies this owl when its bomb lands; dropFinish() publishes it with the bomb position.
     */
    int myNum;
    int _dir;

    /**
     * The _isX flags mark that a state has been requested, while the _isOnX flags mark that its
     * animation is playing and stop the entry method from restarting it.
     */
    boolean _isRun;
    boolean _isOnRun;
    boolean _isOnReadyFight;
    boolean _isReadyFight;
    boolean _isAttack;
    boolean _isOnAttack;
    boolean _isAttackDelay;
    boolean _isAttackFinish;
		
    boolean _isOnRegen;
    boolean _isOnDamage;
    boolean _isIceDamaged;
    boolean _isKnockdown;
    boolean _isCritical;
    boolean _isDie;
    boolean _isDrop;				// 폭탄을 드랍했는지
		
    CCSprite bomb;
    DataManager dataManager;

    /**
     * Debug labels written only when DataManager reports QA mode.
     */
    CCLabelAtlas hpLebel;
    CCLabelAtlas powerLebel;
    CCLabelAtlas damageLebel;

	public int getMyNum() {
		return myNum;
	}

	public void setMyNum(int myNum) {
		this.myNum = myNum;
	}

    /**
     * Gives the node an empty texture so it can serve as a container for child sprites, then loads
     * its stats.
     */
    public OwlSprite() {
        setTexture(new CCTexture2D());
        initOwlSprite();
    }

    /**
     * Reads the "o" entry of the enemy property plist, converting each value through toString, so
     * a missing key fails with a NullPointerException here. Power rises and respawn time falls
     * with the story stage; for example power 10, ratio 2 and stage 3 give 16, while regen time 5,
     * decrease 0.5 and stage 3 give 3.5, raised back to the minimum if it falls below it.
     */
    public void initOwlSprite() {
        NLog.d("wolfboy", "# OwlSprite Sprite #");
        dataManager = DataManager.sharedManager();

        // set property
        HashMap<String, Object> dict_o = (HashMap) PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("o");


        _hp = Float.valueOf(dict_o.get("hp").toString());
        _power = Float.valueOf(dict_o.get("power").toString());
        _regenTime = Float.valueOf(dict_o.get("regenTime").toString());
        _moveLength = Float.valueOf(dict_o.get("moveLength").toString());
        _followLength = Float.valueOf(dict_o.get("followLength").toString());
        _attackLength = Float.valueOf(dict_o.get("attackLength").toString());
        _attackDelay = Float.valueOf(dict_o.get("attackDelay").toString());
        _transformGagePoint = Float.valueOf(dict_o.get("transformGagePoint").toString());

        _power = _power + (dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage());
        _regenTime = _regenTime - (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());
        if (_regenTime < dataManager.getMinimumRegenTime()) {
            _regenTime = dataManager.getMinimumRegenTime();
        }
    }

    /**
     * Captures scale, position and hit points as the baseline that damage(), update() and regen()
     * return to.
     */
    public void saveProperty() {
        _originScaleX = this.scaleX_;
        _originScaleY = this.scaleY_;
        _oringX = this.position_.x;
        _oringY = this.position_.y;
        _originHp = _hp;
        _hp = _originHp;
    }

    // 이동 상태의 에니메이션
    public void run() {
        // Guarding on _isOnRun prevents an unfinished flight from restarting each frame; dead or
        // knocked-down owls never move.
        if (_isOnRun || _isDie || _isKnockdown){
            return;
        }

        NLog.d("wolfboy", "oWL run");

        // hideAll() also stops this node's actions, which cancels any earlier move sequence before
        // the new one starts.
        hideAll();
        stopAllActions();

        _isRun = true;
        _isOnRun = true;

        // add Bomb sprite animation
        if (!_isDrop) {
            CCSprite bombSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_05.png"));
            bombSprite.setScale(0.7f);
            bombSprite.setPosition(CGPoint.ccp(0,-10));
            CCMoveBy bombUp = CCMoveBy.action_3(0.2f,CGPoint.ccp(0,15));
            CCMoveBy bombDown = bombUp.reverse();
            bombSprite.runAction(CCRepeatForever.action(CCSequence.actions(bombUp, bombDown)));
            addChild(bombSprite, 0, OwlSpriteEnum.kTagBomb.ordinal());
        }

        // add animation sprite
        CCSprite wingSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_00.png"));
        wingSprite.setPosition(CGPoint.ccp(0,0));

        // set animation
        CCAnimation ani = CCAnimation.animation("run", 0.1f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_02.png"));
        // The wing sprite runs two actions at once: the endless frame cycle and the separate
        // up-and-down bob below.
        wingSprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

        // add wing up&down action
        CCMoveBy up = CCMoveBy.action_3(0.2f,CGPoint.ccp(0,15));
        CCMoveBy down = up.reverse();
        wingSprite.runAction(CCRepeatForever.action(CCSequence.actions(up, down)));

        // add move action run
        int dir = (int) Math.signum(scaleX_);
        // Adds 50 to the random value modulo 50, normally giving 50 to 99 extra units; with
        // _moveLength 100, a roll of 70 and a positive scale, the owl moves 170 units left over
        // one second.
        int rnd = 50 + ((Math.abs(new Random().nextInt()) % 50));
        CCMoveBy moveAction = CCMoveBy.action_3(1.0f, CGPoint.ccp((_moveLength + rnd) * dir * -1, 0));
        // When the move ends, runFinish switches to hovering; this chain replaces an explicit
        // state check.
        CCSequence runSeq = CCSequence.actions(moveAction, CCCallFunc.action(this, "runFinish"));
        this.runAction(runSeq);

        // add
        this.addChild(wingSprite, 0, OwlSpriteEnum.kTagRun.ordinal());
    }

    // run finish after run animation
    public void runFinish() {
        NLog.d("wolfboy", "runFinish");
        this.readyFight();
    }

    // 준비 상태의 에니메이션
    public void readyFight() {
        // Ignored while already hovering, dead, hit or knocked down, so a late runFinish callback
        // after a hit does nothing.
        if (_isOnReadyFight || _isDie || _isOnDamage || _isKnockdown) {
            return;
        }

        NLog.d("wolfboy", "Owl readyFight");

        hideAll();
        stopAllActions();

        // add wing sprite animation
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_00.png"));
        sprite.setPosition(CGPoint.ccp(0,0));

        CCAnimation anim = CCAnimation.animation("ready", 0.1f);
        anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_00.png"));
        anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_01.png"));
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(anim, false)));

        this.addChild(sprite, 0, OwlSpriteEnum.kTagReadyFight.ordinal());

        // Clearing _isRun and _isOnRun lets the next update() call run() again, because
        // readyFight() is only entered from runFinish.
        _isOnReadyFight = true;
        _isReadyFight = true;

        _isOnDamage = false;

        _isAttack = false;
        _isOnAttack = false;

        _isRun = false;
        _isOnRun = false;
    }

    public void attack() {
        // Only one bomb attack can be in progress; _isOnAttack is cleared again in attackFinish().
        if (_isOnAttack || _isDie || _isKnockdown) {
            return;
        }

        _isOnAttack = true;

        NLog.d("wolfboy", "# Owl attack #");

        // The carried bomb is removed and the wing sprite hidden, and attack sprite takes their
        // place until dropBomb replaces it.
        CCSprite bombSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagBomb.ordinal());
        if (bombSprite != null) {
            bombSprite.stopAllActions();
            this.removeChild(bombSprite, true);
        }

        CCSprite runSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagRun.ordinal());
        if (runSprite != null) {
            runSprite.setVisible(false);
        }

        CCSprite attackSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_03.png"));
        attackSprite.setPosition(CGPoint.ccp(0,0));

        CCDelayTime delay = CCDelayTime.action_3(0.1f);
        // The attack frame lasts 0.1 second before dropBomb runs; the flight move already in
        // progress on this node is not stopped.
        attackSprite.runAction(CCSequence.actions(delay, CCCallFunc.action(this, "dropBomb")));

        this.addChild(attackSprite, 0, OwlSpriteEnum.kTagAttack.ordinal());
    }

    public void dropBomb() {
        // A knockdown during the 0.1 second windup cancels the drop, so no bomb is released.
        if (_isDie || _isKnockdown) {
            return;
        }

        // _isDrop blocks further attacks in update() until the hero moves far enough away or the
        // owl respawns.
        _isDrop = true;

        CCSprite runSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagRun.ordinal());
        if (runSprite != null) {
            runSprite.setVisible(true);
        }

        CCSprite attackSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagAttack.ordinal());
        if (attackSprite != null) {
            attackSprite.stopAllActions();
            this.removeChild(attackSprite, true);
        }

        CCSprite bombSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png"));
        bombSprite.setScale(0.7f);
        bombSprite.setPosition(CGPoint.ccp(0,-10));

        CCAnimation anim = CCAnimation.animation("run", 0.2f);
        anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png"));
        anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_02.png"));
        bombSprite.runAction(CCRepeatForever.action(CCAnimate.action(anim, false)));

        this.addChild(bombSprite, 0, OwlSpriteEnum.kTagBombDrop.ordinal());

        // The bomb is lowered by the owl's height above 140; an owl at y 300 moves it down 160
        // units in 0.25 seconds before dropFinish.
        CCMoveBy move = CCMoveBy.action_3(0.25f, CGPoint.ccp(0, -(position_.y - 140)));
        CCSequence dropSeq =  CCSequence.actions(move, CCCallFunc.action(this, "dropFinish"));
        bombSprite.runAction(dropSeq);
    }

    /**
     * Removes the falling bomb, keeps the owl inside the map, then reports where the bomb landed.
     */
    public void dropFinish() {
        CCSprite runSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagRun.ordinal());
        if (runSprite != null) {
            runSprite.setVisible(true);
        }

        CCSprite bombSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagBombDrop.ordinal());
        if (bombSprite != null) {
            bombSprite.stopAllActions();
            this.removeChild(bombSprite, true);
        }

        checkWall();

        // The x position and owl number must be stored before the notification, since observers of
        // "applyOwlBomb" read them from DataManager.
        dataManager.setOwlBombX(position_.x);
		dataManager.setOlwBombNum(myNum);

		dataManager.defaultCenter().notifyObservers("applyOwlBomb");
        this.attackFinish();
    }

    // 실제로 공격이 적용되는 함수 - 이건 사용 안함.
    public void attackApply() {

    }

    /**
     * Resets every attack and state flag, then calls run() directly, so the owl flies off again
     * right after its bomb lands.
     */
    public void attackFinish() {
        _isAttackDelay = false;

        _isOnReadyFight = true;
        _isReadyFight = true;

        _isOnDamage = false;

        _isAttack = false;
        _isOnAttack = false;

        _isRun = false;
        _isOnRun = false;

        run();
    }

    public void attackDelayFinish() {
        _isAttackDelay = false;
    }

    // called when the hero damages the owl
    public void damage(int damagedKind) {
        // Hits are ignored while a hit is already being handled, unless the earlier hit was ice;
        // the same attack number can never hit twice.
        if ((_isOnDamage && !_isIceDamaged) || dataManager.getAttackNum() == _damageAttackNum) {
            return;
        }

        if (_isKnockdown) {
            return;
        }

        if (dataManager.isDie()) {
            return;
        }

        _damagedKind = damagedKind;
        // character rotate
        if (_damagedDir < 0) {
            this.scaleX_ = -_originScaleX;
        }
        else {
            this.scaleX_ = _originScaleX;
        }

        dataManager.setComboCount(dataManager.getComboCount() + 1);
        _damageAttackNum = dataManager.getAttackNum();

        // Signed horizontal offset between owl and hero in map coordinates, the same formula
        // update() uses; BigDecimal.intValue truncates toward zero, so -123.7 becomes 123 after
        // abs.
        float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = Math.abs(new BigDecimal(length).intValue());
        _isCritical = false;
        // A hit is critical when the distance falls inside a band centered on the critical length;
        // with critical length 120 and width 40, distances 101 through 139 qualify.
        if (Math.abs(aLength - dataManager.getCriticalLength()) < (dataManager.getCriticalWidth() / 2.0f)) {
            _isCritical = true;
            dataManager.setCriticalDamaged(true);
        }

        // Every accepted hit is fatal, so the owl goes straight to knockdown without a separate
        // damage animation.
        _hp = 0;    // knockdown; oneshot

        knockdown();

        dataManager.isQAmode();
    }

    public void knockdown() {
        // Repeat calls are ignored, so several projectiles hitting in the same frame produce one
        // knockdown.
        if (_isKnockdown) {
            return;
        }

        hideAll();
        _isKnockdown = true;

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_06.png"));
        sprite.setPosition(CGPoint.ccp(0,0));

        CCDelayTime delay = CCDelayTime.action_3(0.18f);
        // After a 0.18 second pause the owl is thrown 60 units along the sign of its x scale and
        // 10 down, in one 40-unit arc over 0.15 seconds, and then die() runs.
        CCJumpBy action = CCJumpBy.action(0.15f, CGPoint.ccp(60 * scaleX_, -10), 40, 1);
        CCSequence seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "die"));
        this.runAction(seq);

        this.addChild(sprite, 0, OwlSpriteEnum.kTagKnockdown.ordinal());

        // Effects are added after _isKnockdown is set, which lets showDamageEffect() choose its
        // longer sword variant.
        if (_isCritical) {
            criticalEffect();
        }

        showDamageEffect();

		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.monster_die_snd);
    }

    // 맞은 후 모션이 끝나고 ready fight 를 호출한다.
    public void damageFinish() {
        NLog.d("wolfboy", "damageFinish");
        // Clears the hit flags before readyFight(), whose guard would otherwise reject the call
        // while _isOnDamage is true.
        _isOnDamage = false;
        _isAttackDelay = false;
        _isIceDamaged = false;
        this.readyFight();
    }

    public void die() {

        // Guarding against a second call keeps death rewards and achievement counts from being
        // applied twice.
        if (_isDie) {
            return;
        }

        NLog.d("wolf", "wing die");

        // hideAll() stops this node's actions, so from here the rest of the death sequence is
        // driven by actions on the die sprite.
        hideAll();

        _isDie = true;

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_04.png"));
        sprite.setPosition(CGPoint.ccp(0,0));

        CCAnimation ani = CCAnimation.animation("die", 0.18f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_04.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_05.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_06.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_07.png"));
        // Four frames at 0.18 seconds each play the fall, about 0.72 seconds in total.
        sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

        CCDelayTime delay = CCDelayTime.action_3(0.18f);
        CCMoveBy moveAction = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));
        CCFadeOut alpha = CCFadeOut.action_3(0.4f);
        // The sprite shifts 30 units in 0.05 seconds, createCoin runs, then after 0.18 seconds a
        // 0.4 second fade leads to dieFinish; a separate 50-unit drop over 0.5 seconds runs
        // alongside.
        CCSequence seq = CCSequence.actions(moveAction,CCCallFunc.action(this, "createCoin"),delay,alpha,CCCallFunc.action(this, "dieFinish"));
        sprite.runAction(seq);
        CCMoveBy down = CCMoveBy.action_3(0.5f,CGPoint.ccp(0,-50));
        sprite.runAction(down);

        this.addChild(sprite, 0, OwlSpriteEnum.kTagDie.ordinal());

        dataManager.updateAchievementElementCount(17);
        if (dataManager.isWolf()) {
            dataManager.updateAchievementElementCount(7);
        }

        dataManager.setKillEnemy(true);
    }

    /**
     * Coins are the rounded-up sum of original hit points and power divided by 12 in game mode 3,
     * otherwise by 5; 20 hit points and power 16 give 8 coins, or 3 in mode 3.
     */
    public void createCoin() {
        dataManager.setMoonCreate(true);

        if (dataManager.getGameMode() == 3) {
            dataManager.setCoinCount(dataManager.getCoinCount() + (new BigDecimal(Math.ceil((_originHp + _power) / 12)).intValue()));
        }
        else {
            dataManager.setCoinCount(dataManager.getCoinCount() + (new BigDecimal(Math.ceil((_originHp + _power) / 5)).intValue()));
        }

        // kill count
        dataManager.setKillCount(dataManager.getKillCount() + 1);

        // enemy die position
        dataManager.setEnemyDieX(dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX() );
        dataManager.setEnemyDieY(position_.y);

        // add simple point when normal hero
        if (!dataManager.isWolf()) {
            dataManager.setMoonGageAmount(dataManager.getMoonGageAmount() + _transformGagePoint);
        }
    }

    public void dieFinish() {
        // Score gained is (original hit points + power) times the score ratio, truncated; 36 times
        // 1.5 adds 54.
        dataManager.setScore(dataManager.getScore() + (new BigDecimal(((_originHp + _power) * dataManager.getScoreRatio())).intValue()));
        // Removes the faded die sprite, then waits the stage-adjusted regen time before
        // respawning.
        this.hideAll();

        CCDelayTime delay = CCDelayTime.action_3(_regenTime);
        CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));
        this.runAction(seq);
    }

    public void regen() {
        // Once the stage's respawn budget reaches zero the owl stays dead and hidden, because
        // _isDie remains true and update() returns at once.
        if (dataManager.getStageMaxRegenEnemyNum() <= 0) {
            return;
        }

        dataManager.setStageMaxRegenEnemyNum(dataManager.getStageMaxRegenEnemyNum() - 1);

        // Restores full health and clears every combat flag, including _isDrop, so the respawned
        // owl carries a bomb again.
        _hp = _originHp;
        _isDie = false;
        _isAttackDelay = false;
        _isKnockdown = false;

        // _isOnRegen makes update() skip all combat checks while the blink plays; the hideAll()
        // inside readyFight() clears it.
        _isOnRegen = true;
        _isIceDamaged = false;
        _isOnDamage = false;
        _isDrop = false;

        this.setPosition(CGPoint.ccp(_oringX, _oringY));

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bWing_00.png"));
        sprite.setPosition(CGPoint.ccp(0,0));

        this.addChild(sprite, 0, OwlSpriteEnum.kTagReadyFight.ordinal());

        // Five blinks over 0.4 seconds and a 0.5 second pause before the owl becomes active
        // through readyFight.
        CCBlink blink = CCBlink.action(0.4f, 5);
        CCDelayTime delay = CCDelayTime.action_3(0.5f);
        CCSequence seq = CCSequence.actions(blink, delay, CCCallFunc.action(this, "readyFight"));
        sprite.runAction(seq);

        // re-generate
        if (dataManager.isQAmode()) {
            hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
            damageLebel.setString(String.format("%.01f", 0.0f));
        }
    }

    // 대미지 이펙트 표시
    public void showDamageEffect() {
        // Frames last 0.03 seconds, so the chosen effect plays for 0.12 to 0.18 seconds before its
        // fade.
        CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
        CCSprite spriteD;
        // The first matching branch wins: weapon number 2 for the non-wolf hero outside a dash,
        // then long-weapon kinds 3 and 4, then the general effect.
        if (dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
        } else if (dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            // 화염탄
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
        } else if (dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            // 얼음탄
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));
        } else {
            // 일반 타격
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));

            // 검으로 타격 이펙트를 썼을 경우 대미지 효과 늘림
            if (_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
            }

            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
        }

        CCFadeOut fadeOut;
        // An ice hit keeps its effect for a three second fade and sets _isIceDamaged, which stops
        // update() from turning the owl and lets damage() accept another hit.
        if (_damagedKind == 4) {
            _isIceDamaged = true;
            fadeOut = CCFadeOut.action_3(3.0f);
        } else {
            _isIceDamaged = false;
            fadeOut = CCFadeOut.action_3(0.1f);
        }

        spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), fadeOut));

        // Z order 1 draws the effect above the state sprites, which are added at 0.
        addChild(spriteD, 1, OwlSpriteEnum.kTagDamageEffect.ordinal());
    }

    public void criticalEffect() {
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));

        CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));

        sprite.setPosition(CGPoint.ccp(0,-10));
        sprite.setScaleX(0.8f);
        sprite.setScaleY(0.8f);
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

        // Z order 10 keeps this looping effect on top until hideAll() removes it.
        addChild(sprite, 10, OwlSpriteEnum.kTagCriticalEffect.ordinal());
    }

    public void hideAll() {
        // Stopping this node's actions first cancels pending move or knockdown sequences before
        // their sprites are removed.
        this.stopAllActions();

        CCSprite readySprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagReadyFight.ordinal());
        this.isRemove(readySprite);

        CCSprite runSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagRun.ordinal());
        this.isRemove(runSprite);

        CCSprite attackSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagAttack.ordinal());
        this.isRemove(attackSprite);

        CCSprite damageSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagDamage.ordinal());
        this.isRemove(damageSprite);

        CCSprite knockdownSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagKnockdown.ordinal());
        this.isRemove(knockdownSprite);

        CCSprite dieSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagDie.ordinal());
        this.isRemove(dieSprite);

        CCSprite damageEffectSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagDamageEffect.ordinal());
        this.isRemove(damageEffectSprite);

        CCSprite criticalEffectSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagCriticalEffect.ordinal());
        this.isRemove(criticalEffectSprite);

        CCSprite bombSprite = (CCSprite)this.getChildByTag(OwlSpriteEnum.kTagBomb.ordinal());
        this.isRemove(bombSprite);

        // Clearing these flags lets readyFight() run again and ends the respawn lockout in
        // update().
        _isOnReadyFight = false;
        _isOnRegen = false;
    }



    ////////////
    // update //
    ////////////
    @Override
    public void update(float aDelta){
        // A knocked-down or dead owl is driven only by its own action sequences, not by the frame
        // loop.
        if (_isDie || _isKnockdown) {
            return;
        }

        float length = dataManager.getBgMapX() + position_.x - this.dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = Math.abs(new BigDecimal(length).intValue());

        // Near the start (x below 550) and the last 750 units of the map the owl stays visible and
        // is rearmed once the hero is over 500 away; elsewhere it hides and rearms beyond 300.
        if (position_.x < 550 || position_.x > (dataManager.getMapEndX() - 750)) {  // 스테이지 시작 & 마지막 구간에서는 항상 보이게 하기
            this.setVisible(true);
            if (aLength > 500) {
                _isDrop = false;
            }
        }
        else {
            if (aLength > 300) {
                this.setVisible(false);
                _isDrop = false;
            }
            else {
                this.setVisible(true);
            }
        }

        // check distance
        if (aLength < _followLength || visible_) {
            if (_isOnRegen) {
                return;
            }

            // 영웅 방향으로 회전
            if( (!_isIceDamaged && !dataManager.isJump() && !_isOnRun) ) {
                if (length > 0) {
                    this.scaleX_ = _originScaleX;
                }
                else {
                    this.scaleX_ = -_originScaleX;
                }

                if (dataManager.isQAmode()) {
                    hpLebel.setScaleX(scaleX_);
                    powerLebel.setScaleX(scaleX_);
                    damageLebel.setScaleX(scaleX_);
                }
            }

            // check attack
            if (aLength < (_attackLength - 5) && (!dataManager.isGhostMode() && !_isOnDamage && !_isOnAttack && !_isAttackDelay && !dataManager.isDie() && !_isAttack)) {
                NLog.d("wolfboy", "DO ATTACK");
                _isAttack = true;
                if (!_isOnAttack && !_isDrop) {
                    attack();
                }
            }

            // 영웅의 공격 범위 안에 있는지 체크 (점프 중이거나 wolf일 때만)
            if (aLength < (dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength()) && !dataManager.isDashAttack() && dataManager.isAttackMoment() && (dataManager.isJump() || dataManager.isWolf())) {
                // owl이 hero 앞쪽에 있는지 체크
                int hx = dataManager.getHeroScaleX();
                // The owl must be in front of the hero with 40 units of slack: facing right, an
                // offset of -30 still hits while -50 does not.
                if (length > -40 && hx > 0 || length < 40 && hx < 0) {
                    // 맞은 투사체 방향
                    _damagedDir = hx;
                    damage(0);
                }
            }

            this.checkLongWeapon();

            // check run
            if (!_isRun && !_isOnDamage && !_isOnAttack && !_isAttackDelay) {
                this.run();
            }

            // check ready fight
            if (!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() && !_isAttackDelay) {
                this.readyFight();
            }

            this.checkWall();
        }
    }

    // wall check
    public void checkWall() {
        // Past the right limit the owl is clamped to mapEndX - 104, and below x 10 it jumps to 50;
        // either way it flips its x scale and starts a new flight, which then heads back into the
        // map.
        if (position_.x > dataManager.getMapEndX() - 104) {
            this.setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104, position_.y));
            _isOnRun = false;
            this.scaleX_ *= -1;
            this.run();
        }
        if (position_.x < 10) {
            this.setPosition(CGPoint.ccp(50, position_.y));
            _isOnRun = false;
            this.scaleX_ *= -1;
            this.run();
        }
    }

    /**
     * Checks four projectile slots against a hit box of 50 units on each side and 60 vertically
     * around the owl; each slot is tested even after an earlier one hit.
     */
    public void checkLongWeapon() {
        // 원거리 무기 사용 중일 때의 처리
        if (dataManager.isOnLongWeapon()) {
            float fireLength= 50;
            float fireHeight = 60;

            if (Math.abs(dataManager.getHeroFireX1() - position_.x) < fireLength  && Math.abs(dataManager.getHeroFireY1() - position_.y) < fireHeight) {
                // 맞은 투사체 방향
                if ((dataManager.getHeroFireX1() - position_.x) < 0) {
                    _damagedDir = 1;
                }
                else {
                    _damagedDir = -1;
                }

                // The slot's hit flag is set before damage(), so it is set even when damage()
                // ignores the hit.
                dataManager.setHitHeroFireX1(true);
                this.damage(dataManager.getHeroFire1Type());
            }
            if (Math.abs(dataManager.getHeroFireX2() - position_.x) < fireLength  && Math.abs(dataManager.getHeroFireY2() - position_.y) < fireHeight) {
                if ((dataManager.getHeroFireX2() - position_.x) < 0) {
                    _damagedDir = 1;
                }
                else {
                    _damagedDir = -1;
                }

                dataManager.setHitHeroFireX2(true);
                this.damage(dataManager.getHeroFire2Type());
            }
            if (Math.abs(dataManager.getHeroFireX3() - position_.x) < fireLength  && Math.abs(dataManager.getHeroFireY3() - position_.y) < fireHeight) {
                if ((dataManager.getHeroFireX3() - position_.x) < 0) {
                    _damagedDir = 1;
                }
                else {
                    _damagedDir = -1;
                }

                dataManager.setHitHeroFireX3(true);
                this.damage(dataManager.getHeroFire3Type());
            }
            if (Math.abs(dataManager.getHeroFireX4() - position_.x) < fireLength  && Math.abs(dataManager.getHeroFireY4() - position_.y) < fireHeight) {
                if ((dataManager.getHeroFireX4() - position_.x) < 0) {
                    _damagedDir = 1;
                }
                else {
                    _damagedDir = -1;
                }

                dataManager.setHitHeroFireX4(true);
                this.damage(dataManager.getHeroFire4Type());
            }

        }
    }

    /**
     * Accepts null so hideAll() can pass tags that currently have no child; the true argument asks
     * removeChild to clean up the child's actions as well.
     */
    public void isRemove(CCSprite spriteTemp) {
        if (spriteTemp != null) {
            spriteTemp.stopAllActions();
            removeChild(spriteTemp, true);
        }
    }
}
