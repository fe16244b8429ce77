/*
 * Spawns short-lived effect sprites when the shared DataManager raises a flag. updateWithDelta
 * polls the moon, box-ball and coin flags each frame, and each check clears its flag before
 * spawning, so one raised flag yields one sprite. Moon and box-ball sprites appear at the enemy
 * death position offset by the hero's x. Coin sprites rise above the hero and then remove
 * themselves. checkOpenAllBox acts once, when the total box count reaches zero, and schedules
 * staggered re-creation of box balls.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.boxsprite.BoxBallSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.ghostsprite.GhostSprite;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class EffectLayer extends CCLayer {
    DataManager dataManager;
    CCParticleSystem emitter;

    private Context context;
    
    public EffectLayer() {
        init();
    }

    public void init() {
        NLog.d("wolfboy", "# EffectLayer #");

        dataManager = DataManager.sharedManager();
        // The application context is kept for sound playback in checkGetCoin.
        context = CCDirector.sharedDirector().getActivity().getApplicationContext();
    }

    public void updateWithDelta(float aDelta) {
        // Each check has its own try, so an exception in one does not stop the others that frame.
        try {
            checkMoon();
        } catch (Exception e) {
        }

        try {
            checkBoxBall();
        } catch (Exception e) {
        }

        try {
            checkGetCoin();
        } catch (Exception e) {
        }
    }

    public void checkMoon() {
        if (dataManager.isMoonCreate()) {
            dataManager.setMoonCreate(false);
            GhostSprite sprite = new GhostSprite();

            sprite.setPosition(CGPoint.ccp(dataManager.getEnemyDieX() + dataManager.getHeroX(), dataManager.getEnemyDieY()));
            // At z 100 the ghost draws above coin sprites added at z 0.
            addChild(sprite, 100);
        }
    }

    public void checkBoxBall() {
        if (dataManager.isBoxBallCreate()) {
            dataManager.setBoxBallCreate(false);

            BoxBallSprite sprite = new BoxBallSprite();

            sprite.setPosition(CGPoint.ccp(dataManager.getEnemyDieX() + dataManager.getHeroX(), dataManager.getEnemyDieY()));
            // At z 101 box balls draw above ghosts at z 100.
            addChild(sprite, 101);
        }
    }

    public void checkOpenAllBox() {
        // Setting the count to -1 makes this run only on the first call that sees zero; later
        // calls return early.
        if (dataManager.getTotalBoxCount() == 0) {
            dataManager.setTotalBoxCount(-1);
        } else {
            return;
        }

        for (int i = 0; i < dataManager.getBoxOpenCount(); i++) {
            // Ball i is recreated i * 0.2 s after this call; three opened boxes give delays of 0,
            // 0.2 and 0.4 s.
            CCDelayTime delay = CCDelayTime.action_3(i * 0.2f);

            runAction(CCSequence.actions(delay, CCCallFuncN.action_2(this, "reCreateBoxBall")));
        }
    }

    public void reCreateBoxBall(Object sender) {
        dataManager.setBoxBallCreate(false);

        BoxBallSprite sprite = new BoxBallSprite();
        // Position uses the open count before it is decremented, so a count of 3 places balls at x
        // 53, 32 and 11, filling right to left at y 270.
        sprite.setPosition(CGPoint.ccp((dataManager.getBoxOpenCount() - 1) * 21 + 11, 270));

        addChild(sprite, 101);

        dataManager.setBoxOpenCount(dataManager.getBoxOpenCount() - 1);
    }


    public void checkGetCoin() {
        if (dataManager.isGetCoin()) {
            SoundEngine.sharedEngine().playEffect(context, R.raw.coin_snd);

            dataManager.setGetCoin(false);
            CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
            // The coin starts at the hero's x, 30 below the jump height.
            sprite.setPosition(CGPoint.ccp(dataManager.getHeroX(), (dataManager.getJumpDelta() - 30)));

            // Eight frames at 0.02 s each loop for the sprite's whole life.
            CCAnimation ani = CCAnimation.animation("Coin", 0.02f);
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin03.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin04.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin05.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin06.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin07.png"));
            sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

            // The coin rises 80 over 0.3 s, eased out at rate 3, with the ease wrapping a copy of
            // the move. After a 0.05 s fade the callback removes it, about 0.35 s after it
            // appeared.
            CCMoveBy move = CCMoveBy.action_3(.3f, CGPoint.ccp(0, 80));
            CCEaseOut moveEase = CCEaseOut.action_3(move.copy(), 3f);
            CCFadeOut fadeOut = CCFadeOut.action_3(.05f);

            CCSequence seq = CCSequence.actions(moveEase, fadeOut, CCCallFuncND.action(this, "callbackRemoveFromParentAndCleanup", sprite));

            sprite.runAction(seq);
            addChild(sprite, 0);

        }
    }

    public void callbackRemoveFromParentAndCleanup(Object sender, Object data) {
        // data is the coin sprite passed through CCCallFuncND, and sender is unused. Cleanup true
        // also stops its repeating animation.
        CCSprite sprite = (CCSprite) data;
        sprite.removeFromParentAndCleanup(true);
    }
    
}
