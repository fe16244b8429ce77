/*
 * Drives the player hero's on-screen animation as one cocos2d node that swaps a single child
 * sprite per action state: idle, run, jump, ground and air attacks, dash, dash attack, damage,
 * death, portal and transform. Each state method first calls hideAll to stop and remove the
 * previous state's sprite, builds a CCAnimation from cached frames picked by the weapon number in
 * the shared DataManager, and attaches the result under a HeroSpriteEnum tag. DataManager flags
 * such as onAttack, onJump and onDash are the guards against re-entry, and are read and reset by
 * the rest of the game. Timed CCCallFunc callbacks, looked up by method name, continue each chain;
 * a ground attack runs attack, then attackApply, then attackFinish, then waitt, then readyFight.
 * attack and dashAttack raise the attack counter, and readyFight or attackFinish reset the combo
 * counters when that counter has passed the combo count.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.herosprite;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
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

/**
 * Hero node whose own texture stays blank; every visible frame comes from the tagged child sprite
 * added by the current state method. Methods named in CCCallFunc strings are looked up by name at
 * run time, so they must stay public and keep their exact names.
 */
public class HeroSprite extends SpriteBase {

	/**
	 * Set by readyFight and cleared by hideAll, so the idle loop is built only once per idle
	 * period instead of being rebuilt on every call.
	 */
	boolean _isReadyFight;
	/**
	 * Same guard for run: set when the run loop starts and cleared by hideAll when any other state
	 * replaces it.
	 */
	boolean _isRun;
	/**
	 * Set the first time portal plays; nothing in this class resets it, so the portal animation
	 * plays at most once per HeroSprite instance.
	 */
	boolean _isPortal;
	/**
	 * Shared game state that every method reads and writes; assigned in init_HeroSprite, which the
	 * constructor calls before any state method can run.
	 */
	DataManager dataManager;
	/**
	 * True while a counted attack is in progress. attack and dashAttack set it, the fire and ice
	 * branches and noCheckCombo clear it, and readyFight or attackFinish read it once to decide on
	 * a combo reset before clearing it.
	 */
	boolean _isAttackCheckForCombo;
	/**
	 * Set to true by fireBallShoot each time a fire or ice attack releases a shot.
	 */
	boolean _isOnFire;

	public HeroSprite() {
		// The blank texture gives the parent node a texture object without drawing a frame of its
		// own, because the state sprites are added as children.
		setTexture(new CCTexture2D());
		init_HeroSprite();
	}

	public void init_HeroSprite() {
		// Must run before any state method, since each of them dereferences dataManager without a
		// null check.
		dataManager = DataManager.sharedManager();
	}

	// 대기 상태
	// 평소에 계속 보여주는 애니메이션 입니다.
	// 토토가 숨을 쉬는 간단한 애니메이션이죠.
	public void readyFight() {

		// Leaves a running idle loop untouched, and never shows idle after death; this matters
		// because damageFinish and waitt both call readyFight.
		if (_isReadyFight || dataManager.isDie()) {
			return;
		}

		NLog.d("wolfboy", "# HeroSprite readyFight#");
		// Clears whichever state sprite was showing and resets the local _isReadyFight and _isRun
		// guards before the guard is set again below.
		hideAll();

		_isReadyFight = true;

		CCSprite sprite;
		CCAnimation ani;
		dataManager.setReadyFight(false);
		dataManager.setOnReadyFight(true);
		// Sword and hammer frames sit 17 units higher than the bare-hand frames. Fire and ice use
		// four frames at 0.1 s, a 0.4 s cycle, where the others use two frames at 0.2 s. Any other
		// weapon number, such as 0 after damage drops a weapon, takes the bare-hand branch.
		if (dataManager.getWeaponNum() == 1) {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"toto_sword_00.png"));
			ani = CCAnimation.animation("ready", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_01.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
		} else if (dataManager.getWeaponNum() == 2) {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_ham_00.png"));
			ani = CCAnimation.animation("ready", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_01.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
		} else if (dataManager.getWeaponNum() == 3) { // 불
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"toto_fire_12.png"));
			ani = CCAnimation.animation("ready", 0.1f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_fire_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_fire_13.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_fire_14.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_fire_15.png"));

			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
		} else if (dataManager.getWeaponNum() == 4) { // 얼음
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_ice_12.png"));
			ani = CCAnimation.animation("ready", 0.1f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ice_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ice_13.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ice_14.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ice_15.png"));

			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
		} else {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache()
					.getSpriteFrame("toto_00.png"));
			ani = CCAnimation.animation("ready", 0.2f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_01.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
		}

		// Loops until hideAll stops and removes this child; idle has no end callback.
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		// The tag is the enum ordinal, which is how hideAll and offGhost find this child later.
		addChild(sprite, 0, HeroSpriteEnum.kTagReadyFight.ordinal());

		dataManager.setReadyFight(false);
		dataManager.setOnReadyFight(true);

		// Landing in idle is the common reset point, so every action flag is cleared here so that
		// the next input is accepted by the guards of attack, jump, dash and the others.
		dataManager.setWait(false);
		dataManager.setDash(false);

		// 근접공격이후 모션 끝나는게 간단하게 어택 초기화해준다.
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

		if (dataManager.isShowTransformAction() == false) {
			// 변신 연출 중에는 점프 초기화 안함
			dataManager.setJump(false);
		}

		// Combo check after a counted attack. If more attacks were counted than the combo count,
		// the chain is broken and the counters restart; with attackCount 3 and comboCount 2 all
		// three counters become 0, while with 3 and 3 they are kept.
		if (_isAttackCheckForCombo) {
			
			if (dataManager.getAttackCount() > dataManager.getComboCount()) {
				NLog.d("wolfboy", "# comboCount ZERO 1 #");
				NLog.d("wolfboy",
						String.format("# attackCount1 : %d",
								dataManager.getAttackCount()));
				NLog.d("wolfboy",
						String.format("# comboCount2: : %d",
								dataManager.getComboCount()));

				dataManager.setOldComboCount(0);
				dataManager.setComboCount(0);
				dataManager.setAttackOrderCount(0);
			}
		}

		// Cleared so that a later readyFight that does not follow an attack, such as after damage,
		// does not repeat the combo check.
		_isAttackCheckForCombo = false;
		// Ghost mode draws the new sprite at opacity 150 of 255; offGhost restores 255 on whatever
		// sprite is attached when it ends.
		if(dataManager.isGhostMode()){
			sprite.setOpacity(150);
		}
	}

