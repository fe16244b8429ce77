/*
 * Runs one enemy in a cocos2d scene as a chain of states: run, ready, attack, damage, knockdown,
 * die and regen. Each state is shown by a child sprite under its own tag. Stats come from a plist
 * entry and scale with the story stage, and saveProperty must be called once, after placement, to
 * record spawn position, scale and full HP before combat starts. Each frame, update reads hero
 * position and attack flags from the shared DataManager, turns to face the hero, starts attacks,
 * applies hits and falls back to run or ready. Timed action sequences move from state to state
 * through CCCallFunc callbacks named by string, and hideAll clears the current state before a new
 * one is shown.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.yellowdingsprite;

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

/**
 * The CCCallFunc callbacks find their methods by name string, so renaming runFinish, attackApply,
 * attackFinish, attackDelayFinish, damageFinish, die, createCoin, dieFinish, regen or readyFight
 * breaks the sequences that call them.
 */
public class YellowDingSprite extends SpriteBase {

    /**
     * Child tags, one for each visual state or effect; hideAll looks children up by these tags, so
     * each value must stay distinct.
     */
    public enum yellowDingEnum {
        kTagRun(0), kTagReadyFight(1), kTagAttack(2), kTagDash(3), kTagJump(4), kTagDamage(5), kTagDie(6), kTagDamageEffect(
                7), kTagCriticalEffect(8), kTagKnockdown(9);

        public final int tag;

        private yellowDingEnum(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Held weakly and used only to play sound effects; cleanup clears it.
     */
    private WeakReference<Context> context;

    /**
     * Facing is the sign of scaleX, and these keep the magnitude to restore when the sprite turns
     * or is hit.
     */
    float _originScaleX;
    float _originScaleY;
    /**
     * Current HP; saveProperty and regen set it, damage lowers it, and it is clamped to 0 on a
     * killing hit.
     */
    float _hp;
    float _power;
    float _regenTime;
    /**
     * Spawn position; hideAll resets y to _oringY to cancel any jump or lunge offset, and regen
     * restores both coordinates.
     */
    float _oringX;
    float _oringY;
    /**
     * Base horizontal step of one run move; run adds 0 to 9 at random.
     */
    float _moveLength;
    /**
     * Distance within which update runs the follow, attack and hit logic even while the sprite is
     * hidden.
     */
    float _followLength;
    float _attackLength;
    /**
     * Cooldown in seconds between the end of one attack and the next attack.
     */
    float _attackDelay;
    /**
     * Added to the moon gauge on each kill made while the hero is not a wolf.
     */
    float _transformGagePoint;
    /**
     * Full HP after stage scaling; regen restores _hp to this value and coin and score rewards are
     * based on it.
     */
    float _originHp;
    float _curX;

    /**
     * Kind of the last hit received; kind 4 takes the ice path in damage and showDamageEffect.
     */
    int _damagedKind;
    int _iceDamagedSlowCount;
    /**
     * Set by the caller just before damage(); its sign picks the facing the hit leaves.
     */
    int _damagedDir;
    /**
     * Hero attack number of the last accepted hit, so one hero attack damages this enemy at most
     * once.
     */
    int _damageAttackNum;

    /**
     * The _isOn flags mark a state that is playing and block it from restarting; the plain flags
     * record that a state was entered until readyFight or damageFinish clears them.
     */
    boolean _isOnDamage;
    boolean _isOnAttack;
    boolean _isOnRegen;
    boolean _isAttack;
    boolean _isDie;
    boolean _isOnReadyFight;
    boolean _isReadyFight;
    boolean _isOnRun;
    boolean _isRun;
    boolean _isCritical;
    boolean _isIceDamaged;
    /**
     * Set for the whole knockdown and death; it blocks run, attack, damage and update until regen
     * clears it.
     */
    boolean _isKnockdown;
    /**
     * True during the post-attack cooldown; update starts neither an attack nor a run while it is
     * set.
     */
    boolean _isAttackDelay;

    /**
     * These three labels exist only in QA mode, so every access is guarded by isQAmode.
     */
    CCLabelAtlas hpLebel;
    CCLabelAtlas powerLebel;
    CCLabelAtlas damageLebel;

    DataManager dataManager;

    /**
     * The node gets an empty texture of its own; what is seen comes from the tagged child sprites.
     */
    public YellowDingSprite() {
        CCTexture2D texture = new CCTexture2D();
        this.setTexture(texture);

        this.initYellowDing();
    }

    /**
     * Reads entry "y" of the enemy plist; each listed key must be present, or the toString call
     * fails. Power rises and respawn time falls linearly with the story stage, and respawn time
     * never drops below the minimum.
     */
    public void initYellowDing() {
        NLog.d("wolfboy", "# YellowDingSprite #");

        dataManager = DataManager.sharedManager();
        context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());

        String fullPath = "objectTexture/16bit/EnemyProperty.plist";

        HashMap<String, Object> property = PlistParser.parse(fullPath);
        // The cast requires entry "y" to be a dictionary.
        HashMap<String, Object> enemyProperty = (HashMap<String, Object>) property.get("y");

        _hp = Float.valueOf(enemyProperty.get("hp").toString());
        _power = Float.valueOf(enemyProperty.get("power").toString());
        _regenTime = Float.valueOf(enemyProperty.get("regenTime").toString());
        _moveLength = Float.valueOf(enemyProperty.get("moveLength").toString());
        _followLength = Float.valueOf(enemyProperty.get("followLength").toString());
        _attackLength = Float.valueOf(enemyProperty.get("attackLength").toString());
        _attackDelay = Float.valueOf(enemyProperty.get("attackDelay").toString());
        _transformGagePoint = Float.valueOf(enemyProperty.get("transformGagePoint").toString());

        // Example: power 10, ratio 0.5, stage 4 gives 12; regenTime 5, decrease 0.3, stage 4 gives
        // 3.8, and a minimum of 4 raises it to 4.
        _power = _power + (dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage());
        _regenTime = _regenTime - (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());

        if (_regenTime < dataManager.getMinimumRegenTime()) {
            _regenTime = dataManager.getMinimumRegenTime();
        }
    }

