/*
 * Runs a breakable box enemy: its idle loop, hit reaction, knockdown and opening, with all game
 * state shared through the DataManager singleton. update runs each frame, checks melee range and
 * four projectile positions, and calls damage, which lowers HP and either plays a short hit jump
 * ending in damageFinish or, at zero HP, calls knockdown. Knockdown's jump ends in die, which
 * picks an item roll, plays the opening frames and fires createItem and dieFinish to publish the
 * drop position, box counts and gauge gain. Each state change calls hideAll first so only one
 * state child exists at a time; saveProperty must run after construction to scale HP by stage.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.boxsprite;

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
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class BoxSprite extends SpriteBase {

	// enum define
	enum BoxSpriteEnum {
		/**
		 * Ordinals double as child tags, so reordering these constants changes which tag each
		 * state sprite uses.
		 */
		kTagRun, kTagReadyFight, kTagAttack, kTagDash, kTagJump, kTagDamage, kTagDie, kTagDamageEffect, kTagCriticalEffect, kTagKnockdown, kTagHp
	}

	DataManager dataManager;

	CCLabel hpLebel;

	// Box HP
	float _hp;
	/**
	 * Stage-scaled HP before the 800 cap; only _hp is capped.
	 */
	float _originHp;
	/**
	 * Added to the moon gauge in dieFinish when the hero is not a wolf.
	 */
	float _transformGagePoint;

	
	// Box flag define
	boolean _isOnReadyFight;
	/**
	 * While true, damage and readyFight are ignored until damageFinish clears it.
	 */
	boolean _isOnDamage;
	boolean _isDie;
	boolean _isKnockdown;

	/**
	 * Attack number of the last hit taken; damage ignores further hits carrying the same number,
	 * so one swing hits once even over several frames.
	 */
	int _damageAttackNum;
	/**
	 * Drop result from die: 0, 1 or 2.
	 */
	int _itemNum;
	/**
	 * Kind passed to damage; showDamageEffect uses 3 for the fire effect and 4 for the ice effect.
	 */
	int _damagedKind;
	
	public BoxSprite() {
		super();
		CCTexture2D texture = new CCTexture2D();
		this.setTexture(texture);
		this.initBoxSprite();
	}

	/**
	 * Base HP comes from the "hp" entry under key "i" in the enemy property plist, parsed again
	 * for every box.
	 */
	public void initBoxSprite() {

		float hp = 0;

		dataManager = DataManager.sharedManager();

		HashMap itemNumArray = (HashMap) PlistParser.parse(
				"objectTexture/16bit/EnemyProperty.plist").get("i");

		hp = Float.valueOf(itemNumArray.get("hp").toString());
		_hp = hp;
	}

	/**
	 * Stage 1 keeps the base HP; later stages add (ratio × stage)^1.2, e.g. base 100, ratio 10,
	 * stage 3 gives 100 + 30^1.2 ≈ 159.2.
	 */
	public void saveProperty() {

		if (dataManager.getStoryCurrentStage() == 1) {
			_originHp = _hp;
		} else {
			// HP grows with the current story stage
			_originHp = new BigDecimal(_hp + Math.pow(dataManager.getIncreaseBoxHpRatio()
					* dataManager.getStoryCurrentStage(), 1.2)).floatValue();
		}

		_hp = _originHp;

		if (_hp > 800) {
			_hp = 800;
		}
	}

	/**
	 * Runs only when idle and alive; hideAll clears any other state sprite first, then two frames
	 * loop at 0.1s each.
	 */
	public void readyFight() {

		if (!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown) {

			this.hideAll();

			CCSprite sprite = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box00.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));

			CCAnimation ani = CCAnimation.animation("box", 0.1f);

			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box01.png"));

			CCRepeatForever anim = CCRepeatForever.action(CCAnimate.action(ani,
					false));
			sprite.runAction(anim);

			this.addChild(sprite, 0, BoxSpriteEnum.kTagReadyFight.ordinal());

			_isOnReadyFight = true;
			_isOnDamage = false;
		}
	}


	/**
	 * Damage is power × dash ratio when dashing, wolf power when a wolf, else power × weapon
	 * ratio; surviving hits push the box toward the hero's facing, while a hit that brings HP to
	 * zero or below clamps it to 0 and knocks the box down.
	 */
	public void damage(int damagedKind) {

		if (!_isOnDamage) {

			// Only one hit per attack
			if (dataManager.getAttackNum() != _damageAttackNum && !_isKnockdown) {
				_damagedKind = damagedKind;

				this.hideAll();

				dataManager.setComboCount(dataManager.getComboCount() + 1);
				_damageAttackNum = dataManager.getAttackNum();

				if (dataManager.isDashAttack()) {
					if (dataManager.isWolf()) {
						_hp -= dataManager.getWolfPower()
								* dataManager.getDashAttackPowerRatio();
					} else {
						_hp -= dataManager.getPower() * dataManager.getDashAttackPowerRatio();
					}
				} else {
					if (dataManager.isWolf()) {
						_hp -= dataManager.getWolfPower();
					} else {
						_hp -= dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio();
					}
				}

				if (_hp > 0) {

					SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), 
							R.raw.damage_snd);

					_isOnDamage = true;

					CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box02.png"));
					sprite.setPosition(CGPoint.ccp(0, 0));
					float time = 0.1f;

					// Push distance defaults to 7, is 5 for attack kind 0 and 10 for kind 1;
					// multiplied by heroScaleX, so kind 1 while facing left (scale -1) moves the
					// box -10.
					int move;
					move = 7;
					if (dataManager.getAttackKind() == 0) {
						move = 5;
					} else if (dataManager.getAttackKind() == 1) {
						move = 10;
					}

					CCJumpBy jump1 = CCJumpBy.action(time,
							CGPoint.ccp(move * dataManager.getHeroScaleX(), 0), 10, 1);

					CCSequence jump = CCSequence.actions(jump1, 
							CCCallFunc.action(this, "damageFinish"));
					this.runAction(jump);

					this.addChild(sprite, 0, BoxSpriteEnum.kTagDamage.ordinal());

					showDamageEffect();

				} else {
					_hp = 0;
					knockdown();
				}
			}
		}
	}

	/**
	 * Runs once: the flag also blocks further damage and readyFight; a 0.25s jump of 40 units in
	 * the facing direction then calls die.
	 */
	public void knockdown() {

		if (!_isKnockdown) {

			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), 
					R.raw.monster_die_snd);

			this.hideAll();

			_isKnockdown = true;

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box02.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));

			CCJumpBy jump1 = CCJumpBy.action(0.25f,
					CGPoint.ccp(40 * dataManager.getHeroScaleX(), 0), 20, 1);

			CCSequence jump = CCSequence.actions(jump1, 
					CCCallFunc.action(this, "die"));
			this.runAction(jump);

			this.addChild(sprite, 0, BoxSpriteEnum.kTagKnockdown.ordinal());

			showDamageEffect();

		}
	}

	/**
	 * Callback after the hit jump; clearing the flag before readyFight is required, since
	 * readyFight refuses to run while it is set.
	 */
	public void damageFinish() {

		NLog.d("wolfboy","damageFinish");
		_isOnDamage = false;

		this.readyFight();
	}

	/**
	 * Math.abs of nextInt() % 10 gives 0..9; 0–4 yields item 0, 5–7 item 1, 8–9 item 2, and a wolf
	 * hero is forced to 9, so item 2.
	 */
	public void die() {

		if (!_isDie) {

			this.hideAll();

			_isDie = true;

			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(),
					R.raw.chest_snd);

			int rnd = Math.abs(new Random().nextInt() % 10);

			if (dataManager.isWolf() == true) {
				rnd = 9;
			}

			if (rnd < 5) {
				_itemNum = 0;
			} else if (rnd < 8) {
				_itemNum = 1;
			} else {
				_itemNum = 2;
			}

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box02.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));

			CCAnimation ani = CCAnimation.animation("box", 0.08f);

			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box05.png"));

			sprite.runAction(CCAnimate.action(ani, false));

		 	// Both calls are instant and run alongside the opening animation, so createItem and
		 	// dieFinish fire at its start rather than after the last frame.
		 	CCSequence seq = CCSequence.actions(
				CCCallFunc.action(this, "createItem"),
				CCCallFunc.action(this, "dieFinish"));
			
			sprite.runAction(seq);

	
			this.addChild(sprite, 0, BoxSpriteEnum.kTagDie.ordinal());
			
			dataManager.updateAchievementElementCount(16); //[boxSprite kill]

		}
	}

	/**
	 * Drop position uses the same horizontal offset as update minus 20; the box-open count raised
	 * here is what BoxBallSprite reads to pick its landing slot.
	 */
	public void createItem() {
		
		dataManager.setEnemyDieX(dataManager.getBgMapX() + this.position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX() - 20);
		dataManager.setEnemyDieY(this.position_.y - 10);
		dataManager.setTotalBoxCount(dataManager.getTotalBoxCount() - 1);
		dataManager.setBoxOpenCount(dataManager.getBoxOpenCount() + 1);
		dataManager.setBoxBallCreate(true);
		dataManager.setDropCoinCreate(true);
	}

	/**
	 * Sets the moon flag and records the same die position as createItem, without touching box
	 * counts.
	 */
	public void reCreateGhost() {
		NLog.d("wolfboy","# reCreateGhost #");		
		dataManager.setMoonCreate(true);
		
		dataManager.setEnemyDieX(dataManager.getBgMapX() + this.position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX() - 20);
		dataManager.setEnemyDieY(this.position_.y - 10);
	}

	public void dieFinish() {
		if (!dataManager.isWolf()) {
			dataManager.setMoonGageAmount(dataManager.getMoonGageAmount() + _transformGagePoint);
		}
	}

	/**
	 * Effects are checked in order: hammer (weapon 2), then fire (long weapon, kind 3), then ice
	 * (kind 4), else the default; a wolf or dash hit always gets the default. Sword frames are
	 * prepended only on knockdown with weapon 1, and only the default is offset to (-10, -20). At
	 * 0.03s per frame the four default frames last 0.12s before the 0.1s fade.
	 */
	public void showDamageEffect() {
		
		NLog.d("wolfboy","DAMAGE EFFECT");

		CCSprite spriteD;
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);

		CCFadeOut fadeout;

		if (dataManager.getWeaponNum() == 2 && !dataManager.isWolf()
				&& !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));

		}
		else if (dataManager.isOnLongWeapon() && _damagedKind == 3
				&& !dataManager.isWolf() && !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("fire_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("fire_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("fire_d_effect_00.png"));

		}
		else if (dataManager.isOnLongWeapon() && _damagedKind == 4
				&& !dataManager.isWolf() && !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ice_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ice_d_effect_00.png"));

		} else {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));

			if (_isKnockdown && !dataManager.isWolf()
					&& dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("sword_effect.png"));
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("sword_effect.png"));
			}

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_00.png"));

			spriteD.setPosition(CGPoint.ccp(-10, -20));
		}

		fadeout = CCFadeOut.action_3(0.1f);

		spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false),
				fadeout));

		this.addChild(spriteD, 1, BoxSpriteEnum.kTagDamageEffect.ordinal());
	}

	/**
	 * Stopping this node's actions also cancels a pending hit or knockdown jump, so its
	 * damageFinish or die callback will not fire; resetting _isOnReadyFight lets readyFight
	 * rebuild the idle loop.
	 */
	public void hideAll() {

		this.stopAllActions();

		CCSprite aSprite = (CCSprite) this
				.getChildByTag(BoxSpriteEnum.kTagReadyFight.ordinal());
		isRemove(aSprite);

		aSprite = (CCSprite) this.getChildByTag(BoxSpriteEnum.kTagDamage.ordinal());
		isRemove(aSprite);

		aSprite = (CCSprite) this.getChildByTag(BoxSpriteEnum.kTagDie.ordinal());
		isRemove(aSprite);

		aSprite = (CCSprite) this.getChildByTag(BoxSpriteEnum.kTagKnockdown
				.ordinal());
		isRemove(aSprite);

		aSprite = (CCSprite) this.getChildByTag(BoxSpriteEnum.kTagDamageEffect
				.ordinal());
		isRemove(aSprite);

		aSprite = (CCSprite) this.getChildByTag(BoxSpriteEnum.kTagCriticalEffect
				.ordinal());
		isRemove(aSprite);

		_isOnReadyFight = false;

	}

	// update
	@Override
	public void update(float aDelta) {

		// length is the box's horizontal offset from the hero; past 480 in either direction the
		// box is hidden and no hits are checked.
		if (!_isDie){

			float length = (dataManager.getBgMapX() + this.position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX());
	
			int aLength = Math.round(Math.abs(length));
	
			if (aLength > 480) {
				this.setVisible(false);
			} else {
	
				this.setVisible(true);
	
				if (aLength < dataManager.getAttackLength()+ dataManager.getWeaponIncreaseAttackLength()
						&& (dataManager.isAttackMoment() || dataManager.isDashAttack())
						&& !dataManager.isJump()) {
					
					int heroScaleX = dataManager.getHeroScaleX();
	
					// Facing check: with length 30 a right-facing hero (scale > 0) hits, while
					// length -30 does not; the 20-unit margin allows slight overlap behind the
					// hero.
					if ((length > -20 && heroScaleX > 0) || (length < 20 && heroScaleX < 0)) {
						damage(0);
					}
	
				}
	
				float fireLength;
				float fireHeight;
	
				fireLength = 50;
				fireHeight = 40;
	
				// Each of the four projectiles hits inside a 50×40 box around the box's position,
				// marks its hit flag and passes its fire type as the damage kind; repeats within
				// one attack are filtered by damage.
				if (dataManager.isOnLongWeapon()) {
					if (Math.abs(dataManager.getHeroFireX1() - this.position_.x) < fireLength
							&& Math.abs(dataManager.getHeroFireY1() - this.position_.y) < fireHeight) {
						dataManager.setHitHeroFireX1(true);
						damage(dataManager.getHeroFire1Type());
					}
	
					if (Math.abs(dataManager.getHeroFireX2() - this.position_.x) < fireLength
							&& Math.abs(dataManager.getHeroFireY2() - this.position_.y) < fireHeight) {
						dataManager.setHitHeroFireX2(true);
						damage(dataManager.getHeroFire2Type());
					}
	
					if (Math.abs(dataManager.getHeroFireX3() - this.position_.x) < fireLength
							&& Math.abs(dataManager.getHeroFireY3() - this.position_.y) < fireHeight) {
						dataManager.setHitHeroFireX3(true);
						damage(dataManager.getHeroFire3Type());
					}
	
					if (Math.abs(dataManager.getHeroFireX4() - this.position_.x) < fireLength
							&& Math.abs(dataManager.getHeroFireY4() - this.position_.y) < fireHeight) {
						dataManager.setHitHeroFireX4(true);
						damage(dataManager.getHeroFire4Type());
					}
	
				}
			}
		}
	}

	/**
	 * Null-safe removal with cleanup, used by hideAll for tags that may not be present.
	 */
	public void isRemove(CCSprite spriteTemp) {
		if (spriteTemp != null) {
			spriteTemp.stopAllActions();
			this.removeChild(spriteTemp, true);
		}
	}

}
