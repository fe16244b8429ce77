/*
 * Drives one enemy in a cocos2d scene. It loads base stats from a plist entry, scales them by the
 * current story stage, then runs a per-frame state machine from update against hero data shared
 * through DataManager. Each state method calls hideAll to cancel actions and remove tagged child
 * sprites, adds a new child under its own tag, and chains the next step by method name through
 * CCCallFuncN: run, wait, readyFight; attack, attackApply, attackFinish, regen; damage,
 * damageFinish, readyFight; knockdown, die, createCoin, dieFinish, regen. Regen and the HP rules
 * use the origin values saveProperty stores, so it must run after the sprite is scaled and placed.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.blackdingsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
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

/**
 * The _isOnX flags mark an animation that is playing, while the _isX flags mark a phase already
 * decided; hideAll resets only _isOnReadyFight and _isOnRegen, so each state method clears the
 * others itself.
 */
public class BlackDingSprite extends SpriteBase {
	/**
	 * These labels are touched only when dataManager.isQAmode() is true, to show HP and last
	 * damage and to mirror the enemy's facing.
	 */
	CCLabel hpLebel;
	CCLabel powerLebel;
	CCLabel damageLebel;

	// Enum
	public enum BlackDingSpriteEnum {
		/**
		 * Each constant's tag is the child-node tag of the sprite a state adds, which is how
		 * hideAll finds and removes it later.
		 */
		kTagWait(1),
		kTagRun(2),
		kTagReadyFight(3),
		kTagAttack(4),
		kTagDash(5),
		kTagJump(6),
		kTagDamage(7),
		kTagDie(8),
		kTagDamageEffect(9),
		kTagCriticalEffect(10),
		kTagKnockdown(11);

		/**
		 * Passed to addChild and getChildByTag.
		 */
		private final int tag;

		private BlackDingSpriteEnum(int value) {
			this.tag = value;
		};
	};

	// Variable
	boolean _isDie;
	/**
	 * Set once HP reaches zero; it blocks run, attack, readyFight, damage and update until regen
	 * clears it.
	 */
	boolean _isKnockdown;
	/**
	 * Set by run and cleared by readyFight; update calls run only while it is false, which gives
	 * the step-wait-step rhythm.
	 */
	boolean _isRun;
	boolean _isOnRun;
	boolean _isOnReadyFight;
	boolean _isReadyFight;
	/**
	 * Latched by update when the attack conditions hold, even if attack() itself is then skipped,
	 * and cleared only by readyFight.
	 */
	boolean _isAttack;
	boolean _isOnAttack;
	/**
	 * True while the hit animation plays; damage ignores new hits during it unless the enemy is
	 * frozen.
	 */
	boolean _isOnDamage;
	/**
	 * While true, update does nothing; regen sets it, and the hideAll at the start of readyFight
	 * clears it.
	 */
	boolean _isOnRegen;
	/**
	 * Once attackApply has fired, damage refuses hits and update stops detecting hero swings until
	 * regen.
	 */
	boolean _isAttackApply;
	/**
	 * Set by showDamageEffect for damage kind 4. It freezes the facing in update and lets damage
	 * bypass the _isOnDamage gate.
	 */
	boolean _isIceDamaged;

	/**
	 * Only its sign matters: damage faces the enemy left when it is negative and right otherwise,
	 * with zero counting as right.
	 */
	int _damagedDir;
	int _damagedKind;
	/**
	 * Attack number of the hero attack that last landed; damage ignores any call that carries the
	 * same number, so one attack hits once.
	 */
	int _damageAttackNum;
	boolean _isCritical;

	/**
	 * Scale recorded by saveProperty; facing flips use plus or minus _originScaleX so the size
	 * never changes.
	 */
	float _originScaleX;
	float _originScaleY;
	/**
	 * Spawn position from saveProperty, restored by regen.
	 */
	float _oringX;
	float _oringY;
	/**
	 * Full HP after stage scaling; regen restores it, and coins and score derive from it.
	 */
	float _originHp;
	float _hp;
	float _power;
	/**
	 * Seconds between death or self-destruct and regen, after stage reduction and clamping.
	 */
	float _regenTime;
	/**
	 * Base distance of one run step; run adds 0 to 9 at random.
	 */
	float _moveLength;
	/**
	 * Distance from the hero within which update runs behaviour even when the sprite is hidden.
	 */
	float _followLength;
	/**
	 * Distance under which update starts an attack and attackApply damages the hero.
	 */
	float _attackLength;
	float _attackDelay;
	/**
	 * Added to the moon gauge on a kill while the hero is not a wolf.
	 */
	float _transformGagePoint;
	float _curX;