    /**
     * Must run once after the sprite is placed and scaled and before update or damage, which
     * depend on the spawn values, the full HP and, in QA mode, the labels created here.
     */
    public void saveProperty() {
        _originScaleX = this.getScaleX();
        _originScaleY = this.getScaleY();
        _oringX = this.getPosition().x;
        _oringY = this.getPosition().y;

        // Stage 1 keeps the plist HP; later stages add (ratio × stage)^1.2. Example: hp 20, ratio
        // 2, stage 3 adds 6^1.2 ≈ 8.59 for about 28.59.
        if (dataManager.getStoryCurrentStage() == 1) {
            _originHp = _hp;
        } else {
            _originHp = _hp
                    + (float) Math.pow((dataManager.getIncreaseEnemyHpRatio() * dataManager.getStoryCurrentStage()), 1.2f);
        }

        // A sprite scaled below 1 starts with proportionally less HP while _originHp stays full.
        // Example: _originHp 30 at scaleY 0.8 starts at 24, but regen restores 30.
        if (_originScaleY < 1) {
            _hp = _originHp * _originScaleY;
        } else {
            _hp = _originHp;
        }

        // QA labels show HP, power and last damage at y -50, 0 and 30, with z 60 so they draw
        // above the state sprites.
        if (dataManager.isQAmode()) {
            hpLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            
            String str = String.format("%.01f/%.01f", _hp, _originHp);
            hpLebel.setString(str);
            hpLebel.setPosition(CGPoint.ccp(0, -50));
            hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            this.addChild(hpLebel, 60);

            powerLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            
            str = String.format("%.01f", _power);
            
            powerLebel.setString(str);
            powerLebel.setPosition(CGPoint.ccp(0, 0));
            powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            this.addChild(powerLebel, 60);

            damageLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
            
            str = String.format("%.01f", 0f);
            
            damageLebel.setString(str);
            damageLebel.setPosition(CGPoint.ccp(0, 30));
            damageLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            this.addChild(damageLebel, 60);

            hpLebel.draw(CCDirector.gl);
            powerLebel.draw(CCDirector.gl);
            damageLebel.draw(CCDirector.gl);
        }
    }

