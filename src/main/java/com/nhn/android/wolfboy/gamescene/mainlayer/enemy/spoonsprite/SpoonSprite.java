/*
 * Drives one spoon enemy on the game's main layer as a cocos2d sprite whose look is a single
 * tagged child sprite per state. Stats come from the "s" entry of EnemyProperty.plist and are
 * scaled by the story stage; saveProperty must run once the sprite's scale and position are set,
 * before the first update. Each frame, update measures the horizontal gap to the hero, sets facing
 * and visibility, and chooses among run, readyFight, attack and damage. Action sequences then
 * chain the later steps through CCCallFunc callbacks: attack to attackApply and attackFinish,
 * damage to damageFinish, and knockdown to die, createCoin, dieFinish and regen. Hits on the hero,
 * combo, coins, score and kills are all exchanged through the shared DataManager, and hideAll
 * clears the previous state before most new states begin.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.spoonsprite;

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
 * 스푼 스프라이트 클래스
 *
 */
public class SpoonSprite extends SpriteBase {
	
	/**
	 * Held weakly and cleared in cleanup; every sound effect call passes context.get().
	 */
	private WeakReference<Context> context;
	
	/**
	 * Child tags; each state adds its sprite under one of these so that hideAll can find and
	 * remove it with getChildByTag.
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
		kTagKnockdown(9);
		private final int tag;

		private kTag(int tag) {
			this.tag = tag;
		}
	};

	float _hp; // 체력
	float _originHp; // 초기 체력
	float _power; // 공격력	
	float _regenTime; // 부활 시간
	float _moveLength; // 이동 범위
	float _followLength; // 추적 범위
	float _attackLength; // 공격 범위
	float _attackDelay; // 공격 딜레이 시간 
	
	/**
	 * Captured by saveProperty. Facing is set by switching scaleX between _originScaleX and its
	 * negation, so the sign of scaleX tells which way the spoon faces.
	 */
	float _originScaleX, _originScaleY;
	
	/**
	 * Kind passed to the last damage call; showDamageEffect reads it to pick the fire effect (3)
	 * or the ice effect and freeze (4).
	 */
	int _damagedKind;
	/**
	 * Added to the moon gauge in createCoin when the kill is not made in wolf form.
	 */
	float _transformGagePoint;
	boolean _isOnRun; // run 등록 여부 
	boolean _isOnReadyFight; // 레디파이트 등록 여부 
	boolean _isRun; // run 여부
	boolean _isReadyFight; // 레디파이트 여부
	boolean _isAttack;
	boolean _isAttackDelay;
	boolean _isOnAttack; // 공격 등록 여부 
	boolean _isCritical; // 피격시 크리티컬 여부
	boolean _isOnDamage; // damage 등록 여부
	boolean _isKnockdown; // 쓰러짐 여부
	boolean _isDie; // 죽었는지 여부 
	boolean _isOnRegen;
	float _oringX, _oringY; // 시작 위치좌표
	/**
	 * Compared with DataManager's attack number, so one hero attack damages this spoon at most
	 * once.
	 */
	int _damageAttackNum; // 피해 공격 번호
	/**
	 * Only the sign matters: a negative value makes damage turn the spoon to -_originScaleX.
	 */
	int _damagedDir; // 맞은 방향

	/**
	 * Set by showDamageEffect for kind 4 hits. It lets damage land again during the hit state,
	 * freezes facing in update and lengthens hit-stun. damageFinish and regen clear it.
	 */
	boolean _isIceDamaged;
	
	float _curX; // 이전 x좌표
	
	DataManager dataManager;
	
	/**
	 * QA-only labels created in saveProperty; every use is behind an isQAmode check.
	 */
	CCLabelAtlas hpLebel;
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;
	
	/**
	 * 기본 생성자
	 */
	public SpoonSprite() {
		// Starts with an empty texture; what is drawn comes from the child sprites that each state
		// adds.
		setTexture(new CCTexture2D());
		
		initSpoonSprite();
	}
	
