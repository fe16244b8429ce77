/*
 * Implements a breakable item cube in a cocos2d scene. It idles with a looping spin and bob, and
 * each frame `update` compares its position with hero state in the shared DataManager to detect
 * melee hits and projectile hits. A hit runs `damage`, which moves the cube and then calls
 * `knockdown` by method name. `knockdown` replaces the cube with the dropped item sprite, which
 * lands and then blinks and fades out through `removeMe` unless it is collected first. When the
 * hero stands close enough after the drop, `getItem` applies the item's effect through DataManager
 * setters and animates the pickup. Child sprites carry kTag values so that `hideAll` can strip
 * them before each new state starts.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.itemcube;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

/**
 * The node's own texture is an empty CCTexture2D, so everything visible comes from child sprites
 * added under kTag tags. Several methods are called by name from CCCallFunc and CCCallFuncN
 * actions, so renaming `knockdown`, `dropFinish`, `removeMe`, `hideAll` or `reCreateGhost` would
 * break those callbacks.
 */
public class ItemCube extends SpriteBase {

    /**
     * Integer child tags. `getChildByTag` in `hideAll` finds children by these values, so any
     * sprite added under a tag that `hideAll` does not check stays attached across state changes.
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
        kTagKnockdown(9),
        kTagHp(10);

        private final int tag;

        kTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * The value set through `setItemNum`. `knockdown` uses it unchanged to pick the sprite, with 9
     * meaning the coin. `getItem` increments it by one before dispatching, so 0-3 become weapons
     * 1-4 and 9 becomes the coin case 10.
     */
    int             _itemNum;
    boolean         _isOnReadyFight;
    boolean         _isOnDamage;
    int             _damageAttackNum;
    boolean         _isKnockdown;
    int             _damagedKind;  // 0: direct hit, 3: fire shot, 4: ice shot
    /**
     * A sign of +1 or -1 that multiplies the x offsets of the knockback and drop moves. Melee hits
     * set it to the hero's facing; projectile hits set it to push away from the projectile.
     */
    int             _damagedDir;

    CCSprite        item;

    boolean         _isGet;
    
    /**
     * Set by `dropFinish` once the drop move and hop have completed. `update` allows pickup only
     * after that.
     */
    boolean         _isDropFinish;
    
    DataManager     dataManager;
    
    float           _transformGagePoint;
    float           _hp;
    float           _originHp;
    boolean         _isDie;
    boolean         _isRemoved;
    
    /**
     * Held weakly and cleared in `cleanup`; after that, `context.get()` returns null, and that
     * null is what the sound calls receive.
     */
    private WeakReference<Context> context;

    public ItemCube() {
        setTexture(new CCTexture2D());
        
        initItemcube();
    }
    