	DataManager dataManager;
	
	/**
	 * Held weakly so the node does not keep the application context alive; every sound effect
	 * receives context.get().
	 */
	private WeakReference<Context> context;
	
	/**
	 * The node's own texture is empty; all visuals come from child sprites that the state methods
	 * add.
	 */
	public BlackDingSprite() {
		super();
		this.setTexture(new CCTexture2D());
		this.initBlackDingSprite();
	}

	/**
	 * Reads the "b" entry of the plist and converts each value with toString and Float.valueOf, so
	 * a missing key makes get return null and toString throw.
	 */
	public void initBlackDingSprite() {
		dataManager = DataManager.sharedManager();
		context = new WeakReference<Context>(CCDirector.sharedDirector()
				.getActivity().getApplicationContext());
		HashMap<String, Object> enemyProperty = (HashMap<String, Object>) PlistParser
				.parse("objectTexture/16bit/EnemyProperty.plist").get("b");

		_hp = Float.valueOf(enemyProperty.get("hp").toString());
		_power = Float.valueOf(enemyProperty.get("power").toString());
		_regenTime = Float
				.valueOf(enemyProperty.get("regenTime").toString());
		_moveLength = Float.valueOf(enemyProperty.get("moveLength")
				.toString());
		_followLength = Float.valueOf(enemyProperty.get("followLength")
				.toString());
		_attackLength = Float.valueOf(enemyProperty.get("attackLength")
				.toString());
		_attackDelay = Float.valueOf(enemyProperty.get("attackDelay")
				.toString());
		_transformGagePoint = Float.valueOf(enemyProperty.get(
				"transformGagePoint").toString());

		// Power grows linearly with the stage: base 10, ratio 2 and stage 3 give 16.
		_power += dataManager.getIncreaseEnemyPowerRatio()
				* dataManager.getStoryCurrentStage();
		// Regen time shrinks per stage: 10 minus 0.5 times 3 is 8.5, and the result is clamped to
		// the minimum below.
		_regenTime = _regenTime
				- (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());
		if (_regenTime < dataManager.getMinimumRegenTime()) {
			_regenTime = dataManager.getMinimumRegenTime();
		}
	}

	// Function
	public void saveProperty() {
		// Captures scale and position as they are now, so it must be called after the enemy is
		// placed.
		_originScaleX = getScaleX();
		_originScaleY = getScaleY();
		_oringX = getPosition().x;
		_oringY = getPosition().y;

		// Stage 1 keeps the plist HP. Later stages add (ratio times stage) to the power 1.2, so
		// ratio 5 at stage 2 adds 10^1.2, about 15.85.
		if (dataManager.getStoryCurrentStage() == 1) {
			_originHp = _hp;
		} else {
			_originHp = (float) (_hp + Math
					.pow(dataManager.getIncreaseEnemyHpRatio()
							* dataManager.getStoryCurrentStage(), 1.2));
		}
		// 크기가 작으면 HP낮춤..
		_hp = _originHp;
		// Smaller enemies start weaker: _originHp 100 at scaleY 0.5 gives _hp 50, but _originHp
		// stays 100 and regen resets _hp to that full value.
		if (_originScaleY < 1.0) {
			_hp = _originHp * _originScaleY;
		}

		dataManager.isQAmode();
	}