	/**
	 * SpoonSprite 초기화
	 */
	private void initSpoonSprite() {
		dataManager = DataManager.sharedManager();
		// Keeps only the application context, and holds it weakly.
		context = new WeakReference<>(CCDirector.sharedDirector().getActivity().getApplicationContext());
		
		// Each value is parsed through toString, so a missing key in the "s" entry throws here.
		HashMap<String, Object> enemyProperty = (HashMap<String, Object>) PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("s");
		_hp = Float.valueOf(enemyProperty.get("hp").toString());
		_power = Float.valueOf(enemyProperty.get("power").toString());		
		_regenTime = Float.valueOf(enemyProperty.get("regenTime").toString());
		_moveLength = Float.valueOf(enemyProperty.get("moveLength").toString());
		_followLength = Float.valueOf(enemyProperty.get("followLength").toString());
		_attackLength = Float.valueOf(enemyProperty.get("attackLength").toString());
		_attackDelay = Float.valueOf(enemyProperty.get("attackDelay").toString());
		_transformGagePoint = Float.valueOf(enemyProperty.get("transformGagePoint").toString());

		// Power grows linearly with stage: base 5, ratio 0.5 and stage 4 give 5 + 0.5 * 4 = 7.
		_power = _power + dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
		
		// Regen time shrinks with stage but never below the minimum. With base 10, decrease 0.5
		// and minimum 5, stage 8 gives 6, and stage 12 gives 4, which is clamped to 5.
		_regenTime = _regenTime - dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage();
		if(_regenTime < dataManager.getMinimumRegenTime()) {
			_regenTime = dataManager.getMinimumRegenTime();
		}
	}
	