    /**
     * Needs the CCDirector activity to be set before any ItemCube is constructed, because the
     * application context is read from it here.
     */
    private void initItemcube() {
        dataManager = DataManager.sharedManager();
        
        _hp = 1.f;
        
        context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());
    }
    
    public void saveProperty() {
    }

    /**
     * Each guard flag blocks a rebuild: `_isOnReadyFight` prevents stacking a second idle sprite
     * and a second bob loop, and the other flags keep the idle state from replacing damage or drop
     * visuals.
     */
    public void readyFight() {
        // idle state: spinning cube bobbing up and down
        if (!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown) {
            // Clears earlier children and actions first. Without this, the old bob loop would keep
            // running alongside the new one.
            hideAll();
            
            CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_00.png"));
            sprite.setPosition(CGPoint.ccp(0f,0f));
            
            CCAnimation ani = CCAnimation.animation("cube", 0.1f);
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_00.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_01.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_02.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_03.png"));
            
            // Four frames at 0.1 s each give a 0.4 s spin that loops forever on the child sprite.
            sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
            addChild(sprite, 0, kTag.kTagReadyFight.tag);
            
            CCMoveBy up = CCMoveBy.action(0.5f, CGPoint.ccp(0, 10));
            // The reversed move returns the cube exactly 10 points down. One cycle is therefore
            // 1.0 s and leaves no drift on the node itself.
            CCMoveBy down = up.reverse();
            CCSequence seq = CCSequence.actions(up, down);
            runAction(CCRepeatForever.action(seq));
            _isOnReadyFight = true;
            _isOnDamage = false;
        }
    }
    
    public void damage(int damagedKind) {
        // Accepts a hit only when no damage is in progress, the cube is not knocked down, and
        // DataManager's attack number differs from `_damageAttackNum`. Repeated calls in later
        // frames from `update` or `checkLongWeapon` are ignored while `_isOnDamage` is true.
        if (!_isOnDamage && dataManager.getAttackNum() != _damageAttackNum && !_isKnockdown) {
            
            dataManager.updateAchievementElementCount(11);
            dataManager.setBrokenItemCube(true);
            _damagedKind = damagedKind;

            // Stops the idle bob and removes the idle sprite before the break animation is added.
            hideAll();
            _isOnDamage = true;
            int temp = dataManager.getComboCount();
            dataManager.setComboCount(++temp);
            
            CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_04.png"));
            sprite.setPosition(CGPoint.ccp(0f,0f));
            
            CCAnimation ani = CCAnimation.animation("box", 0.08f);
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_04.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_05.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_06.png"));
            ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("cube_07.png"));
            
            sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
            
            // Knockback of 30 points in the `_damagedDir` direction and 10 points down over 0.32
            // s, after which `knockdown` runs. The damage effect lasts at most 5 frames × 0.03 s
            // plus a 0.1 s fade, which is 0.25 s, so it ends before `knockdown`'s `hideAll`
            // removes it.
            CCMoveBy action1 = CCMoveBy.action(0.32f, CGPoint.ccp(_damagedDir*30, -10));
            CCCallFunc action2 = CCCallFunc.action(this, "knockdown");
            CCSequence seq = CCSequence.actions(action1, action2);
            runAction(seq);
            
            addChild(sprite, 0, kTag.kTagDie.tag);

            showDamageEffect();
            
            SoundEngine.sharedEngine().playEffect(context.get(), R.raw.item_box_snd);
        }
    }
    
    /**
     * The guard makes only the first call build the item sprite and set `_isKnockdown`. The drop
     * actions below run on every call and reuse the existing `item`.
     */
    public void knockdown() {
        if (!_isKnockdown) {
            _isKnockdown = true;
            
            hideAll();
            // Resets any mirroring that `update` applied while the cube faced the hero, so the
            // item image is not drawn flipped.
            this.setScaleX(1);

            // item 9 drops a spinning coin, the others show their item image
            if (_itemNum == 9) {
                item = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
                
                // Eight frames at 0.02 s each make the coin spin once every 0.16 s.
                CCAnimation ani = CCAnimation.animation("Coin", 0.02f);
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin00.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin01.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin02.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin03.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin04.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin05.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin06.png"));
                ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin07.png"));
                
                item.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
            } else {
                // Uses the unincremented `_itemNum`, so `setItemNum(2)` shows `item_2.png`, while
                // `getItem` later treats the pickup as case 3.
                item = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("item_%d.png", _itemNum)));
            }
        }
        
        CCMoveBy move;
        // The vertical move is always `-destY`, so the node ends 85 points below where it started
        // relative to 85. For example, y = 200 gives destY = 115, which is above 50, so the move
        // is 0.2 s by (±30, -115) and lands at y = 85. With y = 100, destY = 15, so the move is a
        // faster 0.1 s step by (±20, -15). With y below 85, destY is negative and the node moves
        // up to 85.
        float destY = getPosition().y - 85;
        if (destY > 50)
            move = CCMoveBy.action(0.2f, CGPoint.ccp(_damagedDir*30, -destY));
        else
            move = CCMoveBy.action(0.1f, CGPoint.ccp(_damagedDir*20, -destY));

        
        // A single hop 20 points high and 20 points sideways over 0.15 s. The `dropFinish`
        // callback runs only after this hop, which is when pickup becomes possible.
        CCJumpBy jump = CCJumpBy.action(0.15f, CGPoint.ccp(_damagedDir*20, 0), 20, 1);

        CCCallFunc action = CCCallFunc.action(this, "dropFinish");
        CCSequence seq = CCSequence.actions(move, jump, action);
        
        // the dropped item blinks and fades away if not picked up
        CCDelayTime delay = CCDelayTime.action(5);
        CCBlink blink = CCBlink.action(0.4f, 3);
        CCFadeOut fadeOut = CCFadeOut.action(1.0f);
        CCCallFuncN action2 = CCCallFuncN.action(this, "removeMe");
        CCSequence seq2 = CCSequence.actions(delay, blink, fadeOut, action2);

        item.runAction(seq2);
        runAction(seq);
        
        addChild(item, 0, kTag.kTagKnockdown.tag);
    }
    
    /**
     * The sender parameter is required by CCCallFuncN, which passes the acting node. Setting
     * `_isRemoved` stops both `update` and `getItem` from acting again.
     */
    public void removeMe(Object sender) {
        _isRemoved = true;
        
        hideAll();
    }
    
    public void damageFinish() {
        _isOnDamage = false;
        readyFight();
    }
    
    public void dropFinish() {
        _isDropFinish = true;
    }

    /**
     * Only reachable after knockdown through `update`, so `item` has been created by then.
     * `stopAllActions` cancels the pending blink and fade-out so `removeMe` will not fire.
     */
    public void getItem() {
        if(!_isGet && !_isRemoved) {
            item.stopAllActions();
            _isGet = true;

            // Shifts the stored index into the 1-based item codes that the switch and sound choice
            // use. Codes 1-4 get the weapon sound, 5-9 the other sound, and code 10 (the coin)
            // plays no sound here.
            _itemNum++;
            // items 1-4 are weapons
            if (_itemNum < 5) {
                dataManager.setWeaponNum(_itemNum);
                SoundEngine.sharedEngine().playEffect(context.get(), R.raw.get_attack_item_snd);
            } else if (_itemNum != 10) {
                SoundEngine.sharedEngine().playEffect(context.get(), R.raw.get_etc_item_snd);
            }
            
            switch (_itemNum) {
            // Cases 1 and 2 are short weapons: a 0.7 speed ratio and 20 extra attack reach, which
            // `update` adds to the melee range. Cases 3 and 4 are long weapons with no extra reach
            // and a count of 20. Cases 1 and 3 share power ratio 1, and cases 2 and 4 share ratio
            // 2.
            case 1:
                dataManager.setOnLongWeapon(false);
                dataManager.setWeaponSlowSpeedRatio(0.7f);
                dataManager.setWeaponPowerIncreaseRatio(dataManager.getShortWeaponPowerRatio1());
                dataManager.setWeaponIncreaseAttackLength(20f);
                break;
            case 2:
                dataManager.setOnLongWeapon(false);
                dataManager.setWeaponSlowSpeedRatio(0.7f);
                dataManager.setWeaponPowerIncreaseRatio(dataManager.getShortWeaponPowerRatio2());
                dataManager.setWeaponIncreaseAttackLength(20f);
                break;
            case 3:
                dataManager.setOnLongWeapon(true);
                dataManager.setWeaponSlowSpeedRatio(1.0f);
                dataManager.setWeaponPowerIncreaseRatio(dataManager.getShortWeaponPowerRatio1());
                dataManager.setWeaponIncreaseAttackLength(0f);
                dataManager.setLongWeaponNum(20);
                break;
            case 4:
                dataManager.setOnLongWeapon(true);
                dataManager.setWeaponSlowSpeedRatio(1.0f);
                dataManager.setWeaponPowerIncreaseRatio(dataManager.getShortWeaponPowerRatio2());
                dataManager.setWeaponIncreaseAttackLength(0f);
                dataManager.setLongWeaponNum(20);
                break;
            case 5:
                dataManager.setHpPlus1(true);
                createHpText();
                break;
            case 6:
                dataManager.setHpPlus2(true);
                createHpText();
                break;
            case 7:
                dataManager.setHpPlus3(true);
                createHpText();
                break;
            // full moon: spawns several ghosts in a short sequence
            case 8:
                dataManager.setGetFullMoonItem(true);
                
                // Schedules `reCreateGhost` at 0, 0.08, 0.16 and 0.24 s on this node. These must
                // finish before the pickup animation's `hideAll` at 0.55 s, because `hideAll`
                // stops this node's actions.
                for(int i = 0; i < 4; i++) {
                    CCDelayTime delay = CCDelayTime.action(0.08f*i);
                    CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "reCreateGhost"));
                    
                    runAction(seq);
                }
                
                break;
            case 9:
                NLog.d("wolfboy", "# --- GHOST MODE --- #");
                dataManager.setGhostMode(true);
                dataManager.setOnGhostModeTimer(false);
                break;
            // coin
            case 10:
                // Adds the current story stage number to the coin count. For example, picking up a
                // coin in stage 3 adds 3.
                dataManager.setCoinCount(dataManager.getCoinCount() + dataManager.getStoryCurrentStage());
                
                if (_itemNum == 10)
                    dataManager.setGetCoin(true);
                
                break;
            default:
                break;
            }
            
            // The coin skips the float-up animation and is removed at once. Every other item rises
            // and fades.
            if (_itemNum == 10) {
                hideAll();
                
            } else {
                // Blinking may have left the item hidden or faded. Setting visibility and running
                // an instant fade-in restore it before the rise.
                item.setVisible(true);
                
                CCFadeIn fadeIn = CCFadeIn.action(0);
                // Rises 90 points in 0.4 s, then rises 10 more while scaling by 1.5 and fading out
                // over 0.15 s. `hideAll` then removes the children at about 0.55 s.
                CCMoveBy move = CCMoveBy.action(0.4f, CGPoint.ccp(0, 90));
                CCMoveBy move2 = CCMoveBy.action(0.15f, CGPoint.ccp(0, 10));
                CCScaleBy scale = CCScaleBy.action(0.15f, 1.5f);
                CCFadeOut fadeOut = CCFadeOut.action(0.15f);
                CCSpawn spawn = CCSpawn.actions(move2, scale, fadeOut);
                CCSequence seq = CCSequence.actions(fadeIn, move, spawn, CCCallFunc.action(this, "hideAll"));
                item.runAction(seq);
            }

        }
    }
    
    // called by name from the full moon item's action sequence
    public void reCreateGhost() {
        dataManager.setMoonCreate(true);
        // Uses the same horizontal conversion as `update`, which maps the cube's x into the
        // hero-relative frame, shifted 20 points further left. It then writes the cube's y and the
        // fixed value 999999 into DataManager.
        dataManager.setEnemyDieX(dataManager.getBgMapX() + this.getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX() - 20f);
        dataManager.setEnemyDieY(this.getPosition().y);
        
        dataManager.setMoonGageAmount(999999);
    }

    /**
     * Shows the `hp.png` sprite under the kTagHp tag so that `hideAll` can remove it. It rises 90
     * points in 0.1 s, then 30 points over 0.7 s, then fades for 0.2 s.
     */
    public void createHpText() {
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("hp.png"));
        sprite.setPosition(CGPoint.ccp(-10,0));
        
        CCMoveBy move0 = CCMoveBy.action(0.1f, CGPoint.ccp(0, 90));
        CCMoveBy move1 = CCMoveBy.action(0.7f, CGPoint.ccp(0, 30));
        CCFadeOut fadeOut = CCFadeOut.action(0.2f);
        CCSequence seq = CCSequence.actions(move0, move1, fadeOut);
        sprite.runAction(seq);
        addChild(sprite, 0, kTag.kTagHp.tag);
    }
    
    public void showDamageEffect() {
        CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
        CCSprite spriteD;
        // The first three branches apply only when the hero is not a wolf and not dash-attacking.
        // Weapon 2 selects the `ham_d_effect` frames. A long weapon with `_damagedKind` 3 selects
        // the fire frames, and kind 4 selects the ice frames. Every other hit falls through to the
        // generic frames.
        if(dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
        } else if(dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
        } else if (dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));
        } else {
            spriteD = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
            
            // The two extra sword frames are added only if `_isKnockdown` is already true at the
            // time of the call.
            if(_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
                aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
            }
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
            aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
        }

        // The effect sprite is not removed when its animation ends. It fades out over 0.1 s and
        // stays attached under kTagDamageEffect until `hideAll` removes it.
        CCFadeOut alpha2 = CCFadeOut.action(0.1f);
        spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), alpha2));
        addChild(spriteD, 1, kTag.kTagDamageEffect.tag);
    }

    /**
     * Stops every action on the node itself, including bob loops, drop moves and scheduled
     * callbacks, then removes the tagged children through `isRemove`. Clearing `_isOnReadyFight`
     * allows `readyFight` to rebuild the idle state.
     */
    public void hideAll() {
        stopAllActions();
        CCSprite sprite = (CCSprite) this.getChildByTag(kTag.kTagReadyFight.tag);
        isRemove(sprite);
        sprite = (CCSprite) this.getChildByTag(kTag.kTagDamage.tag);
        isRemove(sprite);
        sprite = (CCSprite) this.getChildByTag(kTag.kTagDie.tag);
        isRemove(sprite);
        sprite = (CCSprite) this.getChildByTag(kTag.kTagKnockdown.tag);
        isRemove(sprite);
        sprite = (CCSprite) this.getChildByTag(kTag.kTagDamageEffect.tag);
        isRemove(sprite);
        sprite = (CCSprite) this.getChildByTag(kTag.kTagCriticalEffect.tag);
        isRemove(sprite);
        
        sprite = (CCSprite) this.getChildByTag(kTag.kTagHp.tag);
        isRemove(sprite);
        
        _isOnReadyFight = false;
    }

    @Override
    public void update(float aDelta) {
        if (!_isGet && !_isRemoved) {
            // The signed horizontal offset between the cube and the hero, in the hero-relative
            // frame. Its truncated absolute value, `aLength`, drives culling (beyond 480 the cube
            // is hidden), the pickup radius (under 30) and the melee range.
            float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
            int aLength = Float.valueOf(Math.abs(length)).intValue();
            
            if (aLength > 480) {
                this.setVisible(false);
            } else {
                this.setVisible(true);

                // face towards the hero
                if (!_isKnockdown) {
                    // A positive offset uses scaleX 1, and anything else mirrors the cube with -1.
                    // The checks against the current value avoid resetting a scale that is already
                    // correct.
                    if (length > 0) {
                        if (getScaleX() == -1) {
                            setScaleX(1);
                        }
                    } else {
                        if (getScaleX() == 1) {
                            setScaleX(-1);
                        }
                    }
                }
                // Pickup needs the drop to have finished, the hero to be on the ground, and a
                // horizontal distance under 30.
                if (_isKnockdown && _isDropFinish && !dataManager.isJump()) {
                    if (aLength < 30) {
                        getItem();
                    }
                    
                    // the dropped coin drifts with the device tilt
                    if (_itemNum == 9) {
                        // While it lies on the ground, the coin shifts left each frame by the
                        // device tilt value.
                        setPosition(CGPoint.ccp(this.getPosition().x - dataManager.getDeviceTilt(), this.getPosition().y));
                    }
                } else {
                    // the cube breaks when the attacking hero reaches it
                    if ((dataManager.isDashAttack() || dataManager.isAttackMoment())
                            && aLength < dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength()) {
                        // The vertical gap to the hero's jump height. Weapons 1 and 2 without a
                        // dash subtract 20, which extends their vertical reach. For example, a raw
                        // gap of 105 becomes 85 and counts as a hit.
                        int lengthH = Float.valueOf(Math.abs(getPosition().y-dataManager.getJumpDelta())).intValue();
                        if ((dataManager.getWeaponNum() == 1 || dataManager.getWeaponNum() == 2) && !dataManager.isDashAttack()) {
                            lengthH -= 20;
                        }
                        // `&&` binds tighter than `||`: a gap under 90 always qualifies, and a gap
                        // of 90-119 qualifies only while the hero is jumping.
                        if (lengthH < 90 || dataManager.isJump() && lengthH < 120) {
                            int hx = dataManager.getHeroScaleX();
                            // The hero must face the cube with some tolerance. Facing right (hx >
                            // 0) needs length > -20, facing left needs length < 30, and within 30
                            // either facing hits. For example, hx = 1 with length = 40 hits, but
                            // length = -40 does not.
                            if (length > -20 && hx > 0 || length < 30 && hx < 0 || aLength < 30) {
                                _damagedDir = hx;
                                damage(0);
                            }
                        }
                    }
                    
                    // Checked every frame until knockdown, including frames where a melee hit has
                    // just landed. `damage`'s guard absorbs the repeat calls.
                    checkLongWeapon();
                    
                }
            }
        }
    }
    
    /**
     * Tests four projectile slots against a 50 × 50 box around the cube. Each slot inside the box
     * sets its hit flag and calls `damage` with that projectile's type (3 fire, 4 ice per the
     * field comment), even if `damage` ignores the call because a hit is already in progress.
     */
    public void checkLongWeapon() {
        if (!_isKnockdown) {
            float fireLength = 50;
            float fireHeight = 50;
            if (Math.abs(dataManager.getHeroFireX1()-getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY1()-getPosition().y) < fireHeight) {
                // A projectile to the left of the cube (a negative difference) gives direction +1,
                // so the knockback pushes the cube away from the projectile.
                if (dataManager.getHeroFireX1()-getPosition().x < 0) _damagedDir = 1;
                else _damagedDir = -1;
    
                dataManager.setHitHeroFireX1(true);
    
                damage(dataManager.getHeroFire1Type());
            }
            if (Math.abs(dataManager.getHeroFireX2()-getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY2()-getPosition().y) < fireHeight) {
                if (dataManager.getHeroFireX2()-getPosition().x < 0) _damagedDir = 1;
                else _damagedDir = -1;
    
                dataManager.setHitHeroFireX2(true);
    
                damage(dataManager.getHeroFire2Type());
            }
            if (Math.abs(dataManager.getHeroFireX3()-getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY3()-getPosition().y) < fireHeight) {
                if (dataManager.getHeroFireX3()-getPosition().x < 0) _damagedDir = 1;
                else _damagedDir = -1;
    
                dataManager.setHitHeroFireX3(true);
    
                damage(dataManager.getHeroFire3Type());
            }
            if (Math.abs(dataManager.getHeroFireX4()-getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY4()-getPosition().y) < fireHeight) {
                if (dataManager.getHeroFireX4()-getPosition().x < 0) _damagedDir = 1;
                else _damagedDir = -1;
    
                dataManager.setHitHeroFireX4(true);
    
                damage(dataManager.getHeroFire4Type());
            }
        }
    }


    public void setItemNum(int itemNum) {
        _itemNum = itemNum;
    }
    
    /**
     * Null-safe: `getChildByTag` returns null for tags that have no child. The child's actions are
     * stopped before `removeChild` with cleanup.
     */
    public void isRemove(CCSprite spriteTemp) {
        if (spriteTemp != null) {
            spriteTemp.stopAllActions();
            removeChild(spriteTemp, true);
        }
    }
    
    @Override
    public void cleanup() {
        // Clears the weak context reference before the node's own cocos2d cleanup.
        context.clear();
        super.cleanup();
    }

}