	/**
	 * Lets a caller keep the combo counters intact through the next readyFight or airborne
	 * attackFinish, because both skip the reset when this flag is false.
	 */
	public void noCheckCombo() {
		_isAttackCheckForCombo = false;
	}

	public void run() {

		// Unlike readyFight, this guard does not check death; it only avoids restarting the run
		// loop that is already showing.
		if (_isRun == true) {
			return;
		}

		NLog.d("wolfboy", "# HeroSprite run#");
		hideAll();

		dataManager.setOnRun(true);

		_isRun = true;

		CCSprite sprite;
		CCAnimation ani;
		// Four frames at 0.10 s give a 0.4 s run cycle. Only sword and hammer have their own
		// frames; fire, ice and bare hand share the last branch.
		ani = CCAnimation.animation("run", 0.10f);

		if (dataManager.getWeaponNum() == 1) {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"toto_sword_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_sword_05.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
		}

		else if (dataManager.getWeaponNum() == 2) {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_ham_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_ham_05.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
		}

		else {
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_05.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
		}

		// Loops until the next state method's hideAll removes it.
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		addChild(sprite, 0, HeroSpriteEnum.kTagRun.ordinal());

		if (dataManager.isGhostMode()) {
			sprite.setOpacity(150);
		}
	}

	public void waitt() {
		// The wait flag blocks repeat calls during the 0.07 s gap; readyFight clears it again once
		// idle starts.
		if (dataManager.isWait() == false) {
			// 디버깅용 로그 입니다./.
			NLog.d("wolfboy", "# HeroSprite wait#");
			dataManager.setWait(true);
			CCDelayTime delay = CCDelayTime.action_3(0.07f);

			CCSequence seq = CCSequence.actions(delay,
					CCCallFunc.action(this, "readyFight"));

			// Runs on the hero node itself rather than on a child, so hideAll, which stops only
			// the removed children's actions, does not cancel this pending readyFight.
			runAction(seq);
		}
	}