    /**
     * Plays the looping run frames with one hop, then after 0.4 s moves the node and calls
     * runFinish, which shows ready. update calls run again once _isRun is cleared, so ready and
     * run alternate while the enemy is idle in range.
     */
    public void run() {
        if (_isOnRun || _isDie || _isKnockdown) {
            return;
        }

        hideAll();

        _isRun = true;
        _isOnRun = true;

        int rnd = 0;
        int dir = 0;

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_03.png"));
        sprite.setPosition(CGPoint.ccp(0f, 0f));

        CCAnimation ani = CCAnimation.animation("run", 0.2f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_03.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_04.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_05.png"));

        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

        // A jump with zero displacement followed by its reverse, after a 0.2 s wait, is a single
        // hop in place that lands where it started.
        CCJumpBy move = CCJumpBy.action(0.2f, CGPoint.ccp(0f, 0f), 20f, 1);
        CCJumpBy move_back = move.reverse();

        CCDelayTime delay2 = CCDelayTime.action_3(0.2f);
        sprite.runAction(CCRepeat.action(CCSequence.actions(delay2, move, move_back), 1));

        // The direction is the sign of the facing scale. Example: moveLength 30, random 7 and
        // scaleX 1 move the sprite -37 over 0.2 s after a 0.4 s wait.
        dir = (int) Math.signum(this.getScaleX());

        // In ghost mode half the runs are reversed, so the sprite wanders instead of stepping one
        // way.
        if (dataManager.isGhostMode()) {
            if (Math.abs((new Random()).nextInt()) % 2 == 0) {
                dir = dir * -1;
            }
        }

        // Adds 0 to 9 units to the step so that several enemies do not move in lockstep.
        rnd = Math.abs((new Random()).nextInt()) % 10;

        CCDelayTime delay = CCDelayTime.action_3(0.4f);
        CCMoveBy action = CCMoveBy.action_3(0.2f, CGPoint.ccp((_moveLength + rnd) * dir * -1f, 0f));

        CCSequence seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "runFinish"));
        this.runAction(seq);

        this.addChild(sprite, 0, yellowDingEnum.kTagRun.tag);
    }

    public void runFinish() {
        this.readyFight();
    }

    /**
     * Shows the looping idle frames and clears the run, attack and damage flags, which lets update
     * start a new run or attack. hideAll clears _isOnReadyFight, so the guard only blocks repeats
     * until another state is shown.
     */
    public void readyFight() {
        if (_isOnReadyFight || _isDie || _isOnDamage || _isKnockdown) {
            return;
        }

        this.hideAll();
        
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_00.png"));
        sprite.setPosition(CGPoint.ccp(0f, 0f));

        CCAnimation ani = CCAnimation.animation("ready", 0.2f);

        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_01.png"));
        
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
        
        this.addChild(sprite, 0, yellowDingEnum.kTagReadyFight.tag);

        _isOnReadyFight = true;
        _isReadyFight = true;
        _isOnDamage = false;
        _isAttack = false;
        _isOnAttack = false;
        _isRun = false;
        _isOnRun = false;
    }

    /**
     * Lunges at the hero: after 0.15 s attackApply tests the hit, then the node moves forward and
     * up over 0.2 s, comes back in 0.2 s and calls attackFinish, 0.55 s in all.
     */
    public void attack() {
        if (_isOnAttack || _isDie || _isKnockdown) {
            return;
        }

        NLog.d("wolfboy", "# YellowDingSprite attack #");

        _isOnAttack = true;

        this.hideAll();

        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.enemy_attack_snd);

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_06.png"));
        sprite.setPosition(CGPoint.ccp(0f, 0f));

        CCAnimation ani = CCAnimation.animation("attack", 0.05f);

        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_06.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_07.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_08.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_09.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_10.png"));

        sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

        CCDelayTime delay = CCDelayTime.action_3(0.15f);
        // The lunge goes against the facing sign and 20 up; with scaleX 1 it moves by (-20, 20)
        // and the reverse brings it back.
        CCMoveBy action = CCMoveBy.action_3(0.2f, CGPoint.ccp(20f * this.getScaleX() * -1f, 20f));
        CCMoveBy action_back = action.reverse();

        CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "attackApply"), action, action_back,
                CCCallFunc.action(this, "attackFinish"));
        this.runAction(seq);

        this.addChild(sprite, 0, yellowDingEnum.kTagAttack.tag);
    }

    /**
     * The cooldown has to be scheduled after readyFight, because readyFight's hideAll stops all
     * node actions and would cancel it.
     */
    public void attackFinish() {
        _isAttackDelay = true;
        this.readyFight();

        CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);

        CCSequence seq = CCSequence.actions(attackDelay, CCCallFunc.action(this, "attackDelayFinish"));

        this.runAction(seq);
    }

    /**
     * Any later hideAll stops this pending callback, which is why damageFinish and regen also
     * clear the flag.
     */
    public void attackDelayFinish() {
        _isAttackDelay = false;
    }

    /**
     * Offset from the hero is map x plus local x minus hero center and the hero's first-end move;
     * the same formula appears in damage, update and createCoin. The hit lands only if the
     * truncated distance is below attackLength, so 59.7 against 60 hits.
     */
    public void attackApply() {
        float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter()
                - dataManager.getHeroMapFirstEndMoveX();
        NLog.d("wolfboy", "# YellowDingSprite attackApply 0 # : %f");
        int aLength = (int) Math.abs(length);

        // attackLength 보다 거리가 작아야 공격적용
        if (aLength < _attackLength && !dataManager.isGhostMode()) {
            NLog.d("wolfboy", "# YellowDingSprite attackApply 1 #");
            // The hit is written to DataManager for the hero side to consume: the damaged count
            // goes up, and the flag, kind 1, this enemy's power and the push direction are set.
            dataManager.setDamagedNum( dataManager.getDamagedNum() + 1);
            
            dataManager.setDamage(true);
            dataManager.setDamageKind(1);
            dataManager.setDamagedAmount(_power);

            // The push direction follows this enemy's facing sign: positive scale gives 1,
            // otherwise -1.
            if (this.getScaleX() > 0) {
                dataManager.setDamagedDir(1);
            } else {
                dataManager.setDamagedDir(-1);
            }

        }
    }

    /**
     * Applies one hit of the given kind. The guards drop repeat hits from the same hero attack,
     * any hit during knockdown or after the hero's death, and any hit during a non-ice damage
     * state.
     */
    public void damage(int damagedKind) {
        // 1번 타격 이후 연속 타격 맞을 수 없음.
        if (_isOnDamage && !_isIceDamaged) {
            return;
        }

        // attackNum identifies the hero's current attack; a match means this attack already hit.
        if (dataManager.getAttackNum() == _damageAttackNum) {
            return;
        }

        if (_isKnockdown) {
            return;
        }

        if (dataManager.isDie()) {
            return;
        }

        // showDamageEffect reads this to pick the effect and to set the ice state.
        _damagedKind = damagedKind;

        // Faces the side given by the caller's _damagedDir: negative gives negative scale, zero or
        // positive gives the original scale.
        if (_damagedDir < 0) {
            this.scaleX_ = -_originScaleX;
        } else {
            this.scaleX_ = _originScaleX;
        }

        // The combo count goes up for every accepted hit, killing hits included.
        dataManager.setComboCount(dataManager.getComboCount() + 1);

        _damageAttackNum = dataManager.getAttackNum();

        float damage;
        // Multiplier starts at the non-critical ratio and is replaced if the hit is critical.
        float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();

        // 치명타 체크
        float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter()
                - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int) Math.abs(length);
        _isCritical = false;

        // Critical when the distance is within half the critical width of the critical length.
        // Example: length 80, width 20 makes distances 71 to 89 critical; 70 gives a difference of
        // exactly 10 and is not.
        if (Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth() / 2.0f) {
            _isCritical = true;
            dataManager.setCriticalDamaged(true);
            _ciriticalPower = dataManager.getCriticalPowerRatio();
        }

        // 대쉬공격일 때 혹은 일반 공격일 때
        if (dataManager.isDashAttack()) {
            dataManager.setDoZoom(true);

            // Dash multiplies the base power by the dash ratio and wolf uses wolf power; only the
            // plain non-wolf hit uses the weapon ratio. Example: power 10, weapon ratio 1.5,
            // critical 2 gives 30.
            if (dataManager.isWolf()) {
                damage = dataManager.getWolfPower() * dataManager.getDashAttackPowerRatio() * (_ciriticalPower);
            } else {
                damage = dataManager.getPower() * dataManager.getDashAttackPowerRatio() * (_ciriticalPower);
            }
        } else {
            if (dataManager.isWolf()) {
                damage = dataManager.getWolfPower() * (_ciriticalPower);
            } else {
                damage = dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio() * (_ciriticalPower);
            }
        }

        _hp -= damage;

        // A surviving hit plays the damage state; otherwise HP is clamped to 0 and knockdown
        // begins.
        if (_hp > 0) {
            NLog.d("wolfboy", "# YellowDingSprite damage 2 #");
            
            this.hideAll();

            _isOnDamage = true;

            SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);

            CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_11.png"));
            sprite.setPosition(CGPoint.ccp(0f, 0f));

            CCAnimation ani = CCAnimation.animation("damage", 0.1f);
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_11.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_12.png"));

            sprite.runAction(CCAnimate.action(ani, false));

            // Knockback is 15 by default, 10 for attack kind 0, 20 for kind 1 and 5 while iced,
            // pushed along the facing set above in a 0.02 s jump 10 high.
            int move = 15;

            if (dataManager.getAttackKind() == 0) {
                move = 10;
            } else if (dataManager.getAttackKind() == 1) {
                move = 20;
            }

            // _isIceDamaged still holds the state left by earlier hits here, since
            // showDamageEffect below updates it for this hit.
            if (_isIceDamaged) {
                move = 5;
            }

            CCJumpBy action = CCJumpBy.action(0.02f, CGPoint.ccp(move * this.getScaleX(), 0f), 10f, 1);

            // Must run before the sequence below, because it sets _isIceDamaged, which
            // damageFinish later clears.
            this.showDamageEffect();

            CCDelayTime delay;

            // 대쉬공격일 경우
            if (dataManager.isDashAttack()) {
                // A dash stun lasts 0.05 s.
                delay = CCDelayTime.action_3(0.05f);
            } else {
                // 늑대일 경우
                if (dataManager.isWolf()) {
                    // A wolf hit stuns for 0.03 s.
                    delay = CCDelayTime.action_3(0.03f);
                } else {
                    // 얼음일때
                    if (_damagedKind == 4) {
                        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.iced_snd);
                        // An ice hit stuns for 2 s, against 0.4 s for any other hit.
                        delay = CCDelayTime.action_3(2.0f);
                    } else {
                        delay = CCDelayTime.action_3(0.4f);
                    }

                }
            }

            if (_isCritical) {
                this.criticalEffect();
            }

            // After the push and the stun, damageFinish returns the enemy to ready.
            CCSequence seq = CCSequence.actions(action, delay, CCCallFunc.action(this, "damageFinish"));
            this.runAction(seq);

            this.addChild(sprite, 0, yellowDingEnum.kTagDamage.tag);
        } else {
            _hp = 0;
            this.knockdown();
        }

        // The damage label shows the computed damage even for a killing blow, while HP shows 0.
        if (dataManager.isQAmode()) {
            hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
            damageLebel.setString(String.format("%.01f", damage));
        }
    }

    /**
     * Knockdown sets its flag first, so damage, run, attack and update stop at once; after 0.18 s
     * the node is thrown and die runs.
     */
    public void knockdown() {
        if (_isKnockdown) {
            return;
        }

        _isKnockdown = true;

        this.hideAll();

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_11.png"));
        sprite.setPosition(CGPoint.ccp(0f, 0f));

        CCDelayTime delay = CCDelayTime.action_3(0.18f);
        // The throw follows the facing scale; with scaleX 1 it lands 60 right and 10 down after a
        // jump 40 high.
        CCJumpBy action = CCJumpBy.action(0.15f, CGPoint.ccp(60f * this.getScaleX(), -10f), 40f, 1);

        CCSequence seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "die"));
        this.runAction(seq);

        this.addChild(sprite, 0, yellowDingEnum.kTagKnockdown.tag);

        if (_isCritical) {
            this.criticalEffect();
        }

        this.showDamageEffect();

        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
    }

    /**
     * Ends the damage state: clears ice, damage and cooldown flags, since hideAll in readyFight
     * would cancel a pending attackDelayFinish anyway.
     */
    public void damageFinish() {
        _isIceDamaged = false;
        _isOnDamage = false;
        _isAttackDelay = false;

        this.readyFight();
    }

    /**
     * Plays the death frames. The kill flag and the achievement counts are updated at once, while
     * coins and score arrive later through the sprite's callbacks.
     */
    public void die() {
        if (_isDie) {
            return;
        }

        this.hideAll();

        _isDie = true;

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
        sprite.setPosition(CGPoint.ccp(0f, 0f));

        CCAnimation ani = CCAnimation.animation("die", 0.07f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_21.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_22.png"));

        sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));

        CCDelayTime delay = CCDelayTime.action_3(0.14f);
        CCMoveBy action = CCMoveBy.action_3(0.05f, CGPoint.ccp(30f, 0f));
        CCFadeOut alpha = CCFadeOut.action_3(0.3f);

        // These run on the child sprite, not the node: shift 30 right, createCoin, wait 0.14 s,
        // fade over 0.3 s, then dieFinish. The separate upward move runs alongside.
        CCSequence seq = CCSequence.actions(action, CCCallFunc.action(this, "createCoin"), delay, alpha,
                CCCallFunc.action(this, "dieFinish"));
        sprite.runAction(seq);

        this.addChild(sprite, 0, yellowDingEnum.kTagDie.tag);

        CCMoveBy up = CCMoveBy.action_3(0.3f, CGPoint.ccp(0f, 30f));
        sprite.runAction(up);

        // 업적 카운트 증가
        dataManager.updateAchievementElementCount(0);

        // 늑대모드일 때 업적 카운트 추가 증가
        if (dataManager.isWolf()) {
            dataManager.updateAchievementElementCount(7);
        }

        dataManager.setKillEnemy(true);

    }

    /**
     * Rewards scale with full HP plus power, rounded up: 40.6 gives 9 coins with divisor 5, or 4
     * with divisor 12 in game mode 3.
     */
    public void createCoin() {
        dataManager.setMoonCreate(true);

        if (dataManager.getGameMode() == 3) {
            dataManager.setCoinCount(dataManager.getCoinCount() + (int) Math.ceil((_originHp + _power) / 12f));
        } else {
            dataManager.setCoinCount(dataManager.getCoinCount() + (int) Math.ceil((_originHp + _power) / 5f));
        }

        dataManager.setKillCount(dataManager.getKillCount() + 1);

        // Stores the death point with x relative to the hero, as in attackApply, and y in local
        // coordinates.
        dataManager.setEnemyDieX(dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter()
                - dataManager.getHeroMapFirstEndMoveX());
        dataManager.setEnemyDieY(this.getPosition().y);

        if (!dataManager.isWolf()) {
            dataManager.setMoonGageAmount(dataManager.getMoonGageAmount() + _transformGagePoint);
        }
    }

    /**
     * Adds (full HP + power) × score ratio truncated, so 40.6 × 10 adds 406. Then it removes the
     * death sprite and schedules regen after _regenTime.
     */
    public void dieFinish() {
        dataManager.setScore((int) (dataManager.getScore() + ((_originHp + _power) * dataManager.getScoreRatio())));

        this.hideAll();

        CCDelayTime delay = CCDelayTime.action_3(_regenTime);
        CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));
        this.runAction(seq);
    }

    /**
     * Respawns only while the stage budget is above zero, using up one each time; at zero _isDie
     * stays set and update keeps skipping this enemy.
     */
    public void regen() {
        if (dataManager.getStageMaxRegenEnemyNum() > 0) {
            dataManager.setStageMaxRegenEnemyNum( dataManager.getStageMaxRegenEnemyNum() - 1);

            _hp = _originHp;
            _isDie = false;
            _isAttackDelay = false;
            _isKnockdown = false;
            // _isOnRegen makes update skip the follow logic until readyFight's hideAll clears it
            // after the blink.
            _isOnRegen = true;
            _isIceDamaged = false;
            _isOnDamage = false;

            this.setPosition(CGPoint.ccp(_oringX, _oringY));

            CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("yDing_00.png"));
            sprite.setPosition(CGPoint.ccp(0f, 0f));

            // Added under the ready tag so the hideAll in readyFight removes this blinking
            // placeholder.
            this.addChild(sprite, 0, yellowDingEnum.kTagReadyFight.tag);

            // Blinks 5 times over 0.4 s, waits 0.5 s, then shows ready.
            CCBlink blink = CCBlink.action(0.4f, 5);
            CCDelayTime delay = CCDelayTime.action_3(0.5f);

            sprite.runAction(CCSequence.actions(blink, delay, CCCallFunc.action(this, "readyFight")));

            if (dataManager.isQAmode()) {
                hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
                damageLebel.setString(String.format("%.01f", 0f));
            }
        }
    }

    /**
     * Picks the hit effect: hammer frames for weapon 2, fire or ice frames for long-weapon hits of
     * kind 3 or 4, otherwise the default burst. Wolf and dash hits always get the default. It also
     * sets the ice flag that damage, update and damageFinish read.
     */
    public void showDamageEffect() {
        // 데미지 이펙트 표시
        CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
        CCSprite spriteD;

        // 해머데미지 이펙트
        if (dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));

            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));

        } else if (dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            // 불 데미지 이펙트
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));

            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));

        } else if (dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            // 얼음 데미지 이펙트
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));

            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));

        } else {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));

            // Two sword frames are played first only for a knockdown blow with weapon 1.
            if (_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
            }

            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
        }

        CCFadeOut alpha2;

        // Ice effects fade over 3 s against 0.1 s for others, and the ice flag lets later hits
        // land during the stun and stops update from turning the sprite.
        if (_damagedKind == 4) {
            _isIceDamaged = true;
            alpha2 = CCFadeOut.action_3(3.0f);
        } else {
            _isIceDamaged = false;
            alpha2 = CCFadeOut.action_3(0.1f);
        }

        spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), alpha2));

        // z 1 keeps the effect above the state sprite at z 0.
        this.addChild(spriteD, 1, yellowDingEnum.kTagDamageEffect.tag);
    }

    /**
     * Adds a looping critical burst at (-10, -10), scaled 0.8 at z 10; it loops until hideAll
     * removes it.
     */
    public void criticalEffect() {

        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));

        CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));

        sprite.setPosition(CGPoint.ccp(-10f, -10f));
        sprite.setScaleX(0.8f);
        sprite.setScaleY(0.8f);

        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

        this.addChild(sprite, 10, yellowDingEnum.kTagCriticalEffect.tag);
    }

    /**
     * Clears the current state: stops every node action, including pending callbacks such as
     * runFinish, attackDelayFinish and regen, removes each tagged child and its actions, and puts
     * y back to spawn height while keeping x.
     */
    public void hideAll() {
        this.stopAllActions();

        CCSprite sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagReadyFight.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagRun.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagAttack.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagDamage.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagKnockdown.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagDie.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagDamageEffect.tag);
        this.isRemove(sprite);

        sprite = (CCSprite) this.getChildByTag(yellowDingEnum.kTagCriticalEffect.tag);
        this.isRemove(sprite);

        this.setPosition(CGPoint.ccp(this.getPosition().x, _oringY));

        _isOnReadyFight = false;
        _isOnRegen = false;
    }

    /**
     * Per-frame logic, skipped entirely during knockdown and death.
     */
    @Override
    public void update(float aDelta) {
        if (_isDie || _isKnockdown) {
            return;
        }

        float length = dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter()
                - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int) Math.abs(length);

        // 마지막과 첫번째 위치할때는 무조건 그림.
        if (this.getPosition().x < 550 || this.getPosition().x > dataManager.getMapEndX() - 750f) {
            this.setVisible(true);
        } else {
            // Between the map edges the sprite is hidden beyond 300 units from the hero; 301 hides
            // it, 300 shows it.
            if (aLength > 300) {
                this.setVisible(false);
            } else {
                this.setVisible(true);
            }
        }

        // 따라가는 거리보다 가까이 있거나 보이는 상태면 따라간다.
        if (aLength < _followLength || this.visible_ == true) {

            // During the respawn blink the enemy neither turns nor attacks nor takes hits.
            if (_isOnRegen) {
                return;
            }

            // 얼음 데미지를 입었을때는 방향을 전환하지 않는다.
            if (!_isIceDamaged) {
                // Faces the hero unless iced or in ghost mode. The QA labels copy the node's
                // scaleX, so their net scale is the square and never negative, and the text is not
                // mirrored.
                if (!dataManager.isGhostMode()) {
                    if (length > 0) {
                        this.setScaleX(_originScaleX);
                    } else {
                        this.setScaleX(-_originScaleX);
                    }
                    
                    if (dataManager.isQAmode()) {
                        hpLebel.setScaleX(this.getScaleX());
                        powerLebel.setScaleX(this.getScaleX());
                        damageLebel.setScaleX(this.getScaleX());
                    }
                }
            }

            int rnd = Math.abs((new Random()).nextInt()) % 2;
            int idx = 0;

            // 공격가능할 거리보다 가까이 있으면 공격한다.
            if (aLength < _attackLength - 5f && !dataManager.isGhostMode() && !_isOnDamage && !_isOnAttack
                    && !_isAttackDelay && !dataManager.isDie() && !_isAttack) {
                if (idx == 0) {
                    // The start test uses attackLength minus 5, so attackApply's test against the
                    // full length has margin. _isAttack is set even when a jump or dash blocks
                    // attack(); readyFight clears it.
                    _isAttack = true;

                    if (!_isOnAttack && !dataManager.isOnJump() && !dataManager.isDashAttack()) {
                        NLog.d("wolfboy", String.format("# YellowDingSprite ATTACK # : %f", length));
                        this.attack();
                    }
                }
            }

            // A melee hit lands when the hero is within its attack length plus weapon bonus, is in
            // the attack moment or dashing, and is not jumping.
            if (aLength < dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength()
                    && (dataManager.isAttackMoment() || dataManager.isDashAttack()) && !dataManager.isJump()) {

                int hx = dataManager.getHeroScaleX();

                // The hero must face the enemy: length 40 with hero scale 1 hits, with -1 it does
                // not. The hero's scale becomes the push side.
                if ((length > 0 && hx > 0) || (length < 0 && hx < 0)) {
                    _damagedDir = hx;
                    this.damage(0);
                }
            }

            // 원거리 무기 타격 체크
            this.checkLongWeapon();

            // Starts the run cycle when idle; run sets _isRun, so the readyFight fallback below is
            // skipped in the same frame.
            if (!_isRun && !_isOnDamage && !_isOnAttack && !_isAttackDelay) {
                this.run();
            }

            if (!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() && !_isAttackDelay) {
                this.readyFight();
            }

            // Keeps the enemy 104 units inside the map end; with mapEndX 3000 it stops at 2896,
            // and x below 10 jumps to 50.
            if (this.getPosition().x > dataManager.getMapEndX() - 104f) {
                this.setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104f, this.getPosition().y));
            }

            if (this.getPosition().x < 10) {
                this.setPosition(CGPoint.ccp(50f, this.getPosition().y));
            }
        }
    }

    /**
     * Tests four hero projectile slots against this enemy's local position, each within 50
     * horizontally and 40 vertically. A hit marks the slot and calls damage with the slot's type
     * as the kind. Example: a projectile at x 120 against the enemy at 150 differs by -30, so it
     * hits and faces direction 1.
     */
    public void checkLongWeapon() {
        if (!dataManager.isOnLongWeapon()) {
            return;
        }

        float fireLength = 50f;
        float fireHeight = 40f;

        if (Math.abs(dataManager.getHeroFireX1() - this.getPosition().x) < fireLength
                && Math.abs(dataManager.getHeroFireY1() - this.getPosition().y) < fireHeight) {
            if (dataManager.getHeroFireX1() - this.getPosition().x < 0) {
                _damagedDir = 1;
            } else {
                _damagedDir = -1;
            }

            // The slot is marked hit even when damage then drops the hit, for example a second
            // slot within the same hero attack number.
            dataManager.setHitHeroFireX1(true);

            this.damage(dataManager.getHeroFire1Type());
        }

        if (Math.abs(dataManager.getHeroFireX2() - this.getPosition().x) < fireLength
                && Math.abs(dataManager.getHeroFireY2() - this.getPosition().y) < fireHeight) {
            if (dataManager.getHeroFireX2() - this.getPosition().x < 0) {
                _damagedDir = 1;
            } else {
                _damagedDir = -1;
            }

            dataManager.setHitHeroFireX2(true);

            this.damage(dataManager.getHeroFire2Type());
        }

        if (Math.abs(dataManager.getHeroFireX3() - this.getPosition().x) < fireLength
                && Math.abs(dataManager.getHeroFireY3() - this.getPosition().y) < fireHeight) {
            if (dataManager.getHeroFireX3() - this.getPosition().x < 0) {
                _damagedDir = 1;
            } else {
                _damagedDir = -1;
            }

            dataManager.setHitHeroFireX3(true);

            this.damage(dataManager.getHeroFire3Type());
        }

        if (Math.abs(dataManager.getHeroFireX4() - this.getPosition().x) < fireLength
                && Math.abs(dataManager.getHeroFireY4() - this.getPosition().y) < fireHeight) {
            if (dataManager.getHeroFireX4() - this.getPosition().x < 0) {
                _damagedDir = 1;
            } else {
                _damagedDir = -1;
            }

            dataManager.setHitHeroFireX4(true);

            this.damage(dataManager.getHeroFire4Type());
        }
    }

    /**
     * Removes a tagged child if present, stopping its actions first; a null lookup is ignored.
     */
    public void isRemove(CCSprite spriteTemp) {
        if (spriteTemp != null) {
            spriteTemp.stopAllActions();
            this.removeChild(spriteTemp, true);
        }
    }

    /**
     * Clears the context before the base cleanup, so any later context.get() returns null.
     */
    @Override
    public void cleanup() {
        context.clear();
        super.cleanup();
    }
}
