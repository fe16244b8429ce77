/*
 * Drives a lightning enemy that drops a bolt at a random spot near the current map scroll and
 * damages the hero if it lands close. Each frame, update shows or hides the node by its distance
 * to the hero. While no bolt is active, update calls attack if the DataManager create-thunder flag
 * that matches thunderNum (0, 1 or 2) is set. attack plays the strike on a child sprite and
 * schedules attackApply after 0.56 s, then removeMe. removeMe clears _isCreated, so a flag that
 * stays set triggers the next strike.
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

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class ThunderSprite extends SpriteBase {

    public static enum ThunderSpriteEnum {
        kTagAttack(0);

        public final int tag;
        ThunderSpriteEnum(int tag) {
            this.tag = tag;
        }
    }

    int _damageAttackNum;
    float _hp;
    /**
     * True from attack until removeMe; update starts a new strike only while it is false.
     */
    boolean _isCreated;
    boolean _isDie;
    boolean _isKnockdown;
    boolean _isOnDamage;
    boolean _isOnReadyFight;
    float _originHp;
    /**
     * Damage dealt per hit: loaded in initThunderSprite and raised by stage.
     */
    float _power;
    float _transformGagePoint;

    private WeakReference<Context> context;

    DataManager dataManager;

    /**
     * Selects which of the three DataManager create-thunder flags this instance answers to; any
     * other value never starts a strike.
     */
    int thunderNum;

    public int getThunderNum() {
        return thunderNum;
    }

    public void setThunderNum(int thunderNum) {
        this.thunderNum = thunderNum;
    }

    public ThunderSprite() {
        // The node itself gets an empty texture; the visible bolt is the child sprite added in
        // attack.
        setTexture(new CCTexture2D());
        initThunderSprite();
    }

    public void initThunderSprite() {
        NLog.d("wolfboy", "# HpGhost #");
        // The application context is held weakly and read in attackApply to play the sound effect.
        context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());

        dataManager = DataManager.sharedManager();
        // Reads the "m" dictionary; thunderAttackPower must be present there, and its string form
        // is parsed as a float.
        HashMap<String, Object> enemyProperty = (HashMap<String, Object>)PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("m");
        for (int i = 0; i < enemyProperty.size(); i++) {
            _power = Float.valueOf(enemyProperty.get("thunderAttackPower").toString());

        }
        // attack power grows with the current story stage
        _power += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
    }

    /**
     * Only logs the thunder number; no state is recorded.
     */
    public void saveProperty() {
        NLog.d("wolfboy", String.format("my Thunder NUM : %d", thunderNum));
    }

    public void readyFight() {
        // nop
    }

    public void attack() {
        NLog.d("wolfboy", String.format("THUNDER ATTACK : %d", thunderNum));
        // Asks DataManager for a white screen flash for this strike.
        dataManager.setBlinkWhiteScreen(true);
        // Set first so that later updates skip starting a second strike while this one is running.
        this._isCreated = true;

        CCSprite newAttack = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill00.png"));

        Random generator = new Random();
        // Random offset below 480 added to abs(bgMapX); e.g. offset 200 with bgMapX -1000 gives x
        // 1200 at a fixed height of 180.
        int randomX = Math.abs(generator.nextInt()) % 480;

        setPosition(CGPoint.ccp( randomX + Math.abs(dataManager.getBgMapX()) , 180));

        // Nine frames at 0.07 s span 0.63 s on the child, while the node's own sequence removes
        // the child at 0.56 s.
        CCAnimation animation = CCAnimation.animation("attack", 0.07f);
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill00.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill01.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill02.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill01.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill02.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill03.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill04.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill05.png"));
        animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mook_skill06.png"));

        newAttack.runAction(CCSequence.actions(CCAnimate.action(animation, false)));

        CCDelayTime delay = CCDelayTime.action_3(0.56f);

        // attackApply and removeMe run back to back after the delay, so damage is checked once per
        // strike.
        CCCallFunc callFunc = CCCallFunc.action(this, "attackApply");
        CCCallFunc callFunc2 = CCCallFunc.action(this, "removeMe");
        runAction(CCSequence.actions(delay, callFunc, callFunc2));

        addChild(newAttack, 0, ThunderSpriteEnum.kTagAttack.tag);
    }

    public void attackApply() {
        SoundEngine.sharedEngine().playEffect( context.get(), R.raw.thunder_snd);

        dataManager.setVibrationNum(4);
        // Signed offset of the bolt from the hero: map scroll plus node x, minus the hero center
        // and the hero's extra move offset; positive means the bolt is to the right.
        float distanceHero = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int) Math.abs(distanceHero); // 절대값!

        // Hits only within 80 units and never while the hero jumps or is in ghost mode; e.g.
        // offset -60 hits with direction -1, offset 90 misses.
        if (aLength < 80 && !dataManager.isOnJump() && !dataManager.isGhostMode()) {
            // The damage counter rises only on a hit.
            dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);

            dataManager.setDamage(true);
            dataManager.setDamageKind(1);
            dataManager.setDamagedAmount(_power);

            if(distanceHero > 0) {
                dataManager.setDamagedDir(1); // 히어로의 우측에 있니?
            } else {
                dataManager.setDamagedDir(-1);
            }
        }
    }

    public void removeMe() {
        _isCreated = false;

        // Stops this node's delay sequence, of which removeMe is the last step.
        stopAllActions();

        CCSprite spriteTemp;
        spriteTemp = (CCSprite)getChildByTag(ThunderSpriteEnum.kTagAttack.tag);
        if (spriteTemp != null) {
            spriteTemp.stopAllActions();
            removeChild(spriteTemp, true);
        }
    }

    @Override
    public void update(float aDelta) {
        // hide the thunder while it is far from the hero
        float distance = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int) Math.abs(distance); // 절대값!
        // E.g. offset 600 hides the bolt and offset -300 shows it.
        if (aLength > 500) {
            setVisible (false);
		} else {
            setVisible(true);
		}


        // Only this instance's own flag is checked; DataManager owns the flags, so a set flag
        // restarts a strike each time removeMe clears _isCreated.
        if (!_isCreated) {

            if (thunderNum == 0 && dataManager.isCreateThunder0()) {

                attack();
            }
            if (thunderNum == 1 && dataManager.isCreateThunder1()) {


                attack();
            }
            if (thunderNum == 2 && dataManager.isCreateThunder2()) {

                attack();
            }
        }
    }


    @Override
    public void cleanup() {
        // Drops the weak context reference before the base cleanup runs.
        context.clear();
        super.cleanup();
    }


}