	// 점프 모션
	// 점프는 애니메이션 전환만 일어납니다.
	public void jump() {
		// onJump is cleared by readyFight, so a new jump animation can start only after the hero
		// has passed through idle.
		if (dataManager.isOnJump() == false) {
			NLog.d("wolfboy", "# HeroSprite jump#");
			hideAll();
			dataManager.setOnJump(true);

			CCSprite sprite;
			CCAnimation ani;

			// Sword and hammer play their two jump frames once and stay on the last frame. Bare
			// hand, which also covers fire and ice, loops three frames at 0.06 s, a 0.18 s cycle.
			if (dataManager.getWeaponNum() == 1) {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"toto_sword_15.png"));
				ani = CCAnimation.animation("jump", 0.06f);
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_sword_15.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_sword_16.png"));

				sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));

				sprite.runAction(CCAnimate.action(ani, false));
			} else if (dataManager.getWeaponNum() == 2) {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"toto_ham_15.png"));
				ani = CCAnimation.animation("jump", 0.06f);
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_ham_15.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_ham_16.png"));

				sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));

				sprite.runAction(CCAnimate.action(ani, false));
			} else {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache()
						.getSpriteFrame("toto_36.png"));
				ani = CCAnimation.animation("jump", 0.06f);
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_36.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_37.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_38.png"));

				sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));

				sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani,
						false)));
			}

			addChild(sprite, 0, HeroSpriteEnum.kTagJump.ordinal());
			
			if(dataManager.isGhostMode()){
				sprite.setOpacity(150);
			}
			
			// Reports achievement element 12 to DataManager each time a jump animation starts, not
			// each time the method is called.
			dataManager.updateAchievementElementCount(12);
		}
	}

	public void attack() {// 공격 애니메이션

		// Only one attack can run at a time; onAttack stays true until attackFinish in the air, or
		// readyFight after the ground wait, clears it.
		if (dataManager.isOnAttack() == false) {

			// 디버깅용 로그 입니다./.
			NLog.d("wolfboy", "# HeroSprite attack#");
			NLog.d("wolfboy",
					String.format("# attackCount2 : %d",
							dataManager.getAttackCount()));
			NLog.d("wolfboy",
					String.format("# comboCount2 : %d",
							dataManager.getComboCount()));

			// Marks this attack for the combo check and counts it; attackCount grows on every
			// accepted attack, including fire and ice, though those branches clear the check flag
			// below.
			_isAttackCheckForCombo = true;
			dataManager.setAttackCount(dataManager.getAttackCount() + 1);

			NLog.d("wolfboy",
					String.format("# attackCount3 : %d",
							dataManager.getAttackCount()));
			NLog.d("wolfboy",
					String.format("# comboCount3 : %d",
							dataManager.getComboCount()));

			dataManager.setOnAttack(true);
			// Closes the hit window; attackApply opens it later at the moment the blow should
			// land.
			dataManager.setAttackMoment(false);
			hideAll();
			// attackOrderCount cycles 0, 1, 2 and chooses the bare-hand move; it is stored as the
			// attack kind before the weapon override below replaces the local value.
			int attackKind = dataManager.getAttackOrderCount();
			dataManager.setAttackKind(attackKind);// 공격 어디까지 왔는가 저장 0,1,2

			CCSprite sprite;
			// Placeholder frame and default 0.175 s hit delay; every branch below replaces the
			// sprite, and the bare-hand ground attack is the path that uses this delay.
			sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache()
					.getSpriteFrame("toto_00.png"));
			CCDelayTime delay = CCDelayTime.action_3(0.175f);
			CCAnimation ani;
			// Every attack animation shows each listed frame for 0.025 s, so a frame listed twice
			// is held for 0.05 s. The sword air attack has 9 entries and lasts 0.225 s.
			ani = CCAnimation.animation("attack", 0.025f);

			// An attack started while jumping becomes an air attack, with a separate frame set and
			// sound for each weapon.
			if (dataManager.isJump()) {
				dataManager.setJumpAttack(true);
				if (dataManager.getWeaponNum() == 1) {
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_sword_17.png"));

					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_17.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_18.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_21.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_21.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.jump_hammer_snd);
				} else if (dataManager.getWeaponNum() == 2) {
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_ham_17.png"));

					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_17.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_18.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_21.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_21.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.jump_hammer_snd);
				}

				else if (dataManager.getWeaponNum() == 3) {
					// Fire and ice attacks opt out of the combo check, so finishing them never
					// resets the combo counters.
					_isAttackCheckForCombo = false;
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_fire_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_11.png"));

					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(), R.raw.fire_snd);
				}
				else if (dataManager.getWeaponNum() == 4) {
					_isAttackCheckForCombo = false;
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_ice_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_11.png"));

					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(), R.raw.ice_snd);
				} else {
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_29.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_29.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_30.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_31.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_31.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_32.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_32.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_32.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_33.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_33.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.high_attack);
				}

				delay = CCDelayTime.action_3(0.15f);
			} else { // 보통 공격
				// On the ground a held weapon overrides the combo order: sword maps to 3, hammer
				// to 4, fire to 5 and ice to 6. With no weapon, the cycling value 0, 1 or 2 picks
				// one of three bare-hand moves.
				if (dataManager.getWeaponNum() == 1) {
					attackKind = 3;
				} else if (dataManager.getWeaponNum() == 2) {
					attackKind = 4;
				} else if (dataManager.getWeaponNum() == 3) {
					attackKind = 5;
				}else if (dataManager.getWeaponNum() == 4) {
					attackKind = 6;
				}

				switch (attackKind) {
				case 0:
					// On the ground each move nudges DataManager's smooth-camera value along the
					// hero's horizontal scale; with a scale of 1, case 0 adds 10, case 1 adds 20,
					// and cases 2 to 4 add 15.
					if(!dataManager.isOnJump()){
						dataManager.setSmoothCamera(dataManager.getSmoothCamera()+(dataManager.getHeroScaleX() * 10));
					}

					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_07.png"));
					// 16 entries at 0.025 s make this move 0.4 s long before attackFinish fires.
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_14.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_14.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_15.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_15.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_16.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_16.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_17.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_17.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_18.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_18.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.foot_attack_snd);
					break;
				case 1:
					if(!dataManager.isOnJump()){
						dataManager.setSmoothCamera(dataManager.getSmoothCamera()+(dataManager.getHeroScaleX() * 20));
					}
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_06.png"));
					// 16 entries, also 0.4 s; the move ends on the same frame it opens with.
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.spin_hand_attack_snd);
					break;
				case 2:
					if(!dataManager.isOnJump()){
						dataManager.setSmoothCamera(dataManager.getSmoothCamera()+(dataManager.getHeroScaleX() * 15));
					}
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_18.png"));
					// 21 entries, 0.525 s, with the final frame held for 8 entries, or 0.2 s.
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_19.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_20.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_21.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_21.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_22.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_22.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_22.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_23.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(),
							R.raw.high_attack);
					break;
				case 3:
					if(!dataManager.isOnJump()){
						dataManager.setSmoothCamera(dataManager.getSmoothCamera()+(dataManager.getHeroScaleX() * 15));
					}
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_sword_06.png"));
					// 22 entries at 0.025 s give 0.55 s. Sword and hammer sprites sit 17 units up,
					// matching their idle and run offsets.
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_14.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_sword_14.png"));

					sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
					break;
				case 4:
					if(!dataManager.isOnJump()){
						dataManager.setSmoothCamera(dataManager.getSmoothCamera()+(dataManager.getHeroScaleX() * 10));
					}
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_ham_06.png"));
					// 24 entries, 0.6 s, the longest ground attack.
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_07.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_08.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_09.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_10.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_11.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_12.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_13.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_14.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ham_14.png"));
					sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
					break;
				case 5: // fire
					// 16 entries, 0.4 s; the shot itself comes from fireBallShoot below, not from
					// attackApply.
					_isAttackCheckForCombo = false;
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_fire_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_01.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_01.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_02.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_02.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_03.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_03.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_04.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_04.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_05.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_05.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_fire_06.png"));
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(), R.raw.fire_snd);
					break;
				case 6:// ice
					_isAttackCheckForCombo = false;
					sprite = CCSprite.sprite(CCSpriteFrameCache
							.sharedSpriteFrameCache().getSpriteFrame(
									"toto_ice_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_01.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_00.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_01.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_02.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_02.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_03.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_03.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_04.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_04.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_05.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_05.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_06.png"));
					ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
							.getSpriteFrame("toto_ice_06.png"));
					
					SoundEngine.sharedEngine().playEffect(
							CCDirector.sharedDirector().getActivity()
									.getApplicationContext(), R.raw.ice_snd);
					// Ice alone gets a 3 unit vertical offset; the fire sprite keeps position 0.
					sprite.setPosition(CGPoint.ccp(0.0f, 3.0f));
					break;
				}
			}

			// Ground sword and hammer play their impact sound at 0.1 s and open the hit window at
			// 0.175 s in total. In the air they fall through to the last branch, so they use the
			// 0.03 s jump-attack timing with no second sound.
			if (dataManager.getWeaponNum() == 1 && !dataManager.isJump()) {

				CCDelayTime sndDelay = CCDelayTime.action_3(0.1f);
				CCDelayTime nextDelay = CCDelayTime.action_3(0.075f);

				runAction(CCSequence.actions(sndDelay,
						CCCallFunc.action(this, "playSwordSound"), nextDelay,
						CCCallFunc.action(this, "attackApply")));
			} else if (dataManager.getWeaponNum() == 2 && !dataManager.isJump()) {
				CCDelayTime sndDelay = CCDelayTime.action_3(0.1f);// 사운드 딜레이
				CCDelayTime nextDelay = CCDelayTime.action_3(0.075f);

				runAction(CCSequence.actions(sndDelay,
						CCCallFunc.action(this, "playHammerSound"), nextDelay,
						CCCallFunc.action(this, "attackApply")));
			} else if (dataManager.getWeaponNum() == 3
					||  dataManager.getWeaponNum() == 4) {
				// Fire and ice never call attackApply, so attackMoment stays false for them; they
				// count a shot instead.
				fireBallShoot();
			} else {// 맨손일때

				// isJumpAttack was set above in the air branch, so air attacks open the hit window
				// after 0.03 s and ground bare-hand attacks after 0.175 s.
				if (dataManager.isJumpAttack()) {
					CCDelayTime jumpAttackDelay = CCDelayTime.action_3(0.03f);

					runAction(CCSequence.actions(jumpAttackDelay,
							CCCallFunc.action(this, "attackApply")));
				} else {
					runAction(CCSequence.actions(delay,
							CCCallFunc.action(this, "attackApply")));
				}

			}

			// attackFinish runs when the animation ends, such as 0.4 s later for case 0. If
			// hideAll removes the sprite first, for example on damage, its actions are stopped and
			// attackFinish never runs; readyFight after damageFinish clears the attack flags
			// instead.
			sprite.runAction(CCSequence.actions(
					CCAnimate.action(ani, false),
					CCCallFunc.action(this, "attackFinish")));
			addChild(sprite, 0, HeroSpriteEnum.kTagAttack.ordinal());

			// Advances the combo position after every attack and wraps after 2, so bare-hand moves
			// go 0, 1, 2, 0; damage and the combo resets set it back to 0.
			dataManager.setAttackOrderCount(dataManager.getAttackOrderCount() + 1);

			if (dataManager.getAttackOrderCount() > 2) {
				dataManager.setAttackOrderCount(0);
			}
			
			if(dataManager.isGhostMode()){
				sprite.setOpacity(150);
			}
		}
	}

	/**
	 * Delayed hammer impact sound, called by name from the ground hammer sequence.
	 */
	public void playHammerSound() {
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity()
						.getApplicationContext(), R.raw.hammer_snd);
	}

	/**
	 * Delayed sword impact sound, called by name from the ground sword sequence; it plays the same
	 * raw resource as the air attacks.
	 */
	public void playSwordSound() {
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity()
						.getApplicationContext(), R.raw.jump_hammer_snd);
	}

	/**
	 * 근접공격 피격판정 계산을 하기 위한 시점을 체크하고 무기별 틸트 진동을 추가 한다.
	 * */
	public void attackApply() {

		// Other code reads attackMoment as the hit window; attackFinish and hideAll close it
		// again.
		dataManager.setAttackMoment(true);
		
		// Only ground sword and hammer hits set a vibration number, 1 and 2 respectively; air and
		// bare-hand hits only open the window.
		if(dataManager.isJump() == false){
			if (dataManager.getWeaponNum() == 1) {
				dataManager.setVibrationNum(1);
			} else if (dataManager.getWeaponNum() == 2) {
				dataManager.setVibrationNum(2);
			}
		}
	}

	/**
	 * 일반 공격이 끝나는 시점이 된다.
	 * */
	public void attackFinish() {

		NLog.d("wolfboy", "# Hero Attack Finish #");

		// Both timing flags are cleared first so that no hit is taken after the animation has
		// ended.
		dataManager.setOnAttackTiming(false);
		dataManager.setAttackMoment(false);

		// On the ground the hero returns to idle through waitt, and readyFight then clears the
		// attack flags and runs the combo check.
		if (!dataManager.isJump()) {
			waitt();
		} else { // 공중공격
			

			// In the air no idle sprite is built, so the combo check and the flag clearing that
			// readyFight would do happen here; the attack sprite stays on its last frame until the
			// next state method calls hideAll.
			if(_isAttackCheckForCombo){
				

				if (dataManager.getAttackCount() > dataManager.getComboCount()) {
					NLog.d("wolfboy", "# attackCount > comboCount");
					dataManager.setOldComboCount(0);
					dataManager.setComboCount(0);
					dataManager.setAttackOrderCount(0);
				}
			}
			
			_isAttackCheckForCombo = false;
			dataManager.setAttack(false);
			dataManager.setOnAttack(false);
		}
	}

	public void downAttackFinish() {

	}

	public void dash() {

		// The guard only blocks while onDash is true; readyFight clears the separate dash flag,
		// not onDash.
		if (dataManager.isOnDash() == false) {

			NLog.d("wolfboy", "# HeroSprite dash#");

			hideAll();

			CCSprite sprite;
			CCAnimation ani;
			// Two frames at 0.08 s loop as a 0.16 s cycle until hideAll removes the sprite.
			ani = CCAnimation.animation("dash", 0.08f);

			if (dataManager.getWeaponNum() == 1) {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"toto_sword_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_sword_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_sword_23.png"));
				sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
			} else if (dataManager.getWeaponNum() == 2) {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"toto_ham_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_ham_22.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_ham_23.png"));
				sprite.setPosition(CGPoint.ccp(0.0f, 17.0f));
			} else {
				sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache()
						.getSpriteFrame("toto_34.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_34.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("toto_35.png"));
				sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
			}
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
			addChild(sprite, 0, HeroSpriteEnum.kTagDash.ordinal());

			dataManager.setOnDash(true);
			// Entering a dash ends running in DataManager's view, so the run flags are cleared
			// here even though hideAll has already removed the run sprite.
			dataManager.setOnRun(false);
			dataManager.setRun(false);
			
			if(dataManager.isGhostMode()){
				sprite.setOpacity(150);
			}
		}
	}

	public void dashAttack() {

		// Counted like a normal attack: the combo check flag is set and attackCount rises by one.
		if (dataManager.isOnDashAttack() == false) {
			NLog.d("wolfboy", String.format("# attackCount5 : %d", dataManager.getAttackCount()));
			// 디버깅용 로그 입니다./.
			NLog.d("wolfboy", "# HeroSprite dashAttack #");
			hideAll();
			
			_isAttackCheckForCombo = true;
			dataManager.setAttackCount(dataManager.getAttackCount() + 1);
			NLog.d("wolfboy", String.format("# attackCount6 : %d", dataManager.getAttackCount()));
			dataManager.setDashAttack(true);
			dataManager.setOnDashAttack(true);

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_24.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));

			float time = 0.04f;
			// 8 frames at 0.04 s run for 0.32 s. Passing true to CCAnimate puts the sprite back on
			// its original frame, toto_24, when the animation ends.
			CCAnimation ani = CCAnimation.animation("dashAttack", time);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_24.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_25.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_26.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_27.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_28.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_27.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_28.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_23.png"));

			// dashAttackFinish clears the two dash-attack flags when the animation ends; hideAll
			// clears them too, in case the sprite is removed first.
			sprite.runAction(CCSequence.actions(
					CCAnimate.action(ani, true),
					CCCallFunc.action(this, "dashAttackFinish")));
			addChild(sprite, 0, HeroSpriteEnum.kTagDashAttack.ordinal());
			
			if(dataManager.isGhostMode()){
				sprite.setOpacity(150);
			}
		}
	}

	/**
	 * Ends the dash-attack state, while the sprite itself stays attached until the next hideAll.
	 */
	public void dashAttackFinish() {
		dataManager.setDashAttack(false);
		dataManager.setOnDashAttack(false);
	}

	public void damage() {

		NLog.d("wolfboy", "# HeroSprite damage 0 #");

		// Health drops by the pending damage amount before the check below; for example 10 minus 3
		// leaves 7 and takes the hurt branch, while 2 minus 3 gives -1, which is clamped to 0 and
		// kills the hero. Exactly 0 also dies.
		dataManager.setCurHP(dataManager.getCurHP()-dataManager.getDamagedAmount());

		// The gauge blink flag is set on both the hurt and the fatal path.
		dataManager.setDamagedGageBlink(true);

		if (dataManager.getCurHP() > 0) {
			dataManager.setVibrationNum(8);

			NLog.d("wolfboy", "# HeroSprite damage 1 #");

			hideAll();

			// Being hit drops a held sword or hammer: its number is saved as the drop weapon, the
			// hero goes bare-handed, and the speed, reach and power modifiers return to 1.0, 0.0
			// and 1.0. Fire and ice are kept.
			if (dataManager.getWeaponNum() == 1 || dataManager.getWeaponNum() == 2) {
				dataManager.setDropWeaponNum(dataManager.getWeaponNum());
				dataManager.setWeaponNum(0);
				dataManager.setWeaponSlowSpeedRatio(1.0f);
				dataManager.setWeaponIncreaseAttackLength(0.0f);
				dataManager.setWeaponPowerIncreaseRatio(1.0f);
			}

			dataManager.setOnDamage(true);

			// A hit restarts the bare-hand combo order at its first move.
			dataManager.setAttackOrderCount(0);
			SoundEngine.sharedEngine().playEffect(
					CCDirector.sharedDirector().getActivity().getApplicationContext(),	R.raw.damage_snd);

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_39.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));

			float time = 0.1f;
			CCAnimation ani = CCAnimation.animation("damage", time);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_39.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_40.png"));

			CCDelayTime delay = CCDelayTime.action_3(0.5f);
			// The hero turns to the damage direction, both in DataManager and on this node's own
			// horizontal scale.
			dataManager.setHeroScaleX(dataManager.getDamagedDir());
			scaleX_ = dataManager.getHeroScaleX();

			// The camera push is (60 + 5 × damaged amount) × damaged direction; an amount of 4
			// with direction -1 adds -80.
			if(dataManager.getAttackKind() >=7){
				dataManager.setSmoothCamera(dataManager.getSmoothCamera()+((60.0f+(dataManager.getDamagedAmount() * 5.0f)) * dataManager.getDamagedDir()));
			}
			else{
				dataManager.setSmoothCamera(dataManager.getSmoothCamera()+((60.0f+(dataManager.getDamagedAmount() * 5.0f)) * dataManager.getDamagedDir()));
			}
			CCSequence seq = CCSequence.actions(delay,
					CCCallFunc.action(this, "damageFinish"));

			// Two actions run together on the damage sprite: damageFinish after 0.5 s, which is
			// how long the hurt state lasts, and a two-frame loop at 0.1 s.
			sprite.runAction(seq);
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
			addChild(sprite, 0, HeroSpriteEnum.kTagDamage.ordinal());

			// Added after the damage sprite so the effect, on z-order 1, draws above it.
			showDamageEffect();
		} else {
			// Clamps negative health to 0 before die plays.
			dataManager.setCurHP(0.0f);
			die();
			showDamageEffect();
		}
	}

	/**
	 * Only increments DataManager's hero fire counter and sets _isOnFire; it adds no node itself.
	 */
	public void fireBallShoot() {
		_isOnFire = true;
		dataManager.setHeroFireNum(dataManager.getHeroFireNum() + 1);
	}

	public void removeFireBall() {

	}

	public void bounceMove() {
		// Pushes the camera against the damage direction by 30 + 20 × damaged amount; an amount of
		// 2 with direction 1 adds -70.
		dataManager.setSmoothCamera(dataManager.getSmoothCamera()+((30.0f+(20.0f * dataManager.getDamagedAmount())) * -dataManager.getDamagedDir()));
	}

	public void damageFinish() {

		// Acts only while the hurt state is still on; if something else has already cleared
		// onDamage, the pending call does nothing.
		if (dataManager.isOnDamage()) {
			// Taking a hit breaks the combo, so the combo count drops to 0 before idle resumes.
			dataManager.setComboCount(0);
			NLog.d("wolfboy", "# comboCount ZERO 2 #");
			NLog.d("wolfboy", "# HeroSprite damageFinish #");
			dataManager.setDamage(false);
			dataManager.setOnDamage(false);
			// If the hero died in the meantime, readyFight returns at once because of its death
			// guard.
			readyFight();
		}
	}

	public void die() {
		// The death flag makes this one-shot; nothing in this class sets it back to false.
		if (dataManager.isDie() == false) {
			NLog.d("wolfboy", "# HeroSprite die #");
			hideAll();
			SoundEngine.sharedEngine().playEffect(
					CCDirector.sharedDirector().getActivity()
							.getApplicationContext(), R.raw.damage_snd);
			dataManager.setDie(true);
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_40.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));

			float time = 0.07f;
			// Seven frames at 0.07 s run for 0.49 s and stay on the last frame.
			CCAnimation ani = CCAnimation.animation("die", time);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_40.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_41.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_42.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_43.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_44.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_45.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_46.png"));

			sprite.runAction(CCAnimate.action(ani, false));

			// A move by zero units serves as a 0.14 s timer before dieFinish is called.
			CCMoveBy action1 = CCMoveBy.action_3(0.14f,
					CGPoint.ccp(0.0f, 0.0f));
			CCSequence seq = CCSequence.actions(action1,
					CCCallFunc.action(this, "dieFinish"));
			sprite.runAction(seq);
			addChild(sprite, 0, HeroSpriteEnum.kTagDie.ordinal());

			showDamageEffect();
		}
	}

	public void dieFinish() {

	}

	public void showDamageEffect() {

		NLog.d("wolfboy", "# HERO showDamageEffect #");
		
		// The hit flash plays four frames in reverse numbering order at 0.03 s after a 0.07 s
		// delay, then fades over 0.1 s, about 0.29 s in total. The faded sprite stays attached
		// until hideAll removes its tag.
		CCSprite spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"damageEffect2_03.png"));
		
			CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect2_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect2_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect2_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("damageEffect2_00.png"));
		
		spriteD.setPosition(CGPoint.ccp(0.0f, 0.0f));

		CCDelayTime delay3 = CCDelayTime.action_3(0.07f);
		CCFadeOut alpha2 = CCFadeOut.action_3(0.1f);

		spriteD.runAction(CCSequence.actions(delay3,
				CCAnimate.action(aniD, false), alpha2));
		// z-order 1 keeps the flash above the state sprites, which are all added at z-order 0.
		addChild(spriteD, 1, HeroSpriteEnum.kTagDamageEffect.ordinal());
	}

	public void portal() {
		// Plays only after DataManager reports the stage as cleared, and only once.
		if (dataManager.isStageClear() && _isPortal == false) {

			NLog.d("wolfboy", "# HeroSprite portal #");

			_isPortal = true;

			hideAll();

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("toto_47.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));

			float time = 0.08f;
			// Five frames at 0.08 s take 0.4 s and end on the last frame.
			CCAnimation ani = CCAnimation.animation("portal", time);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_47.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_48.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_49.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_50.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("toto_51.png"));

			sprite.runAction(CCAnimate.action(ani, false));

			// After waiting two frame times, 0.16 s, the sprite rises 80 units, then sinks 50
			// units while fading out, both over 0.08 s each, ending 30 units up and invisible.
			CCDelayTime delay = CCDelayTime.action_3(time * 2);

			CCMoveBy moveUp = CCMoveBy.action_3(0.08f,
					CGPoint.ccp(0.0f, 80.0f));
			CCMoveBy moveDown = CCMoveBy.action_3(0.08f, CGPoint.ccp(0.0f,
					-50.0f));
			CCFadeOut fadeOut = CCFadeOut.action_3(0.08f);

			CCSpawn spawn = CCSpawn.actions(moveDown, fadeOut);

			CCSequence seq = CCSequence.actions(delay, moveUp, spawn);
			sprite.runAction(seq);

			addChild(sprite, 0, HeroSpriteEnum.kTagPortal.ordinal());
		}
	}

	public void transForm() {
		// onTransform blocks repeats until transFormFinish clears it.
		if (dataManager.isOnTransform() == false) {
			NLog.d("wolfboy", "# HeroSprite transForm #");

			// readyFight is run first for its flag reset, which leaves the jump flag alone while
			// the transform action is showing; hideAll then removes the idle sprite it just made.
			readyFight();
			hideAll();
			dataManager.setOnTransform(true);

			dataManager.setTransformFinish(false);

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache()
					.getSpriteFrame("change_00.png"));
			sprite.setPosition(CGPoint.ccp(0.0f, 30.0f));

			float time = 0.07f;
			// Ten frames at 0.07 s last 0.7 s, the same as the delay before transFormFinish, so
			// the finish fires as the last frame appears.
			CCAnimation ani = CCAnimation.animation("transform", time);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_05.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_06.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("change_09.png"));

			sprite.runAction(CCAnimate.action(ani, false));

			CCDelayTime delay = CCDelayTime.action_3(0.7f);
			CCSequence seq = CCSequence.actions(delay,
					CCCallFunc.action(this, "transFormFinish"));
			sprite.runAction(seq);

			addChild(sprite, 0, HeroSpriteEnum.kTagTransForm.ordinal());
			
			if(dataManager.isGhostMode()){
				sprite.setOpacity(150);
			}
		}
	}

	public void transFormFinish() {
		NLog.d("wolfboy", "# HeroSprite transFormFinish #");
		// Ends the transform sequence: the show-transform flag is cleared, the wolf flag is set,
		// and transForm can run again. The transform sprite stays until the next hideAll.
		dataManager.setShowTransformAction(false);
		dataManager.setWolf(true);
		dataManager.setOnTransform(false);

	}

	/**
	 * Called at the start of every state method, so only one state sprite shows at a time. Die,
	 * portal and slide tags are not in this list, so those sprites stay attached.
	 */
	public void hideAll() {
		NLog.d("wolfboy", " HERO hideAll ");
		CCSprite sprite;

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagReadyFight
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagWait
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this
				.getChildByTag(HeroSpriteEnum.kTagRun.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagDash
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagAttack
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagDashAttack
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this
				.getChildByTag(HeroSpriteEnum.kTagDamage.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this
				.getChildByTag(HeroSpriteEnum.kTagJump.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this.getChildByTag(HeroSpriteEnum.kTagDownAttack
				.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this
				.getChildByTag(HeroSpriteEnum.kTagDamageEffect.ordinal());
		isRemove(sprite);

		sprite = (CCSprite) this
				.getChildByTag(HeroSpriteEnum.kTagTransForm.ordinal());
		isRemove(sprite);

		// The node returns to its parent's origin, so any offset applied to the hero node itself
		// does not carry into the next state.
		this.setPosition(CGPoint.ccp(0.0f, 0.0f));

		// Removing an attack or dash-attack sprite this way would skip its finish callback, so the
		// hit window and dash-attack flags are cleared here instead.
		dataManager.setAttackMoment(false);
		dataManager.setDashAttack(false);
		dataManager.setOnDashAttack(false);

		// Clearing the local guards lets readyFight and run build their loops again after any
		// other state.
		_isReadyFight = false;
		_isRun = false;
	}

	/**
	 * Ghost opacity is applied only when a sprite is created, so ending ghost mode has to restore
	 * full opacity, 255, on the sprites already attached.
	 */
	public void offGhost() {
		
		NLog.d("wolfboy", " Hero offGhost ");
		
		// 현재 붙어 있는 상태 스프라이트만 불투명하게 되돌린다.
		CCSprite sprite;

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagReadyFight
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagWait.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagRun.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDash.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagAttack.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDashAttack
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDashAttack
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDamage.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagJump.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDownAttack
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagDamageEffect
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);

		sprite = (CCSprite) getChildByTag(HeroSpriteEnum.kTagTransForm
				.ordinal());
		if (sprite != null) sprite.setOpacity(255);
	}

	/**
	 * Stopping actions before removal cancels the sprite's pending CCCallFunc callbacks, such as
	 * attackFinish or damageFinish; removeChild is called with cleanup true. A null sprite,
	 * meaning no child with that tag, is skipped.
	 */
	public void isRemove(CCSprite spriteTemp) {
		if (null != spriteTemp) {
			spriteTemp.stopAllActions();
			removeChild(spriteTemp, true);
		}
	}

	/**
	 * Child tags are the ordinals of these constants, so their order sets the integer tag each
	 * state sprite gets; kTagRun, for example, is tag 0.
	 */
	enum HeroSpriteEnum {
		kTagRun, kTagReadyFight, kTagWait, kTagAttack, kTagDash, kTagJump, kTagDie, kTagDashAttack, kTagDownAttack, kTagDamage, kTagSlide, kTagDamageEffect, kTagPortal, kTagTransForm
	}

}
