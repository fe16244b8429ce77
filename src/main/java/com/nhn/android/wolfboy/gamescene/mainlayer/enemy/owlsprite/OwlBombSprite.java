/*
 * Drives an owl bomb that explodes on command from a shared notification center and damages the
 * hero when near. initOwlBombSprite loads power and hit radius from the "o" property dictionary
 * and registers the sprite as an Observer. An "applyOwlBomb" notification reaches every registered
 * bomb, but only the one whose myNum equals DataManager's bomb number acts. That bomb clears any
 * earlier blast and plays an explosion at the given x. It applies damage after 0.34 s, fades out,
 * then marks itself dead. Each frame, update turns the sprite to face the hero, and attackApply
 * later reads that facing to pick the knockback direction.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.owlsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class OwlBombSprite extends SpriteBase implements Observer {

    public static enum OwlBombSpriteEnum {
        kTagWait(0),
        kTagRun(1),
        kTagReadyFight(2),
        kTagAttack(3),
        kTagDash(4),
        kTagJump(5),
        kTagDamage(6),
        kTagDie(7),
        kTagDamageEffect(8),
        kTagCriticalEffect(9),
        kTagKnockdown(10);

        public final int tag;
        OwlBombSpriteEnum(int tag) {
            this.tag = tag;
        }
    }

    private WeakReference<Context> context;

    DataManager dataManager;

    float _attackDelay;
    /**
     * Hit radius from the plist; attackApply compares the absolute hero offset against it.
     */
    float _attackLength;
    int _damageAttackNum;
    int _damagedDir;
    int _damagedKind;
    float _hp;
    boolean _isAttack;
    boolean _isAttackApply;
    boolean _isDie;
    boolean _isIceDamaged;
    boolean _isKnockdown;
    boolean _isOnAttack;
    boolean _isOnDamage;
    boolean _isOnReadyFight;
    boolean _isOnRun;
    boolean _isReadyFight;
    boolean _isRun;
    float _moveLength;
    float _originHp;
    float _power;
    float _regenTime;
    float _transformGagePoint;

    boolean _isOnRegen;
    boolean _isCritical;
    float _oringY;
    float _oringX;
    float _originScaleY;
    /**
     * Recorded by saveProperty; update uses it or its negation as the facing scale, and it stays 0
     * until saveProperty runs.
     */
    float _originScaleX;
    float _curX;
    float _followLength;

    /**
     * Compared with DataManager.getOlwBombNum() to decide which bomb reacts to a notification.
     */
    int myNum;

    public int getMyNum() {
        return myNum;
    }

    public void setMyNum(int myNum) {
        this.myNum = myNum;
    }

    public OwlBombSprite() {
        // The node itself gets an empty texture; the explosion is a child sprite.
        setTexture(new CCTexture2D());
        initOwlBombSprite();
    }

    public void initOwlBombSprite() {
        NLog.d("wolfboy", "# HpGhost #");
        context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());

        dataManager = DataManager.sharedManager();
        // power, attackLength and transformGagePoint must each exist in the "o" dictionary as
        // parseable numbers.
        HashMap<String, Object> enemyProperty = (HashMap<String, Object>)PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("o");
        for (int i = 0; i < enemyProperty.size(); i++) {
            _power = Float.valueOf(enemyProperty.get("power").toString());

            _attackLength = Float.valueOf(enemyProperty.get("attackLength").toString());

            _transformGagePoint = Float.valueOf(enemyProperty.get("transformGagePoint").toString());
        }
        // attack power grows with the current story stage
        _power += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();



        // Deletes any earlier registration of this instance before adding it; cleanup removes it
        // again.
        dataManager.defaultCenter().deleteObserver(this);
        dataManager.defaultCenter().addObserver(this);

    }

    public void applyOwlBomb() {
        // Every registered bomb receives the broadcast; the others ignore it, and only the
        // matching number explodes.
        if ( dataManager.getOlwBombNum() == myNum) {
            _isOnAttack = true;

            NLog.d("wolfboy", "#  !!!! owlBombSprite attack !!!!  #");

            // Stops pending actions and removes a previous explosion child, so a repeated command
            // starts fresh.
            hideAll();

            CCSprite owlBombSprite;
            owlBombSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_08.png"));
            owlBombSprite.setScale(0.7f);

            // The x position comes from DataManager for each command; y is fixed at 115.
            setPosition(CGPoint.ccp(dataManager.getOwlBombX() , 115 ));

            CCAnimation animation;
            // Seven frames at 0.07 s span 0.49 s on the child. The node's sequence runs a 0.34 s
            // delay, attackApply, a 0.2 s fade, then attackFinish, about 0.54 s in all.
            animation = CCAnimation.animation("attack", 0.07f);


            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_08.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_12.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_13.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_14.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_15.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_15.png"));
            animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_16.png"));

            owlBombSprite.runAction(CCSequence.actions(CCAnimate.action(animation, false)));


            CCDelayTime delay = CCDelayTime.action_3(0.34f);

            CCFadeOut f_o= CCFadeOut.action_3(0.2f);

            CCCallFunc callFunc = CCCallFunc.action(this, "attackApply");
            CCCallFunc callFunc2 = CCCallFunc.action(this, "attackFinish");
            CCSequence Seq = CCSequence.actions(delay, callFunc, f_o, callFunc2);
            runAction(Seq);

            addChild(owlBombSprite, 0, OwlBombSpriteEnum.kTagAttack.tag);

        }
    }


    public void attackApply() {
        // Shake, sound and the damage counter happen on every blast, hit or miss; only the damage
        // below depends on distance.
        dataManager.setVibrationNum(6);

        SoundEngine.sharedEngine().playEffect(context.get(), R.raw.bomb_snd);

        dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);
        // Set once the blast has been applied; no shown code resets it.
        _isAttackApply = true;

        // Signed offset of the bomb from the hero, computed as in update.
        float xBomb = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
        int aLength = (int) Math.abs(xBomb); // 절대값!

        // A jump does not avoid this blast; e.g. offset 30 with attackLength 50 hits unless ghost
        // mode is on.
        if (aLength < _attackLength && !dataManager.isGhostMode()) {
            NLog.d("wolfboy", "BLACK attackApply");
            dataManager.setDamage(true);
            dataManager.setDamageKind(5);
            dataManager.setDamagedAmount(_power);


            // Relies on the facing set in update: with positive _originScaleX, a positive scale
            // means the bomb is right of the hero, so the push is 1, otherwise -1.
            if ( getScaleX() > 0 ) {
                dataManager.setDamagedDir(1);
            } else {
                dataManager.setDamagedDir(-1);
            }
        }

    }

    public void attackFinish() {
        hideAll();

        // Marks the bomb dead after its blast.
        _isDie = true;
    }

    public void readyFight() {
        // nop
    }

    /**
     * Records the current scale and position as the originals; call this after placing and scaling
     * the sprite and before update runs.
     */
    public void saveProperty() {
        _originScaleX = scaleX_;
        _originScaleY = scaleY_;

        _oringX = position_.x;
        _oringY = position_.y;
    }

    public void hideAll() {

        // Cancels any running node sequence, so a blast interrupted by a new command never reaches
        // its attackFinish.
        stopAllActions();

        CCSprite spriteTemp;

        spriteTemp = (CCSprite)getChildByTag(OwlBombSpriteEnum.kTagAttack.tag);

        isRemove(spriteTemp);

        _isOnReadyFight = false;
        _isOnRegen = false;
    }



    @Override
    public void update(float aDelta) {

        float curX;
        // Signed offset of the bomb from the hero; positive means the bomb is to the right.
        curX = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();

        // flip to face the hero
        if (curX > 0) {
            // At offset exactly 0 the else branch runs, so the sprite is flipped.
            setScaleX(_originScaleX);
        } else {
            setScaleX(-_originScaleX);
        }

    }

    @Override
    public void update(Observable observable, Object arg) {
        // The notification argument is expected to be the action name as a String.
        String actionName =  (String)arg;

        if ("applyOwlBomb".equals(actionName)) {
            applyOwlBomb();

        }
    }



    /**
     * Stops the given child and removes it if it is not null; null is ignored.
     */
    public void isRemove(CCSprite spriteTemp) {
        if (spriteTemp != null) {
            spriteTemp.stopAllActions();
            removeChild(spriteTemp, true);
        }
    }

    @Override
    public void cleanup() {
        // Unregisters first, so no further notifications reach a node that is being cleaned up.
        dataManager.defaultCenter().deleteObserver(this);
        context.clear();
        super.cleanup();
    }


}