	/**
	 * Spoon 초기 설정값 (크기, 이동범위, 체력, 공격력 등) 저장
	 */
	public void saveProperty() {
		_originScaleX = this.getScaleX(); // 초기 x 스케일값 저장 ( 좌우 방향 결정시 필요함)
		_originScaleY = this.getScaleY(); // 초기 y 스케일값 저장 ( 크기에 따른 체력값 변화시 필요함)

		// Start position; regen moves the spoon back here.
		_oringX = this.getPosition().x;
		_oringY = this.getPosition().y;

		// Stage 1 uses the plist hp as it is. Later stages add (ratio * stage)^1.2: ratio 2 at
		// stage 5 adds 10^1.2, about 15.85.
		if(dataManager.getStoryCurrentStage() == 1) {
			_originHp = _hp;
		}
		else {
			_originHp = _hp + Double.valueOf(Math.pow(dataManager.getIncreaseEnemyHpRatio()*dataManager.getStoryCurrentStage(), 1.2)).floatValue();;
		}

		// 체력 조정 (크기값에 비례해서 체력값 변화시킴..)
		if (_originScaleY < 1.0f) {
			// Smaller spoons get proportionally less hp: scale 0.8 with _originHp 50 gives 40.
			// Scales of 1 or more keep full hp, and _originHp itself is not scaled.
			_hp = _originHp * _originScaleY; 
		}
		else {
			_hp = _originHp;
		}

		
		// Debug labels for hp, power and last damage, placed below, on and above the spoon at z
		// 60.
		if(dataManager.isQAmode()) {
			// 체력 표시
			hpLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
			String str;
			str = String.format("%.01f/%.01f", _hp, _originHp);
			hpLebel.setString(str);				
			hpLebel.setPosition(CGPoint.ccp(0, -50));
			hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(hpLebel, 60);
			
			// 공격력 표시
			powerLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
			str = String.format("%.01f", _power);
			powerLebel.setString(str);				
			powerLebel.setPosition(CGPoint.ccp(0, 0));
			powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(powerLebel, 60);
			
			// 데미지 표시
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
	 * run 시작
	 */
	public void run() {
		// Runs only when no run is registered and the spoon is neither dead nor knocked down.
		// hideAll first removes the current state sprite and stops any pending sequence on this
		// node.
		if (!_isOnRun && !_isDie && !_isKnockdown) {
			NLog.d("wolfboy", "SpoonSprite run");
			hideAll();

			_isRun = true;
			_isOnRun = true;

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"spoon_00.png"));
			sprite.setPosition(CGPoint.zero());

			// Eight frames at 0.2 s make a 1.6 s loop, repeated until hideAll removes the sprite.
			CCAnimation ani = CCAnimation.animation("run", 0.2f);

			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_04.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_05.png"));

			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani,
					false)));

			
			// x방향으로 움직임
			int dir = (int) Math.signum(getScaleX());
			// dir follows the sign of scaleX, and the step is multiplied by -1. With a positive
			// _originScaleX and the hero to the left, update sets a positive scale, so the spoon
			// steps left toward the hero.
			Random rand = new Random();
			int randomValue = Math.abs(rand.nextInt());
			
			// 유령모드일시 방향 바뀜
			if(dataManager.isGhostMode() && randomValue%2 == 0) {
				// In ghost mode, an even random value reverses the step.
				dir *= -1;
			}
			
			// Jitter comes from the remainder by 10: _moveLength 40 with a remainder of 7 moves 47
			// units.
			int rnd = randomValue%10;
			
			// Waits 1 s, slides for 0.6 s, then runFinish hands over to readyFight. _isRun stays
			// true the whole time, which keeps update from calling run again.
			CCDelayTime delay = CCDelayTime.action_3(1.0f);
			CCMoveBy action1 = CCMoveBy.action_3(0.6f, CGPoint.ccp((_moveLength + rnd) * dir * -1, 0));
			CCSequence seq = CCSequence.actions(delay, action1, CCCallFunc.action(this, "runFinish"));

			runAction(seq);

			this.addChild(sprite, 0, kTag.kTagRun.tag);

		}
	} 

	/**
	 * run 끝
	 */
	public void runFinish() {
		NLog.d("wolfboy", "runFinish");
		readyFight(); // 공격 자세에 따른 명령
	}
	
	/**
	 * 스푼의 공격자세
	 */
	public void readyFight() {
		// Skipped while already in the ready stance, dead, in a hit or knocked down. attackFinish
		// and damageFinish rely on it to return the spoon to its idle stance.
		if (!_isOnReadyFight && !_isDie && !_isOnDamage && !_isKnockdown) {
			NLog.d("wolfboy", "Enemy readyFight");
			hideAll();
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"spoon_00.png"));
			sprite.setPosition(CGPoint.zero());
			
			// Both frames are the same, so the stance is a still pose.
			CCAnimation ani = CCAnimation.animation("ready", 0.2f);

			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_00.png"));

			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

			this.addChild(sprite, 0, kTag.kTagReadyFight.tag);

			// 초기화
			_isOnReadyFight = true;
			_isReadyFight = true;
			
			// Clearing the attack and run flags here is what lets update start a new run or attack
			// after this stance.
			_isOnDamage = false;
			
			_isAttack = false;
			_isOnAttack = false;
			
			_isRun = false;
			_isOnRun = false;
		}
	}
	
	/**
	 * 스푼 공격
	 */
	public void attack() {
		// _isOnAttack is set before hideAll, which leaves it untouched, so update cannot start a
		// second attack until readyFight clears it.
		if (!_isOnAttack && !_isDie && !_isKnockdown) {
			NLog.d("wolfboy", "# SPOON attack #");
			
			_isOnAttack = true;
			hideAll();

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"spoon_06.png"));
			sprite.setPosition(CGPoint.zero());
			
			// Eight frames at 0.07 s make a 0.56 s loop.
			CCAnimation ani = CCAnimation.animation("attack", 0.07f);

			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_06.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_07.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_08.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_09.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_10.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_11.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_13.png"));

			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
			

			CCDelayTime delay = CCDelayTime.action_3(0.42f); // 공격 적용 타이밍
			CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);
			// The hit is checked 0.42 s in. The spoon then holds for _attackDelay before
			// attackFinish, which adds a second _attackDelay cooldown.
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "attackApply"), attackDelay, CCCallFunc.action(this, "attackFinish"));

			runAction(seq);

			this.addChild(sprite, 0, kTag.kTagAttack.tag);
		}
	}
	

	/**
	 * 공격 데미지 적용
	 */
	public void attackApply() {
		// Horizontal gap between spoon and hero in map space. The same expression appears in
		// update, damage and createCoin, and its sign tells which side of the hero the spoon is
		// on.
		float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = Float.valueOf(Math.abs(length)).intValue();
		
		// The hero is hit only if still inside _attackLength at the moment of the strike, and
		// never in ghost mode.
		if(aLength < _attackLength && !dataManager.isGhostMode()) {
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.enemy_attack_snd);
			int temp = dataManager.getDamagedNum(); // 맞은 횟수 증가
			dataManager.setDamagedNum(++temp);
			// Reports the hit through DataManager: kind 1, amount _power, and a direction taken
			// from the sign of scaleX.
			dataManager.setDamage(true);

			dataManager.setDamageKind(1);
			dataManager.setDamagedAmount(_power);
			
			// 방향성
			if(getScaleX() > 0) {
				dataManager.setDamagedDir(1);
			}
			else {
				dataManager.setDamagedDir(-1);
			}
		}
	}
	
	/**
	 * 공격 종료
	 */
	public void attackFinish() {
		// The flag is set first, and readyFight runs before the cooldown sequence starts.
		// readyFight's hideAll calls stopAllActions, so it would cancel a sequence started
		// earlier.
		_isAttackDelay = true;
		readyFight(); // 공격 자세
		
		CCDelayTime attackDelay = CCDelayTime.action_3(_attackDelay);
		// After _attackDelay, attackDelayFinish clears the flag; until then update neither runs,
		// attacks nor re-enters readyFight.
		CCSequence seq = CCSequence.actions(attackDelay, CCCallFunc.action(this, "attackDelayFinish"));
		
		runAction(seq);
	}
	
	/**
	 * 공격 딜레이 종료
	 */
	public void attackDelayFinish() {
		_isAttackDelay = false;
	}
	
	/**
	 * 데미지 입음
	 * @param damagedKind : 0~4 (일반무기, 일반리치무기, 도주, 불, 얼음)
	 */
	public void damage(int damagedKind) {		
		// Accepted only when the spoon is not in a hit (unless ice-frozen), this hero attack
		// number has not already hit it, it is not knocked down, and the hero is alive.
		if ((!_isOnDamage || _isIceDamaged) && dataManager.getAttackNum() != _damageAttackNum && !_isKnockdown && !dataManager.isDie()) {
			_damagedKind = damagedKind;

			// 방향대로 잡음
			if (_damagedDir < 0) {
				setScaleX(-_originScaleX);
			} else {
				setScaleX(_originScaleX);
			}
			
			// 콤보 카운트 증가
			int temp = dataManager.getComboCount();
			dataManager.setComboCount(++temp);
			_damageAttackNum = dataManager.getAttackNum(); // 현재 주인공 어택의 번호를 갖음

			float damage = 0;
			
			// Starts at the non-critical multiplier and is replaced by the critical one below.
			float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();
			
			// 크리티컬 여부 판별
			float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX(); // hero와의 거리
	
			int aLength = Float.valueOf(Math.abs(length)).intValue();
			_isCritical = false;
			// Critical when the gap lies within half the critical width of the critical distance.
			// Length 100 and width 20 make integer gaps 91 through 109 critical, while 90 and 110
			// are not.
			if(Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth()/2.0f) {
				_isCritical = true;
				dataManager.setCriticalDamaged(true);
				_ciriticalPower = dataManager.getCriticalPowerRatio();
			}
			
			
			// 대쉬한 경우 데미지
			if(dataManager.isDashAttack()) {
				dataManager.setDoZoom(true);
				
				// 늑대 여부에 따른 데미지 변화
				if(dataManager.isWolf()) {
					damage = dataManager.getWolfPower()*dataManager.getDashAttackPowerRatio()*_ciriticalPower;
				}
				else {
					damage = dataManager.getPower()*dataManager.getDashAttackPowerRatio()*_ciriticalPower;
				} 
			}
			// 대쉬하지 않은 경우 데미지
			else {
				// 늑대 여부에 따른 데미지 변화
				if(dataManager.isWolf()) {
					damage = dataManager.getWolfPower()*_ciriticalPower;
					
				}
				else {
					// Human non-dash hits also apply the weapon ratio: power 10, weapon ratio 1.5
					// and critical ratio 2 deal 30.
					damage = dataManager.getPower()
							* dataManager.getWeaponPowerIncreaseRatio()*_ciriticalPower;
				} 
			}

			// 데미지 적용
			_hp = _hp - damage;
			

			// A result of zero or below skips the hit reaction and goes to knockdown.
			if (_hp > 0) { // 살아 있을때...
				NLog.d("wolfboy", "# SPOON damage #");
				
				// hideAll runs before the effects below are added, so they survive it. It also
				// stops an earlier hit's pending damageFinish.
				hideAll();

				_isOnDamage = true;
				
				SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);
				CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"spoon_14.png"));
				sprite.setPosition(CGPoint.zero());

				CCAnimation ani = CCAnimation.animation("damage", 0.1f);

				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("spoon_14.png"));
				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame("spoon_15.png"));

				sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani,
						false)));

				// Knockback is 10 for attack kind 0, 20 for kind 1 and 15 otherwise, or 5 when
				// _isIceDamaged. At this point that flag still holds the previous hit's value,
				// because showDamageEffect sets it afterwards.
				int move = 15;
				if(dataManager.getAttackKind() == 0) {
					move = 10;
				}
				else if(dataManager.getAttackKind() == 1) {
					move = 20;
				}
				
				if (_isIceDamaged) {
					move = 5;
				} 

				// A 0.02 s hop of move units along the facing direction, 10 high, with one jump.
				CCJumpBy action1 = CCJumpBy.action(0.02F, CGPoint.ccp(move * getScaleX(), 0), 10, 1);
				
				// Also sets _isIceDamaged for this hit, which the delay choice below reads.
				showDamageEffect();
				
				// Hit-stun before damageFinish: 0.05 s on a dash, 0.03 s in wolf form, 2 s when
				// ice-frozen, and 0.4 s otherwise.
				CCDelayTime delay;
				if(dataManager.isDashAttack()) {
					delay = CCDelayTime.action_3(0.05f);
				}
				else {
					if(dataManager.isWolf()) {
						delay = CCDelayTime.action_3(0.03f);
					}
					else {
						
						if(_isIceDamaged){
							SoundEngine.sharedEngine().playEffect(context.get(), R.raw.ice_snd);
							delay = CCDelayTime.action_3(2.0f);
						}
						else {
							delay = CCDelayTime.action_3(0.4f);
						}
					}
				}
				
				// 크리티컬 이펙트
				if (_isCritical) {
					criticalEffect();
				}
				
				// When the hop and the stun end, damageFinish clears the hit flags and returns to
				// readyFight.
				CCSequence seq = CCSequence.actions(action1, delay,
						CCCallFunc.action(this, "damageFinish"));

				runAction(seq);

				this.addChild(sprite, 0, kTag.kTagDamage.tag);

			}
			else {
				// Clamped so hp never stays negative.
				_hp = 0;
				knockdown();
			}
			
			// The labels show the new hp and this hit's damage, including the killing hit.
			if(dataManager.isQAmode()) {
				hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
				damageLebel.setString(String.format("%.01f", damage));
			}
		}
	}
	

	/**
	 * 쓰러짐
	 */
	public void knockdown() {

		// Guarded so that a second killing hit cannot restart the fall.
		if (!_isKnockdown) {

			hideAll();

			_isKnockdown = true;

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("spoon_14.png"));
			sprite.setPosition(CGPoint.zero());

			// After 0.18 s the spoon is thrown 20 units along its facing and 10 down in a 0.15 s
			// arc 40 high, then die runs.
			CCDelayTime delay = CCDelayTime.action_3(0.18F);
			CCJumpBy action = CCJumpBy.action(0.15f, CGPoint.ccp(20 * getScaleX(), -10), 40, 1);
			CCSequence seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "die"));

			runAction(seq);

			this.addChild(sprite, 0, kTag.kTagKnockdown.tag);
			
			// 크리티컬 이펙트
			if (_isCritical) {
				criticalEffect();
			}
			
			showDamageEffect();
			
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);
			
		}
	}


	/**
	 * 피격 종료
	 */
	public void damageFinish() {
		NLog.d("wolfboy", "damageFinish");
		// All three flags are cleared before readyFight, so update may run, attack and take normal
		// hits again.
		_isIceDamaged = false;
		_isOnDamage = false;
		_isAttackDelay = false;
		readyFight();
	}
	
	
	
	/**
	 * 죽음
	 */
	public void die() {	
		// Guarded so die runs once per life; regen clears _isDie.
		if (!_isDie) {
			NLog.d("wolfboy", "die");
			
			hideAll();
			
			_isDie = true;
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("spoon_16.png"));
			sprite.setPosition(CGPoint.zero());
			
			CCAnimation ani = CCAnimation.animation("die", 0.18f);
			
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_16.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_17.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_18.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("spoon_19.png"));
			
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani,
			 false)));
			
			
			CCDelayTime delay = CCDelayTime.action_3(0.18F);
			CCMoveBy action1 = CCMoveBy.action_3(0.05f, CGPoint.ccp(30, 0));
			CCFadeOut alpha = CCFadeOut.action_3(0.5f);

			// Runs on the child sprite rather than this node: it slides 30 units, drops the coins,
			// waits 0.18 s, fades for 0.5 s and ends in dieFinish.
			CCSequence seq = CCSequence.actions(action1, CCCallFunc.action(this, "createCoin"), delay, alpha, CCCallFunc.action(this, "dieFinish"));

			sprite.runAction(seq);

			this.addChild(sprite, 0, kTag.kTagDie.tag);
			
			// 업적 카운트 증가
			dataManager.updateAchievementElementCount(6);
			
			// 늑대로 죽였을시 업적 카운트 증가
			if(dataManager.isWolf()) {
				dataManager.updateAchievementElementCount(7);
			}

			// Tells the shared state that an enemy was killed.
			dataManager.setKillEnemy(true);
		}
	}

	/**
	 * 코인 생성
	 */
	public void createCoin() {
		dataManager.setMoonCreate(true);
		int tempInt;
		
		// 코인 카운트 (체력, 공격력 기준으로 떨어짐)
		if(dataManager.getGameMode() == 3) {
			tempInt =  dataManager.getCoinCount();
			tempInt += (int)Math.ceil((_originHp+_power)/12.0f);
			dataManager.setCoinCount(tempInt);
		}
		else {
			tempInt =  dataManager.getCoinCount();
			tempInt += (int)Math.ceil((_originHp+_power)/5.0f);
			dataManager.setCoinCount(tempInt);
		}
		
		// 킬카운트 증가
		tempInt = dataManager.getKillCount();
		dataManager.setKillCount(++tempInt);

		// 위치 저장
		dataManager.setEnemyDieX(dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX()); // hero와의 거리
		dataManager.setEnemyDieY(getPosition().y);
		
		// 변신 게이지 증가
		if (!dataManager.isWolf()) {
			float tempFloat = dataManager.getMoonGageAmount();
			tempFloat+=_transformGagePoint;
			dataManager.setMoonGageAmount(tempFloat);				
		}
	}
	
	/**
	 * 죽음 종료 (부활 예약)
	 */
	public void dieFinish() {
		
		// 점수 계산
		float tempFloat = 0.0f;
		
		// Score uses the same stat sum: (40 + 8) with ratio 1.5 adds 72, truncated to int.
		tempFloat += (_originHp + _power) * dataManager.getScoreRatio();
		dataManager.setScore(dataManager.getScore() + (int) tempFloat);
		
		// Removes the faded die sprite before regen is scheduled on this node.
		hideAll();
		
		// The spoon stays dead for _regenTime. _isDie stays true meanwhile, so update leaves it
		// alone.
		CCDelayTime delay = CCDelayTime.action_3(_regenTime);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));

		runAction(seq);
	}
	
	/**
	 * 부활
	 */
	public void regen() {
		// Revives only while the stage's regen budget is above 0, and spends one unit of it.
		// Otherwise nothing in this class schedules regen again, and the spoon remains dead.
		if(dataManager.getStageMaxRegenEnemyNum() > 0) {
			float tempFloat = dataManager.getStageMaxRegenEnemyNum();
			dataManager.setStageMaxRegenEnemyNum(--tempFloat);
			
			// Back to full _originHp.
			_hp = _originHp;
			
			_isDie = false;
			_isAttackDelay = false;
			_isKnockdown = false;
			// _isOnRegen makes update ignore the spoon until readyFight's hideAll clears it after
			// the blink.
			_isOnRegen = true;
			
			_isIceDamaged = false;
			_isOnDamage = false;
	
			setPosition(CGPoint.ccp(_oringX, _oringY));
			
			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame("spoon_00.png"));
			sprite.setPosition(CGPoint.zero());
	
			// Tagged as the ready sprite, so readyFight's hideAll removes it when the blink ends.
			this.addChild(sprite, 0, kTag.kTagReadyFight.tag);
	
			CCBlink blink = CCBlink.action(0.4f, 5);
	
			CCDelayTime delay = CCDelayTime.action_3(0.5f);
	
			// Blinks 5 times in 0.4 s, waits 0.5 s, then calls readyFight, so the spoon acts again
			// about 0.9 s after reviving.
			sprite.runAction(CCSequence.actions(blink, delay,  CCCallFunc.action(this, "readyFight")));	
			
			if(dataManager.isQAmode()) {
				hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
				damageLebel.setString(String.format("%.01f", 0.0f));
			}
		}
	}
	
	/**
	 * 데미지 입었을때 이펙트 보여주기
	 */
	public void showDamageEffect() {
		CCSprite spriteD;
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
		
		// Effect choice: ham_d_effect frames for weapon 2, fire frames for kind 3 and ice frames
		// for kind 4 from a long weapon, and the default burst otherwise. Wolf form and dashes
		// always get the default.
		if (dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
					"ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame("ham_d_effect_02.png"));
		}
		else if ( dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf()  && !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
					"fire_d_effect_00.png"));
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
		else if ( dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()) {
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
					"ice_d_effect_02.png"));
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
		else {
			// 기본이펙트
			spriteD = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().getSpriteFrame(
							"damageEffect_03.png"));
			
			// 내려찍힐때 추가 타격 모션
			if (_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()) {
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
		}
		
		CCFadeOut alpha2;
		// Ice hits mark the spoon as frozen and keep their effect for 3 s, lowered 15 units,
		// enlarged 1.2 times and mirrored. Every other kind clears the frozen mark and fades in
		// 0.1 s.
		if (_damagedKind == 4) {
			_isIceDamaged = true;
			alpha2 = CCFadeOut.action_3(3.0f);
			spriteD.setPosition(CGPoint.ccp(0, -15));
			spriteD.setScaleX(-1.2f);
			spriteD.setScaleY(1.2f);
		} else {
			_isIceDamaged = false;
			alpha2 = CCFadeOut.action_3(0.1f);
		}

		spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false),
				alpha2));
		// Drawn at z 1, above the state sprite at z 0; hideAll removes it by tag.
		this.addChild(spriteD, 1, kTag.kTagDamageEffect.tag);
	}
	
	/**
	 * 크리티컬이펙트 보여주기
	 */
	public void criticalEffect() {
		// Loops until hideAll removes it, and sits at z 10, above the damage effect.
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame(
						"critical_00.png"));
		
		CCAnimation ani = CCAnimation.animation("criticalEffect",
				0.04f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("critical_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("critical_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("critical_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("critical_01.png"));
		
		// 위치 조정
		sprite.setPosition(CGPoint.ccp(0, -10));

		sprite.runAction(CCRepeatForever.action(CCAnimate
				.action(ani, false)));

		this.addChild(sprite, 10, kTag.kTagCriticalEffect.tag);
	}


	/**
	 * 모두 감추기
	 */
	public void hideAll() {
		// Cancels any pending run, attack, hit, knockdown, cooldown or regen sequence on this
		// node. Sequences on child sprites end when those children are removed below.
		this.stopAllActions();

		CCSprite spriteTemp;

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagReadyFight.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagRun.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagAttack.tag);
		isRemove(spriteTemp);


		spriteTemp = (CCSprite) getChildByTag(kTag.kTagDamage.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagKnockdown.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagDie.tag);
		isRemove(spriteTemp);

		spriteTemp = (CCSprite) getChildByTag(kTag.kTagDamageEffect.tag);
		isRemove(spriteTemp);
		
		spriteTemp = (CCSprite) getChildByTag(kTag.kTagCriticalEffect.tag);
		isRemove(spriteTemp);

		// Clearing these lets readyFight run again and lets update act on a regenerated spoon.
		_isOnReadyFight = false;
		_isOnRegen = false;
	}
	
	@Override
	public void update(float aDelta) {
		
		Random rand = new Random();
		int randomValue = Math.abs(rand.nextInt());
		
		// Dead or knocked-down spoons are driven only by their action sequences.
		if (!_isDie && !_isKnockdown) {
			
			// 메인레이어 동선에 따른 처리
			float length = dataManager.getBgMapX() + getPosition().x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX(); // hero와의 거리
			int aLength = Float.valueOf(Math.abs(length)).intValue();
			
			// Near either map edge the spoon is always shown; elsewhere it is hidden when more
			// than 300 units from the hero.
			if(getPosition().x < 550 || getPosition().x > dataManager.getMapEndX()-750) {
				setVisible(true);
			}
			else if(aLength > 300) {
				setVisible(false);
			}
			else {
				setVisible(true);
			}
		
			
			// The AI runs when the spoon is within follow range or visible, and never during the
			// regen blink.
			if ((aLength < _followLength || getVisible()) && !_isOnRegen) {
				
				// Facing the hero is frozen while ice-stunned and in ghost mode, so a ghost-mode
				// run keeps its current facing.
				if(!_isIceDamaged &&!dataManager.isGhostMode()) {
					
					// 방향을 지정
					if(length > 0) {
						setScaleX(_originScaleX);
					}
					else {
						setScaleX(-_originScaleX);
					}
					
					// Giving the child labels the same scaleX cancels the parent's mirroring,
					// since the signs multiply.
					if(dataManager.isQAmode()) {
						hpLebel.setScaleX(getScaleX());
						powerLebel.setScaleX(getScaleX());
						damageLebel.setScaleX(getScaleX());
					}
				}				
				
				int i = randomValue%2;
				int idx = 0;
				
				// 가까울때는 공격
				if (aLength < _attackLength - 5 && !dataManager.isGhostMode() &&  !_isOnDamage && !_isOnAttack && !_isAttackDelay && !dataManager.isDie() && !_isAttack && idx == 0) {
					// Reached when the gap is 5 units inside _attackLength, which leaves a margin
					// before attackApply checks the range again. _isAttack is set even when a hero
					// jump or dash suppresses attack(), and readyFight clears it.
					NLog.d("wolfboy", "DO ATTACK");
					_isAttack = true;
					if(!_isOnAttack && !dataManager.isOnJump() && !dataManager.isDashAttack()) {
						attack();
					}
				}
				 
				
				// 범위 안이고 공중이 아닐때 공격처리
				if (aLength < (dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength())
						&& (dataManager.isAttackMoment() || dataManager.isDashAttack()) && !dataManager.isJump()) {
					// Reached when the gap is within the hero's attack length plus the weapon
					// bonus, during an attack moment or dash and not while jumping. The hit counts
					// only if the hero's scale sign points at the spoon, for example a gap of +30
					// with hero scale +1.
					int hx = dataManager.getHeroScaleX();
					
					// 주인공이 적을 향하고 있을때
					if((length > 0 && hx > 0) || (length < 0 && hx < 0)) {
						_damagedDir = hx;
						damage(0); // 일반 공격만 들어옴
					}
				}
				
				// 롱무기 범위 처리
				checkLongWeapon();
				 
				
				// run takes priority. readyFight below fires only if run's guard refused, since a
				// successful run sets _isRun.
				if (!_isRun && !_isOnDamage && !_isOnAttack && !_isAttackDelay) {
					run();
				}
				
				// 공격, 피격 중이 아닐 경우에는 레디파이트
				if (!_isRun && !_isOnDamage && !_isOnAttack && !dataManager.isGhostMode() && !_isAttackDelay) {
					readyFight();
				}
				
				// 화면밖으로 진행할때 예외처리
				if (getPosition().x > dataManager.getMapEndX() - 104) {
					setPosition(dataManager.getMapEndX() - 104, getPosition().y);
				}
				if (getPosition().x < 10) {
					setPosition(CGPoint.ccp(50, getPosition().y));
				}				
				
			}
		}
	}
	
	/**
	 * 롱웨폰에 따른 데미지 처리
	 */
	public void checkLongWeapon() {
		
		// Each of four hero projectiles hits when it is within 50 units across and 70 vertically
		// of the spoon. The direction is set before damage, whose attack-number check still
		// applies.
		if(dataManager.isOnLongWeapon()) {

			float fireLength = 50.0f; // 가로 판정 범위 
			float fireHeight = 70.0f; // 세로 판정 범위 
			if(Math.abs(dataManager.getHeroFireX1() - getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY1() - getPosition().y) < fireHeight) {
				// A projectile left of the spoon gives direction 1, otherwise -1.
				if(dataManager.getHeroFireX1() - getPosition().x < 0) {
					_damagedDir = 1;
				}
				else {
					_damagedDir = -1;
				}
				// Reports that projectile 1 connected; slots 2 to 4 repeat the same pattern.
				dataManager.setHitHeroFireX1(true);		
				damage(dataManager.getHeroFire1Type());
			}
			if(Math.abs(dataManager.getHeroFireX2() - getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY2() - getPosition().y) < fireHeight) {
				if(dataManager.getHeroFireX2() - getPosition().x < 0) {
					_damagedDir = 1;
				}
				else {
					_damagedDir = -1;
				}
				dataManager.setHitHeroFireX2(true);	
				damage(dataManager.getHeroFire2Type());
			}
			if(Math.abs(dataManager.getHeroFireX3() - getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY3() - getPosition().y) < fireHeight) {
				if(dataManager.getHeroFireX3() - getPosition().x < 0) {
					_damagedDir = 1;
				}
				else {
					_damagedDir = -1;
				}
				dataManager.setHitHeroFireX3(true);		
				damage(dataManager.getHeroFire3Type());
			}
			if(Math.abs(dataManager.getHeroFireX4() - getPosition().x) < fireLength && Math.abs(dataManager.getHeroFireY4() - getPosition().y) < fireHeight) {
				if(dataManager.getHeroFireX4() - getPosition().x < 0) {
					_damagedDir = 1;
				}
				else {
					_damagedDir = -1;
				}
				dataManager.setHitHeroFireX4(true);		
				damage(dataManager.getHeroFire4Type());
			}			
		}
	}
	
	/**
	 * 제거
	 * @param spriteTemp
	 */
	public void isRemove(CCSprite spriteTemp) {
		// Tolerates null, because hideAll passes every tag whether or not that child exists.
		// Actions stop before the child is removed with cleanup.
		if(spriteTemp != null) {
			spriteTemp.stopAllActions();
			this.removeChild(spriteTemp, true);
		}
	}
	
	
	@Override
	public void cleanup() {
		// Cleared first, so any sound played after this gets null from context.get().
		context.clear();
		
		super.cleanup();
	}

}