	public void run() {
		// Only one run may be in flight, and dead or knocked-down enemies never move.
		if (!_isOnRun && !_isDie && !_isKnockdown) {
			NLog.d("wolfboy", "BlackDingSprite run");
			this.hideAll();

			_isRun = true;
			_isOnRun = true;

			// The body plays a three-frame loop while the hop below moves it up and back within
			// 0.1 seconds.
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_03.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));
			CCAnimation ani = CCAnimation.animation("run", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_05.png"));
			CCRepeatForever action1 = CCRepeatForever.action((CCAnimate
					.action(ani, false)));
			sprite.runAction(action1);
			// jump
			CCJumpBy move = CCJumpBy.action(0.1f, CGPoint.ccp(0, 0), 20, 1);
			CCJumpBy move_back = move.reverse();
			CCSequence seq2 = CCSequence.actions(move, move_back);
			sprite.runAction(seq2);

			// The sign of the scale, so this equals ±1 for any non-zero scale.
			int dir = (int) Math.signum(this.getScaleX());
			// 50퍼 확률로 이동 방향 다르게 바꿈
			Random rand = new Random();
			// In ghost mode the step direction flips half the time, so the enemy wanders instead
			// of approaching.
			if (dataManager.isGhostMode()) {
				if (Math.abs(rand.nextInt()) % 2 == 0) {
					dir *= -1;
				}
			}
			int rnd = Math.abs(rand.nextInt()) % 10;
			// The step goes against the sign of scaleX: scaleX 1, _moveLength 30 and rnd 4 move it
			// 34 units toward smaller x in 0.2 seconds, then wait is called.
			CCMoveBy action2 = CCMoveBy.action_3(0.2f, CGPoint.ccp((_moveLength + rnd)
					* dir * -1.0f, 0));
			CCSequence seq = CCSequence.actions(action2,
					CCCallFuncN.action_2(this, "wait"));
			// The move runs on this node, so any hideAll before it ends also cancels the pending
			// wait call.
			this.runAction(seq);
			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagRun.tag);
		}
	}

	/**
	 * Shows the idle loop for half a second, then readyFight takes over; its hideAll removes this
	 * kTagWait sprite.
	 */
	public void wait(Object sender) {
		NLog.d("wolfboy", "BlackDingSprite wait");
		this.hideAll();

		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png"));
		sprite.setPosition(CGPoint.ccp(0, 0));
		CCAnimation ani = CCAnimation.animation("wait", 0.2f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"bDing_01.png"));
		CCRepeatForever action1 = CCRepeatForever.action((CCAnimate.action(ani,
				false)));
		sprite.runAction(action1);

		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCSequence seq = CCSequence.actions(delay,
				CCCallFuncN.action_2(this, "readyFight"));
		this.runAction(seq);

		this.addChild(sprite, 0, BlackDingSpriteEnum.kTagWait.tag);
	}

	public void runFinish() {
		NLog.d("wolfboy", "runFinish");
		this.readyFight(null);
	}

	/**
	 * Refused while dying, hit or knocked down, and while an idle pose is already shown.
	 */
	public void readyFight(Object sender) {
		if (!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown) {
			NLog.d("wolfboy", "Enemy readyFight");
			this.hideAll();
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));
			CCAnimation ani = CCAnimation.animation("ready", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_01.png"));
			CCRepeatForever action1 = CCRepeatForever.action((CCAnimate.action(
					ani, false)));
			sprite.runAction(action1);

			// Clearing the run and attack flags lets the next update call run again and lets a new
			// attack be latched.
			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagReadyFight.tag);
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
	 * The body animation has 17 frames at 0.07 seconds, about 1.19 seconds. The node sequence
	 * applies the hit at 0.85 seconds, fades over 0.5 seconds and then self-destructs.
	 */
	public void attack() {
		if (!_isOnAttack && !_isDie && !_isKnockdown) {
			_isOnAttack = true;
			NLog.d("wolfboy", "# BLACKDING attack #");
			this.hideAll();

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_06.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));
			CCAnimation ani = CCAnimation.animation("attack", 0.07f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_06.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_09.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_10.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_11.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_13.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_14.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_14.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_15.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_15.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_16.png"));
			CCSequence action1 = CCSequence.actions((CCAnimate.action(ani,
					false)));
			sprite.runAction(action1);

			CCDelayTime delay = CCDelayTime.action_3(0.85f);
			CCFadeOut fadeOut = CCFadeOut.action_3(0.5f);
			CCSequence seq = CCSequence
					.actions(delay, CCCallFuncN.action_2(this, "attackApply"),
							fadeOut, CCCallFuncN.action_2(this, "attackFinish"));
			this.runAction(seq);
			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagAttack.tag);
		}
	}

	/**
	 * Vibration, sound, the damaged counter and _isAttackApply happen on every blast; the hero is
	 * damaged only when close enough and ghost mode is off.
	 */
	public void attackApply(Object sender) {
		
		dataManager.setVibrationNum(6);
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.bomb_snd);

		dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);
		_isAttackApply = true;
		// Horizontal distance to the hero in map space, the same formula used by update, damage
		// and createCoin. With bgMapX 100, x 400, heroCenter 240 and offset 0 it is 260.
		float length = dataManager.getBgMapX() + this.getPosition().x
				- dataManager.getHeroCenter()
				- dataManager.getHeroMapFirstEndMoveX();
		int aLength = (int) Math.abs(length);
		NLog.d("wolfboy", String.format("BLACKDING aLength : %d", aLength));
		if (aLength < _attackLength && !dataManager.isGhostMode()) {
			NLog.d("wolfboy", "BLACK attackApply");
			dataManager.setDamage(true);
			dataManager.setDamageKind(5);
			dataManager.setDamagedAmount(_power);
			// The push direction follows the enemy's facing sign.
			if (this.getScaleX() > 0) {
				dataManager.setDamagedDir(1);
			} else {
				dataManager.setDamagedDir(-1);
			}
		}
	}

	/**
	 * The attacking enemy removes itself and counts as dead without coins or score, then comes
	 * back through regen after _regenTime.
	 */
	public void attackFinish(Object sender) {
		this.hideAll();
		this._isDie = true;
		CCDelayTime delay = CCDelayTime.action_3(_regenTime);
		CCSequence seq = CCSequence.actions(delay,
				CCCallFuncN.action_2(this, "regen"));
		this.runAction(seq);
	}

	public void damage(int damagedKind) {
		// Frozen enemies may be hit again during their hit animation; all others ignore hits until
		// damageFinish.
		if (!_isOnDamage || _isIceDamaged) {
			// 이번 공격에 의한 추가공격이 아닐경우만..
			if (dataManager.getAttackNum() != _damageAttackNum && !_isKnockdown
					&& !_isAttackApply && !dataManager.isDie()) {
				_damagedKind = damagedKind;

				_isOnAttack = false;
				if (_damagedDir < 0) {
					this.setScaleX(-_originScaleX);
				} else {
					this.setScaleX(_originScaleX);
				}
				// 콤보 공격 올임
				dataManager
						.setComboCount(dataManager.getComboCount() + 1);

				_damageAttackNum = dataManager.getAttackNum();

				float damage = 0;
				float _ciriticalPower = dataManager
						.getNoneCriticalPowerRatio(); // 크리티컬

				float length = dataManager.getBgMapX()
						+ this.getPosition().x - dataManager.getHeroCenter()
						- dataManager.getHeroMapFirstEndMoveX();
				int aLength = (int) Math.abs(length);

				_isCritical = false;
				// A hit is critical when the distance falls within half the critical width of the
				// critical length: length 80 and width 20 make 71 to 89 critical.
				if (Math.abs(aLength - dataManager.getCriticalLength()) < dataManager
						.getCriticalWidth() / 2.0f) {
					_isCritical = true;
					dataManager.setCriticalDamaged(true);
					_ciriticalPower = dataManager
							.getCriticalPowerRatio();
				}

				// 콤보 대쉬
				if (dataManager.isDashAttack()) {
					dataManager.setDoZoom(true);
					if (dataManager.isWolf()) {
						damage = dataManager.getWolfPower()
								* dataManager.getDashAttackPowerRatio()
								* _ciriticalPower;
					} else {
						damage = dataManager.getPower()
								* dataManager.getDashAttackPowerRatio()
								* _ciriticalPower;
					}
				} else {
					// 공격 보통공격
					if (dataManager.isWolf()) {
						damage = dataManager.getWolfPower()
								* _ciriticalPower;
					} else {
						damage = dataManager.getPower()
								* dataManager
										.getWeaponPowerIncreaseRatio()
								* _ciriticalPower;
					}
				}

				_hp = _hp - damage;
				// Any hit that leaves HP at or below zero skips the hit animation and goes
				// straight to knockdown with HP pinned to 0.
				if (_hp > 0) {
					NLog.d("wolfboy", "# BLACK DING damage #");
					this.hideAll();
					_isOnDamage = true;

					// sound
					SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);

					CCSprite sprite = CCSprite
							.sprite(CCSpriteFrameCache
									.sharedSpriteFrameCache().getSpriteFrame(
											"bDing_17.png"));
					sprite.setPosition(CGPoint.ccp(0, 0));
					CCAnimation ani = CCAnimation.animation("damage", 0.1f);
					ani.addFrame(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"bDing_17.png"));
					ani.addFrame(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"bDing_18.png"));
					CCAnimate damageAnimate = CCAnimate.action(ani, false);
					sprite.runAction(damageAnimate);

					// Pushback is 10 for attack kind 0, 20 for kind 1 and 15 otherwise.
					int move = 15;
					if (dataManager.getAttackKind() == 0) {
						move = 10;// 약공격
					} else if (dataManager.getAttackKind() == 1) {
						move = 20;// 강공격
					}

					// This reads the frozen flag left by the previous hit, because
					// showDamageEffect updates it only a few steps later.
					if (_isIceDamaged) {
						move = 5;
					}
					// 데미지 연출
					CCJumpBy action1 = CCJumpBy.action(0.02f,
							CGPoint.ccp(move * getScaleX(), 0), 10, 1);

					this.showDamageEffect();

					// Stun length before damageFinish: 0.05 seconds for dash, 0.03 for wolf, 2.0
					// for a freeze, 0.4 otherwise.
					CCDelayTime delay = null;
					if (dataManager.isDashAttack()) {
						delay = CCDelayTime.action_3(0.05f);
					} else if (dataManager.isWolf()) {
						delay = CCDelayTime.action_3(0.03f);
					} else {
						// 냉동
						if (_damagedKind == 4) {
							// sound
							SoundEngine.sharedEngine().playEffect(context.get(), R.raw.iced_snd);

							delay = CCDelayTime.action_3(2.0f);

						} else {
							delay = CCDelayTime.action_3(0.4f);
						}
					}
					// 크리티컬 터질때만 크리이펙트 재생
					if (_isCritical) {
						this.criticalEffect();
					}

					CCSequence seq = CCSequence.actions(action1, delay,
							CCCallFuncN.action_2(this, "damageFinish"));
					this.runAction(seq);
					this.addChild(sprite, 0,
							BlackDingSpriteEnum.kTagDamage.tag);
				} else {
					_hp = 0;
					this.knockdown();
				}
				// Runs for both outcomes, so after a knockdown the label shows 0.
				if (dataManager.isQAmode()) {
					hpLebel.setString(String.format("%.01f/%.01f", _hp,
							_originHp));
					damageLebel.setString(String.format("%.01f", damage));
				}
			}
		}
	}

	/**
	 * Waits 0.18 seconds, then jumps 60 times scaleX sideways and 10 down with height 40 before
	 * die runs.
	 */
	public void knockdown() {
		if (!_isKnockdown) {
			this.hideAll();
			_isKnockdown = true;

			// 쓰러짐 연출
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_17.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));

			CCDelayTime delay = CCDelayTime.action_3(0.18f);
			CCJumpBy action = CCJumpBy.action(0.15f,
					CGPoint.ccp(60 * getScaleX(), -10), 40, 1);
			CCSequence seq = CCSequence.actions(delay, action,
					CCCallFuncN.action_2(this, "die"));
			this.runAction(seq);

			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagKnockdown.tag);

			if (_isCritical) {
				this.criticalEffect();
			}
			// Called after _isKnockdown is set, so showDamageEffect can choose its sword-frame
			// variant.
			this.showDamageEffect();
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
		}
	}

	/**
	 * Clearing _isOnDamage first is what lets readyFight's guard pass.
	 */
	public void damageFinish(Object sender) {
		NLog.d("wolfboy", "damageFinish");
		_isOnDamage = false;
		_isIceDamaged = false;

		this.readyFight(null);
	}

	/**
	 * The death sequence runs on the child sprite rather than on this node, and the 30-unit slide
	 * is always toward positive x.
	 */
	public void die(Object sender) {
		if (!_isDie) {
			NLog.d("wolfboy", "die");
			this.hideAll();
			_isDie = true;

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_17.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));

			CCAnimation ani = CCAnimation.animation("die", 0.07f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_17.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_19.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_20.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("bDing_21.png"));
			CCSequence action1 = CCSequence.actions(CCAnimate
					.action(ani, false));
			sprite.runAction(action1);

			CCDelayTime delay = CCDelayTime.action_3(0.14f);
			CCMoveBy action = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));

			CCFadeOut alpha = CCFadeOut.action_3(0.3f);

			CCSequence seq = CCSequence.actions(action,
					CCCallFuncN.action_2(this, "createCoin"), delay, alpha,
					CCCallFuncN.action_2(this, "dieFinish"));

			sprite.runAction(seq);
			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagDie.tag);

			// 전적 갱신 정보
			dataManager
					.updateAchievementElementCount(18);
			if (dataManager.isWolf()) {
				dataManager
						.updateAchievementElementCount(7);
			}
			dataManager.setKillEnemy(true);
		}
	}

	/**
	 * Coins equal (_originHp + _power) divided by 12 in game mode 3 and by 5 otherwise, rounded
	 * up: 40 HP and 8 power give 10 coins, or 4 in mode 3.
	 */
	public void createCoin(Object sender) {
		dataManager.setMoonCreate(true);
		if (dataManager.getGameMode() == 3) {
			dataManager.setCoinCount(dataManager.getCoinCount()
					+ (int) Math.ceil((_originHp + _power) / 12.0f));
		} else {
			dataManager.setCoinCount(dataManager.getCoinCount()
					+ (int) Math.ceil((_originHp + _power) / 5.0f));
		}
		dataManager.setKillCount(dataManager.getKillCount() + 1);

		// The death point is stored in the same map coordinate as the hero distance.
		dataManager.setEnemyDieX(dataManager.getBgMapX()
				+ this.getPosition().x - dataManager.getHeroCenter()
				- dataManager.getHeroMapFirstEndMoveX());
		dataManager.setEnemyDieY(this.getPosition().y);
		// add moon gage
		if (!dataManager.isWolf()) {
			dataManager.setMoonGageAmount(dataManager.getMoonGageAmount()
					+ _transformGagePoint);
		}
	}

	public void dieFinish(Object sender) {
		// Score adds (_originHp + _power) times the score ratio, truncated: 48 times 1.5 adds 72.
		dataManager.setScore((int) (dataManager.getScore() + (_originHp + _power)
				* dataManager.getScoreRatio()));
		this.hideAll();
		CCDelayTime delay = CCDelayTime.action_3(_regenTime);
		CCSequence seq = CCSequence.actions(delay,
				CCCallFuncN.action_2(this, "regen"));
		this.runAction(seq);
	}

	/**
	 * Respawns only while the stage's regen budget is positive; otherwise nothing is scheduled and
	 * _isDie keeps update idle for good.
	 */
	public void regen(Object sender) {
		if (dataManager.getStageMaxRegenEnemyNum() > 0) {
			dataManager.setStageMaxRegenEnemyNum(dataManager
					.getStageMaxRegenEnemyNum() - 1);
			_hp = _originHp;
			_isDie = false;
			_isKnockdown = false;
			_isOnRegen = true;
			_isOnDamage = false;
			_isOnAttack = false;
			_isAttackApply = false;
			_isIceDamaged = false;
			this.setPosition(CGPoint.ccp(_oringX, _oringY));
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png"));
			sprite.setPosition(CGPoint.ccp(0, 0));
			// Uses the kTagReadyFight tag so the hideAll in readyFight removes this blinking
			// sprite.
			this.addChild(sprite, 0, BlackDingSpriteEnum.kTagReadyFight.tag);
			// Five blinks in 0.4 seconds plus a 0.5-second pause; _isOnRegen keeps update idle
			// until readyFight runs.
			CCBlink action1 = CCBlink.action(0.4f, 5);

			CCDelayTime delay = CCDelayTime.action_3(0.5f);
			sprite.runAction(CCSequence
					.actions(action1, delay,
							CCCallFuncN.action_2(this, "readyFight")));

			if (dataManager.isQAmode()) {
				hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
				damageLebel.setString(String.format("%.01f", 0.0f));
			}
		}
	}

	/**
	 * Picks a hit effect from the weapon and damage kind: hammer frames for weapon 2, fire for
	 * kind 3, ice for kind 4 with a long weapon, and a generic burst otherwise. None of the
	 * special effects apply while the hero is a wolf or dashing.
	 */
	public void showDamageEffect() {
		CCSprite spriteD;
		CCFadeOut alpha2;

		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);

		// 무기
		if (dataManager.getWeaponNum() == 2 && !dataManager.isWolf()
				&& !dataManager.isDashAttack()) {

			spriteD = CCSprite
					.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));

		}

		// 사거리 무기 불
		else if (dataManager.isOnLongWeapon() && _damagedKind == 3
				&& !dataManager.isWolf() && !dataManager.isDashAttack()) {

			spriteD = CCSprite
					.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("fire_d_effect_00.png"));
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
		// 사거리 무기 냉동
		else if (dataManager.isOnLongWeapon() && _damagedKind == 4
				&& !dataManager.isWolf() && !dataManager.isDashAttack()) {

			spriteD = CCSprite
					.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("ice_d_effect_02.png"));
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

		}
		// 그외 보통
		else {
			spriteD = CCSprite
					.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("damageEffect_03.png"));

			// On the killing blow with weapon 1, two sword frames play before the generic burst.
			if (_isKnockdown && !dataManager.isWolf()
					&& dataManager.getWeaponNum() == 1
					&& !dataManager.isDashAttack()) {
				aniD.addFrame(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"sword_effect.png"));
				aniD.addFrame(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"sword_effect.png"));
			}

			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect_03.png"));
		}

		spriteD.setPosition(CGPoint.ccp(0, -20));

		// 사거리 무기 냉동일경우 캐릭터 정지를 위함
		if (_damagedKind == 4) {
			_isIceDamaged = true;
			alpha2 = CCFadeOut.action_3(3.0f);
		} else {
			_isIceDamaged = false;
			alpha2 = CCFadeOut.action_3(0.1f);
		}

		CCSequence seq = CCSequence.actions(CCAnimate.action(aniD, false),
				alpha2);
		spriteD.runAction(seq);
		// Drawn at z 1, above the body sprite.
		this.addChild(spriteD, 1,
				BlackDingSpriteEnum.kTagDamageEffect.tag);
	}

	public void criticalEffect() {
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"critical_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"critical_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"critical_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"critical_01.png"));
		sprite.setPosition(CGPoint.ccp(-10, -20));
		sprite.setScaleX(0.8f);
		sprite.setScaleY(0.8f);
		// Loops until a later hideAll removes it; z 10 puts it above the other children.
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		this.addChild(sprite, 10,
				BlackDingSpriteEnum.kTagCriticalEffect.tag);
	}

	public void hideAll() {
		// Stopping this node's actions also cancels any pending CCCallFuncN step such as wait,
		// attackApply or regen, so a hit during an attack prevents the blast.
		this.stopAllActions();
		CCSprite sprite = null;
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagReadyFight.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagRun.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagAttack.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagDamage.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagKnockdown.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagDie.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagDamageEffect.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagWait.tag);
		this.isRemove(sprite);
		sprite = (CCSprite) this
				.getChildByTag(BlackDingSpriteEnum.kTagCriticalEffect.tag);
		this.isRemove(sprite);

		_isOnReadyFight = false;
		_isOnRegen = false;
	}

	// central method
	@Override
	public void update(float aDelta) {
		// Dead or knocked-down enemies skip everything, including the map-edge clamp.
		if (!_isDie && !_isKnockdown) {

			float length = dataManager.getBgMapX()
					+ this.getPosition().x - dataManager.getHeroCenter()
					- dataManager.getHeroMapFirstEndMoveX();
			int aLength = (int) Math.abs(length);
			// Near either map end (x below 550 or above mapEndX minus 750) the enemy is always
			// visible; elsewhere it is hidden beyond 300 units from the hero.
			if (this.getPosition().x < 550.0f || this.getPosition().x > dataManager.getMapEndX() - 750.0f) {
				this.setVisible(true);
			} else {
				if (aLength > 300) {
					this.setVisible(false);
				} else {
					this.setVisible(true);
				}
			}

			// 추격 범위내
			if (aLength < _followLength || this.getVisible()) {
				if (!_isOnRegen) {
					// Faces the hero: a positive distance gives positive scale. Frozen enemies and
					// ghost mode keep their current facing.
					if (!_isIceDamaged && !dataManager.isGhostMode()) {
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
					Random rand = new Random();
					int randValue = Math.abs(rand.nextInt()) % 2;
					int idx = 0;

					// attack
					if (aLength < _attackLength
							&& !dataManager.isGhostMode() && !_isOnDamage
							&& !_isOnAttack && !dataManager.isDie()
							&& !_isAttack && idx == 0) {
						NLog.d("wolfboy", "DO ATTACK");
						_isAttack = true;
						// The attack latch is set even when a hero jump or dash blocks the attack;
						// the enemy then cannot attack again until readyFight clears it.
						if (!_isOnAttack && !dataManager.isOnJump() && !dataManager.isDashAttack())
							this.attack();
					}

					// 히어로 공격 인식
					if (aLength < dataManager.getAttackLength()
							+ dataManager.getWeaponIncreaseAttackLength()
							&& !_isAttackApply
							&& (dataManager.isAttackMoment() || dataManager
									.isDashAttack()) && !dataManager.isJump()) {
						NLog.d("wolfboy", "DETECTEC HERO ATTACK");
						int hx = dataManager.getHeroScaleX();
						// 히어로 방향이 바라본다면
						if ((length > 0 && hx > 0)
								|| (length < 0 && hx < 0)) {
							_damagedDir = hx;
							this.damage(0);
						}
					}
					// fire
					checkLongWeapon();

					// After readyFight clears _isRun, the next frame starts another step; when run
					// succeeds it sets _isRun, so the readyFight call below is skipped.
					if (!_isRun && !_isOnDamage && !_isOnAttack)
						this.run();
					if (!_isRun && !_isOnDamage && !_isOnAttack
							&& !dataManager.isGhostMode())
						this.readyFight(null);

					// 끝좌표 이상 못움직이도록
					if (this.getPosition().x > dataManager.getMapEndX() - 104) {
						this.setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104,
								this.getPosition().y));
					}
					if (this.getPosition().x < 10) {
						this.setPosition(CGPoint.ccp(50, this.getPosition().y));
					}
				}
			}
		}
	}

	/**
	 * Tests each of four hero projectiles against a box 50 units wide and 50 high on each side of
	 * the enemy, with strict comparisons.
	 */
	public void checkLongWeapon() {
		float fireLength = 50.0f;
		float fireHeight = 50.0f;
		if (dataManager.isOnLongWeapon()) {

			if (Math.abs(dataManager.getHeroFireX1() - this.getPosition().x) < fireLength
					&& Math.abs(dataManager.getHeroFireY1()
							- this.getPosition().y) < fireHeight) {

				// A projectile to the left of the enemy pushes it right (direction 1), otherwise
				// left.
				if ((dataManager.getHeroFireX1() - this.getPosition().x) < 0.0f)
					_damagedDir = 1;
				else
					_damagedDir = -1;

				// The hit flag is set even when damage then rejects the hit, for example a second
				// projectile that carries the same attack number.
				dataManager.setHitHeroFireX1(true);
				this.damage(dataManager.getHeroFire1Type());
			}

			if (Math.abs(dataManager.getHeroFireX2() - this.getPosition().x) < fireLength
					&& Math.abs(dataManager.getHeroFireY2()
							- this.getPosition().y) < fireHeight) {

				if ((dataManager.getHeroFireX2() - this.getPosition().x) < 0.0f)
					_damagedDir = 1;
				else
					_damagedDir = -1;

				dataManager.setHitHeroFireX2(true);
				this.damage(dataManager.getHeroFire2Type());
			}

			if (Math.abs(dataManager.getHeroFireX3() - this.getPosition().x) < fireLength
					&& Math.abs(dataManager.getHeroFireY3()
							- this.getPosition().y) < fireHeight) {

				if ((dataManager.getHeroFireX3() - this.getPosition().x) < 0.0f)
					_damagedDir = 1;
				else
					_damagedDir = -1;

				dataManager.setHitHeroFireX3(true);
				this.damage(dataManager.getHeroFire3Type());
			}

			if (Math.abs(dataManager.getHeroFireX4() - this.getPosition().x) < fireLength
					&& Math.abs(dataManager.getHeroFireY4()
							- this.getPosition().y) < fireHeight) {

				if ((dataManager.getHeroFireX4() - this.getPosition().x) < 0.0f)
					_damagedDir = 1;
				else
					_damagedDir = -1;

				dataManager.setHitHeroFireX4(true);
				this.damage(dataManager.getHeroFire4Type());

			}
		}

	}

	/**
	 * Stops the child's actions before removing it with cleanup; a null child, meaning the tag is
	 * absent, is skipped.
	 */
	public void isRemove(CCSprite spriteTemp) {
		if (spriteTemp != null) {
			spriteTemp.stopAllActions();
			this.removeChild(spriteTemp, true);
		}
	}
	
	@Override
	public void cleanup() {
		// Drops the context reference together with the node's own cleanup.
		context.clear();
		super.cleanup();
	}

}
