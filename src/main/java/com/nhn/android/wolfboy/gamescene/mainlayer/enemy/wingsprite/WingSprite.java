/*
 * Drives one winged enemy in a cocos2d scene. It loads its stats from the "ww" entry of the enemy
 * property plist and scales them by the current story stage, then runs a flag-driven state machine
 * of run, ready, attack, damage, knockdown, die and regen. The per-frame update measures the
 * horizontal distance to the hero through DataManager, the shared singleton that supplies hero
 * position, attack moments and modes, and that receives damage dealt to the hero, coins, score and
 * kills. Each state shows its animation as a child sprite under a WingSpriteEnum tag, and most
 * state methods call hideAll first so that only one state sprite and one action chain are live.
 * Timed steps are chained with CCSequence and CCCallFunc, which call methods by their string name,
 * so those targets must stay public and keep their names.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemy.wingsprite;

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
 * Wing 스프라이트 클래스 
 * 각 롤응 SpriteBase를 상속하여 개별적으로 구현함
 *
 */
public class WingSprite extends SpriteBase{
	
	/**
	 * Held weakly so this sprite does not keep the application context alive. It is read only to
	 * play sound effects and is cleared in cleanup.
	 */
	private WeakReference<Context> context;
	//Enum으로 Tag 관리
	public static enum WingSpriteEnum {
		/**
		 * Child tags, one per state sprite or effect. hideAll looks each one up by tag, so a new
		 * state sprite needs a tag here and a matching removal there.
		 */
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
		/**
		 * Integer passed to addChild and getChildByTag.
		 */
		public final int tag;
			 
		WingSpriteEnum(int i) {
			this.tag = i;
	  }
	}
	
	//기본 체력, power, 리젠타임, 이동/추격/공격 거리, 공격 딜레이, 변신 game point
	float _hp; 
	/**
	 * _power is the damage dealt to the hero per landed attack, after stage scaling. _regenTime is
	 * the wait in seconds from dieFinish to regen. _moveLength is the base run distance.
	 * _followLength lets update act beyond the visible range. _attackLength is attackApply's hit
	 * range. _attackDelay is waited twice, after the lunge and again as the cooldown.
	 * _transformGagePoint is added to the moon gauge on death.
	 */
	float _power; 
	float _regenTime;
	float _moveLength;
	float _followLength;
	float _attackLength;
	float _attackDelay;
	float _transformGagePoint;
	
	//초기 위치 저장용 float type
	float _originScaleX; // 기본 크기 저장
	/**
	 * Original scale. Facing is set by flipping the sign of _originScaleX, and a scaleY below 1
	 * also lowers starting hp in saveProperty.
	 */
	float _originScaleY;
	/**
	 * Full hp after stage scaling. regen restores it, and the coin and score formulas use it.
	 */
	float _originHp; // 기본 hp 저장
	/**
	 * Spawn position recorded by saveProperty. hideAll snaps y back to _oringY after bobbing or
	 * jumps, and regen restores both coordinates.
	 */
	float _oringX, _oringY, _curX;
	
	/**
	 * The _isOnX flags mark that a state's animation is running and guard re-entry into that
	 * method. _isRun and _isAttack gate which action update tries next.
	 */
	boolean _isReadyFight;
	boolean _isAttack;
	boolean _isOnReadyFight; 
	boolean _isOnDamage;
	boolean _isOnAttack;
	boolean _isOnRun;
	boolean _isKnockdown;
	boolean _isDie;
	/**
	 * Set during the regen blink so update returns early. hideAll clears it when readyFight takes
	 * over.
	 */
	boolean _isOnRegen;
	/**
	 * Set by showDamageEffect for damage kind 4. While it is set, damage can land during a hit
	 * reaction, knockback drops to 5, and update stops turning the sprite.
	 */
	boolean _isIceDamaged;
	boolean _isRun;
	/**
	 * True through the cooldown after an attack. damageFinish and regen also clear it.
	 */
	boolean _isAttackDelay;
	/**
	 * Decided per hit in damage. knockdown reuses it to show the critical effect on the killing
	 * blow.
	 */
	boolean _isCritical;
	
	//카운트용 변수,
	int _damageAttackNum;//같은 공격에 중복으로 맞지 않도록 마지막으로 맞은 공격 번호 저장
	/**
	 * Side of the incoming hit, written by update or checkLongWeapon just before damage is called.
	 * damage turns the sprite by its sign.
	 */
	int _damagedDir;
	/**
	 * Kind passed to damage. showDamageEffect picks fire frames for 3 and ice frames for 4, and
	 * kind 4 freezes.
	 */
	int _damagedKind;
	
	/**
	 * Debug labels created only in saveProperty under QA mode. Every later write is guarded by
	 * isQAmode, so they are non-null only if saveProperty ran with QA mode on.
	 */
	CCLabelAtlas hpLebel;
	CCLabelAtlas powerLebel;
	CCLabelAtlas damageLebel;
	
	DataManager dataManager;
	
	public WingSprite()
	{
		// The node's own texture is empty. Everything drawn comes from the child sprites that each
		// state adds.
		setTexture(new CCTexture2D());
		
		initWingSprite();
	}
	
	/**
	 * Reads base stats from the plist and applies stage scaling to power and regen time.
	 * saveProperty later builds hp on top of these values.
	 */
	public void initWingSprite(){
		
		NLog.d("wolfboy", "# Wing Sprite #");
		
		// Uses the application context taken from the director's activity, not the activity
		// itself.
		context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());
		//데이터 가져오기 위해 가지게됨
		dataManager = DataManager.sharedManager();
		
		// Parsing PList
		HashMap<String, Object> dic = (HashMap<String, Object>)
										PlistParser.parse("objectTexture/16bit/EnemyProperty.plist").get("ww");
		
		// Each pass reads the same eight keys. On an empty map the loop is skipped and every stat
		// stays 0. A missing key throws on toString.
		for(int i=0; i<dic.size(); i++){
			_hp = Float.valueOf(dic.get("hp").toString());
			_power = Float.valueOf(dic.get("power").toString());
			_regenTime = Float.valueOf(dic.get("regenTime").toString());
			_moveLength = Float.valueOf(dic.get("moveLength").toString());
			_followLength = Float.valueOf(dic.get("followLength").toString());
			_attackLength = Float.valueOf(dic.get("attackLength").toString());
			_attackDelay  =  Float.valueOf(dic.get("attackDelay").toString());
			_transformGagePoint = Float.valueOf(dic.get("transformGagePoint").toString()); 
		}
		
		//Enemy 공격력 증가, 리젠 타임 감소
		_power += dataManager.getIncreaseEnemyPowerRatio() * dataManager.getStoryCurrentStage();
		// Power grows and regen time shrinks linearly with stage, and regen is clamped to the
		// minimum. Example: regen 5, decrease 0.5, minimum 2 gives 3 at stage 4, and 2 at stage 8,
		// where 5 - 4 = 1 is raised to 2.
		_regenTime -= (dataManager.getDecreaseRegenTime() * dataManager.getStoryCurrentStage());
		
		if(_regenTime < dataManager.getMinimumRegenTime()){
			_regenTime = dataManager.getMinimumRegenTime();
		}
		
	}
	
	/**
	 * 초기 값 저장해놓을때
	 */
	public void saveProperty(){
		// Must run after the owner has set this sprite's scale and position, since those become
		// the origin values used by facing, hideAll and regen.
		_originScaleX = this.scaleX_;
		_originScaleY = this.scaleY_;
		_oringX = position_.x;
		_oringY = position_.y;
		
		// Stage 1 keeps base hp. Later stages add (hpRatio * stage)^1.2, e.g. ratio 2 at stage 3
		// gives 6^1.2 ≈ 8.6, so base 50 becomes about 58.6.
		if(dataManager.getStoryCurrentStage() == 1){
			_originHp = _hp;
		}else{
			_originHp = _hp + (float)Math.pow(dataManager.getIncreaseEnemyHpRatio() * dataManager.getStoryCurrentStage(), 1.2);
		}
		
		// Sprites drawn smaller than 1 start with proportionally less hp: scaleY 0.8 with origin
		// 58.6 starts at about 46.9. regen restores _originHp, the unscaled value.
		if(_originScaleY < 1.0){
			_hp = _originHp * _originScaleY;
		}
		else{
			_hp = _originHp;
		}
		
		if(dataManager.isQAmode()){
			// Label atlases over qa_number.png with 7x10 glyphs starting at '.'. They are stacked
			// at y -50, 0 and 30 and show hp/max, power and last damage.
			hpLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
			String str = String.format("%.01f/%.01f", _hp, _originHp);
			hpLebel.setString(str);
			hpLebel.setPosition(CGPoint.ccp(0, -50));
			hpLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(hpLebel, 60);
			
			powerLebel = CCLabelAtlas.label("00.0", "qa_number.png", 7, 10, '.');
			str = String.format("%.01f", _power);
			powerLebel.setString(str);
			powerLebel.setPosition(CGPoint.ccp(0, 0));
			powerLebel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			addChild(powerLebel, 60);
			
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
	 * The _isOnRun guard keeps repeated calls from update from restarting a run in progress. Dead
	 * or knocked-down sprites never run.
	 */
	public void run(){
		if(_isOnRun ||_isDie || _isKnockdown) return;
		
		NLog.d("wolfboy", "wingwing run");
		
		hideAll();
		stopAllActions();
		
		_isRun = true;
		_isOnRun = true;
		
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_02.png"));
		sprite.setPosition(CGPoint.ccp(0,0));
		
		CCAnimation ani = CCAnimation.animation("run", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_03.png"));
		
		// A two-frame flap loops on the child while the child bobs 30 up and back. This is
		// independent of the parent's horizontal move below.
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));	
		
		CCMoveBy up = CCMoveBy.action(0.3f, CGPoint.ccp(0, 30));
		CCMoveBy down = up.reverse();
		sprite.runAction(CCRepeatForever.action(CCSequence.actions(up, down)));
		
		//	고스트 모드에서는 무작위로 반대 방향으로 달리기
		int dir = (int) Math.signum(scaleX_);
		
		// dir follows facing. Ghost mode flips it with a 1-in-2 chance, so the sprite may run away
		// from the hero.
		if(dataManager.isGhostMode()){
			int rnd = Math.abs(new Random().nextInt()) % 2;
			if(rnd == 0){
				dir *= -1;
			}
		}
		
		CCSequence seq;
		CCDelayTime delay;
		CCMoveBy action;
		int rnd;
		// 이동 거리에 무작위 값을 더해 다른 애들이랑 동기화 되지 않게
		rnd = Math.abs(new Random().nextInt()) % 50;
		
		// After 0.5s the parent moves (moveLength + 0..49) against its scale sign over 2.5s.
		// update sets that sign positive when the hero is to the left, so the run heads at the
		// hero: scaleX 1, moveLength 100 and rnd 20 move 120 left. The random part keeps enemies
		// out of step. runFinish then switches to readyFight.
		delay = CCDelayTime.action(0.5f);
		action = CCMoveBy.action(2.5f, CGPoint.ccp((_moveLength + rnd) * dir * -1, 0));
		seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "runFinish"));
		
		runAction(seq);
		
		addChild(sprite,0,WingSpriteEnum.kTagRun.tag);
		
		
		
	}
	
	/**
	 * Called by name from run's sequence once the move completes.
	 */
	public void runFinish(){
		NLog.d("wolfboy", "runFinish");
		readyFight();
	}
	
	/**
	 * Idle pose. It is refused while damaged or already idle. Clearing the run and attack flags
	 * here lets update start the next run or attack.
	 */
	public void readyFight(){
		if(_isOnReadyFight || _isDie || _isOnDamage || _isKnockdown) return;
		
		NLog.d("wolfboy", "wingwing readyFight");
		
		hideAll();
		stopAllActions();
		
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_00.png"));
		sprite.setPosition(CGPoint.ccp(0,0));
		
		CCAnimation ani = CCAnimation.animation("ready", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_01.png"));
		
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		
		addChild(sprite,0,WingSpriteEnum.kTagReadyFight.tag);
		
		_isOnReadyFight = true;
		_isReadyFight = true;
		
		_isOnDamage = false;
		_isAttack = false;
		_isOnAttack = false;
		
		_isRun = false;
		_isOnRun = false;
	}
	
	//공격 시작
	public void attack(){
		if(_isOnAttack || _isDie || _isKnockdown) return;
		_isOnAttack = true;
		
		NLog.d("wolfboy", "# WING attack #");
			
		// hideAll also stops the parent's actions, so a run in progress is cut off.
		hideAll();
		
		//공격모션
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_04.png"));
		sprite.setPosition(CGPoint.ccp(0,0));
		
		// Nine frames at 0.07s last 0.63s, so the 0.6s delay below fires attackApply near the end
		// of the swing.
		CCAnimation ani = CCAnimation.animation("attack", 0.07f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_07.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_08.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_09.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_10.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_09.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_11.png"));
		
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
		
		//공격모션 끝
		
		CCDelayTime delay = CCDelayTime.action(0.6f);
		// Lunges 20 to the facing side and 20 down, then back. With scaleX 1 that is (-20,-20)
		// then (20,20).
		CCMoveBy action1 = CCMoveBy.action(0.2f, CGPoint.ccp(20 * scaleX_ * -1, -20));
		CCMoveBy action2 = action1.reverse();
		CCDelayTime attackDelay = CCDelayTime.action(_attackDelay);
		
		// The order is: wait, test the hit, lunge out and back, wait _attackDelay, then
		// attackFinish. attackFinish waits _attackDelay again under _isAttackDelay, so about 1.0 +
		// 2 * _attackDelay seconds pass before update may attack again.
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "attackApply"),
											action1, action2, 
											attackDelay, CCCallFunc.action(this, "attackFinish")
											);
		
		runAction(seq); //attack 끝
		addChild(sprite,0,WingSpriteEnum.kTagAttack.tag);
		

	}
	
	//공격 적용
	public void attackApply(){
		// Map-space distance to the hero: background offset plus own x, minus hero center and the
		// hero's map-end shift. Example: 100 + 400 - 240 - 0 = 260, which hits when _attackLength
		// is 300. Ghost mode never hurts the hero.
		float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = (int)Math.abs(length);
		
		if(aLength < _attackLength && dataManager.isGhostMode() == false){
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.enemy_attack_snd);
			// Writes the hit into DataManager for the hero side: hit counter, damage flag, kind 1,
			// amount _power, and direction 1 when scaleX is positive, else -1.
			dataManager.setDamagedNum(dataManager.getDamagedNum() + 1);
			dataManager.setDamage(true);
			dataManager.setDamageKind(1);
			dataManager.setDamagedAmount(_power);
			
			if(scaleX_ > 0)
				dataManager.setDamagedDir(1);
			else
				dataManager.setDamagedDir(-1);
		}
	}
	
	//공격(딜레이필요) 완료 그리고 공격 딜레이
	public void  attackFinish(){
		// _isAttackDelay is set before readyFight so update cannot trigger another attack at once.
		// readyFight's hideAll stops all actions, so the cooldown sequence has to be started after
		// it.
		_isAttackDelay = true;
		readyFight();
		
		//공격 후 대기 시간
		CCDelayTime attackDelay = CCDelayTime.action(_attackDelay);
		CCSequence seq = CCSequence.actions(attackDelay,
				CCCallFunc.action(this, "attackDelayFinish"));
		runAction(seq);
	}
	
	//공격 딜레이 해제
	public void attackDelayFinish(){
		// Ends the cooldown. damageFinish and regen clear the same flag earlier.
		_isAttackDelay = false;
	}
	
	//데미지를 입었을 때 수행 boolean _isOnDamage를 설정하여 동작할것을 막음
	//사격에 맞았을 때도 여기서 damageKind 구분해서~
	public void damage(int damagedKind){
		
		// The hit is ignored while a hit reaction plays (unless frozen), when this attack number
		// already hit, once knocked down, or when the hero is dead. Recording _damageAttackNum
		// below makes each hero attack count once per enemy.
		if((_isOnDamage==true && _isIceDamaged == false) || dataManager.getAttackNum() == _damageAttackNum || _isKnockdown || dataManager.isDie()) 
			return;
		
		// Stored for showDamageEffect. The sprite then faces by the sign of _damagedDir, which the
		// caller sets before this call.
		_damagedKind = damagedKind;
		
		//적의 방향 정하기
		//hero의 반대방향이어야 함
		if(_damagedDir < 0)
			setScaleX(-_originScaleX);
		else
			scaleX_ = _originScaleX;
		
		// Counts every accepted hit toward the combo, including the killing one.
		dataManager.setComboCount(dataManager.getComboCount() + 1);
		
		_damageAttackNum = dataManager.getAttackNum();
		
		// The multiplier defaults to the non-critical ratio and is replaced by the critical ratio
		// when the distance falls inside the critical band.
		float _ciriticalPower = dataManager.getNoneCriticalPowerRatio();
		
		float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		int aLength = (int)Math.abs(length);
		_isCritical = false;
		
		// Band check: with critical length 80 and width 20, a hit is critical when |aLength - 80|
		// < 10, i.e. aLength 71 to 89.
		if(Math.abs(aLength - dataManager.getCriticalLength()) < dataManager.getCriticalWidth()/2.0f){
			_isCritical = true;
			dataManager.setCriticalDamaged(true);
			_ciriticalPower = dataManager.getCriticalPowerRatio();
		}
		
		float damage; 
		// Dashes use wolf or hero power times the dash ratio. A jumping wolf deals double wolf
		// power. The hero uses power times the weapon ratio. Every path is then multiplied by the
		// critical multiplier: hero power 10, weapon ratio 1.5, non-critical 1.0 gives 15.
		if(dataManager.isDashAttack()){
			dataManager.setDoZoom(true);
			if(dataManager.isWolf()){
				damage = dataManager.getWolfPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
			}else{
				damage = dataManager.getPower() * dataManager.getDashAttackPowerRatio() * _ciriticalPower;
			}
		}else{
			if(dataManager.isWolf()){
				if(!dataManager.isJump()){
					damage = dataManager.getWolfPower() * _ciriticalPower;
				}else{
					damage = dataManager.getWolfPower() * 2 * _ciriticalPower;
				}
			}else{
				damage = dataManager.getPower() * dataManager.getWeaponPowerIncreaseRatio() * _ciriticalPower;
			}
		}
		
		// At 0 or below, the sprite goes to knockdown instead of the hit reaction, with hp clamped
		// to 0 for the QA label.
		_hp = _hp - damage;
		
		//hp가 남아 있으면 피격 처리
		if(_hp > 0){
			
			NLog.d("wolfboy", " # WING DING damage #");
			hideAll();
			
			// Blocks readyFight, new attacks and runs until damageFinish clears it.
			_isOnDamage = true;
			SoundEngine.sharedEngine().playEffect(context.get(), R.raw.damage_snd);			
			
			CCSprite sprite = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_12.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
			
			CCAnimation ani = CCAnimation.animation("damage", 0.1f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_12.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_13.png"));
			
			sprite.runAction(CCAnimate.action(ani, false));
			
			// Knockback is 10 for attack kind 0, 20 for kind 1 and 15 otherwise, or 5 when frozen.
			// This ice check still sees the previous hit's state, because showDamageEffect updates
			// _isIceDamaged further down.
			int move = 15;
			if(dataManager.getAttackKind() == 0){
				move = 10;
			}else if(dataManager.getAttackKind() == 1){
				move = 20;
			}
			
			if(_isIceDamaged){
				move = 5;
			}
			
			// A 0.02s hop of move * scaleX with height 10. A positive scale pushes right, away
			// from a hero on the left.
			CCJumpBy action = CCJumpBy.action(0.02f, CGPoint.ccp(move * scaleX_, 0), 10, 1);
			
			//피격 이펙트
			showDamageEffect();
			
			// Stun length is 0.03s for the wolf, 2.0s plus an ice sound when this hit froze (set
			// just above by showDamageEffect), and 0.4s otherwise. damageFinish then returns to
			// readyFight.
			CCDelayTime delay;
			if(dataManager.isWolf()){
				delay  = CCDelayTime.action(0.03f);
			}
			else if(_isIceDamaged){
				SoundEngine.sharedEngine().playEffect(context.get(), R.raw.iced_snd);
				delay  = CCDelayTime.action(2.0f);
			}
			else
				delay  = CCDelayTime.action(0.4f);
			
			if(_isCritical){
				criticalEffect();
			}
			
			CCSequence seq = CCSequence.actions(action, delay, CCCallFunc.action(this, "damageFinish"));
			
			runAction(seq);
			addChild(sprite, 0, WingSpriteEnum.kTagDamage.tag);
			
		}else{
			_hp = 0;
			knockdown();
		}
		if(dataManager.isQAmode()){
			hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
			damageLebel.setString(String.format("%.01f", damage));
		} 
	}
	
	/**
	 * Runs once. _isKnockdown also makes update return early and makes damage, run and attack
	 * refuse.
	 */
	public void knockdown(){
		
		if(_isKnockdown)
			return;
		
		hideAll();
		_isKnockdown = true;
		
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_12.png"));
		sprite.setPosition(CGPoint.ccp(0,0));
		
		// After 0.18s the sprite is flung 60 along its scale sign and 10 down on a 40-high arc
		// over 0.15s, then die runs.
		CCDelayTime delay  = CCDelayTime.action(0.18f);
		CCJumpBy action = CCJumpBy.action(0.15f, CGPoint.ccp(60 * scaleX_, -10), 40, 1);
		CCSequence seq = CCSequence.actions(delay, action, CCCallFunc.action(this, "die"));
		
		runAction(seq);
		addChild(sprite, 0, WingSpriteEnum.kTagKnockdown.tag);
		
		// Reuses _isCritical from the blow that emptied hp.
		if(_isCritical){
			criticalEffect();
		}
		
		showDamageEffect();
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.monster_die_snd);

	}
	
	/**
	 * Ends the stun and also cancels any attack cooldown and freeze, so a hit enemy may attack
	 * again as soon as update allows.
	 */
	public void  damageFinish(){
		NLog.d("wolfboy", "damageFinish");
		_isOnDamage = false;
		_isAttackDelay = false;
		_isIceDamaged = false;
		readyFight();
	}
	
	/**
	 * Guarded by _isDie. In this code it is reached through knockdown's sequence.
	 */
	public void die(){
		if(_isDie)
			return;
		
		NLog.d("wolfboy", "wing die");
		
		hideAll();
		_isDie = true;
		
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
		sprite.setPosition(CGPoint.ccp(0,0));
		
		CCAnimation ani = CCAnimation.animation("die", 0.07f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_20.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_21.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_22.png"));
		
		sprite.runAction(CCSequence.actions(CCAnimate.action(ani, false)));
		
		// The die sprite carries two chains. One slides 30 right, calls createCoin, waits 0.14s,
		// fades over 0.3s and calls dieFinish; the other rises 30 over 0.3s in parallel. Both run
		// on the child, so dieFinish's hideAll removes this sprite only after the fade.
		CCDelayTime delay2 = CCDelayTime.action(0.14f);
		CCMoveBy action = CCMoveBy.action(0.05f, CGPoint.ccp(30, 0));
		CCFadeOut alpha = CCFadeOut.action(0.3f);
		
		CCSequence seq = CCSequence.actions(action,
				CCCallFunc.action(this, "createCoin"),delay2, alpha,
				CCCallFunc.action(this, "dieFinish"));
		
		sprite.runAction(seq);
		
		CCMoveBy action2 = CCMoveBy.action(0.3f, CGPoint.ccp(0, 30));
		sprite.runAction(action2);
		
		addChild(sprite,0,WingSpriteEnum.kTagDie.tag);	
				
		// Bumps achievement counter 5 for every kill, and counter 7 as well in wolf form.
		dataManager.updateAchievementElementCount(5);	
				
		if (dataManager.isWolf()) { // WOLF모드에서 적잡을 때 과제 처리
			dataManager.updateAchievementElementCount(7);
		}
		
		dataManager.setKillEnemy(true);
		
	}
	
	//Die 애니메이션 수행 후~, 코인 및 각종 과제 검토
	public void createCoin(){
		// Coins are ceil((originHp + power) / 12) in game mode 3, else ceil(/5). Example: 58.6 +
		// 10 = 68.6 gives 6 or 14. Float division keeps the fraction, so ceil rounds up.
		dataManager.setMoonCreate(true);   // 모든 게임모드에서 공통으로 검토
		if(dataManager.getGameMode() == 3){
			dataManager.setCoinCount(dataManager.getCoinCount() + (int)Math.ceil((_originHp + _power)/12.0f));
		}else{
			dataManager.setCoinCount(dataManager.getCoinCount() + (int)Math.ceil((_originHp + _power)/ 5));
		}
		dataManager.setKillCount(dataManager.getKillCount() + 1);
		// Death x uses the same hero-relative distance as the attack checks. y is the raw
		// position.
		dataManager.setEnemyDieX(dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX());
		dataManager.setEnemyDieY(position_.y);
		
		//늑대 상태일 때는 변신카운트가 올라가지 않음
		if(!dataManager.isWolf()){
             // The moon gauge fills only outside wolf form.
             dataManager.setMoonGageAmount( dataManager.getMoonGageAmount() + _transformGagePoint);
	    }
	}
	
	//die 애니메이션 후 점수 증가, 리젠 예약
	public void dieFinish(){
		// Score adds (originHp + power) * scoreRatio, truncated, e.g. 68.6 * 10 = 686.
		dataManager.setScore(dataManager.getScore() + (int)((_originHp + _power) * dataManager.getScoreRatio()));

		hideAll();
		
		// hideAll stops all actions, so the regen timer must start after it.
		CCDelayTime delay  = CCDelayTime.action(_regenTime);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "regen"));
		runAction(seq);
	}
	
	public void regen(){
		
		// Consumes one of the stage's remaining respawns. At 0 the sprite stays dead and hidden
		// with _isDie set, so update keeps returning.
		if(dataManager.getStageMaxRegenEnemyNum() > 0){
			dataManager.setStageMaxRegenEnemyNum(dataManager.getStageMaxRegenEnemyNum()-1);
			_hp = _originHp;
			
			_isDie = false;
			_isAttackDelay = false;
			_isKnockdown = false;
			_isOnRegen = true;
			_isIceDamaged = false;
			_isOnDamage = false;
			
			// Returns to the spawn point with full unscaled hp.
			setPosition(CGPoint.ccp(_oringX, _oringY));
			
			CCSprite sprite = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("wing_00.png"));
			sprite.setPosition(CGPoint.ccp(0,0));
			// Uses the readyFight tag so readyFight's hideAll removes it. _isOnRegen keeps update
			// idle through the 0.4s blink and 0.5s wait.
			addChild(sprite, 0, WingSpriteEnum.kTagReadyFight.tag);
			
			CCBlink blink = CCBlink.action(0.4f, 5);
			CCDelayTime delay = CCDelayTime.action(0.5f);
			sprite.runAction(CCSequence.actions(blink, delay, CCCallFunc.action(this, "readyFight")));
			
			if(dataManager.isQAmode()){
				hpLebel.setString(String.format("%.01f/%.01f", _hp, _originHp));
				damageLebel.setString(String.format("%.01f", 0.0f));
			} 
		}
	}
	
	/**
	 * Picks effect frames by weapon. Weapon 2 gets ham_d_effect frames, a long-weapon hit of kind
	 * 3 gets fire and kind 4 gets ice, and everything else gets the generic burst. The special
	 * frames apply only outside wolf form and dashes.
	 */
	public void showDamageEffect(){
		
		CCAnimation aniD = CCAnimation.animation("damageEffect", 0.03f);
		CCSprite spriteD;
		
		if(dataManager.getWeaponNum() == 2 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
			
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ham_d_effect_02.png"));
			
		}else if(dataManager.isOnLongWeapon() && _damagedKind == 3 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("fire_d_effect_00.png"));
			
		}else if(dataManager.isOnLongWeapon() && _damagedKind == 4 && !dataManager.isWolf() && !dataManager.isDashAttack()){
			spriteD = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_d_effect_00.png"));
			
		}else{	//일반무기일 때
			spriteD = CCSprite.sprite(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
			
			// A killing blow with weapon 1 in hero form prepends two sword_effect frames.
			if(_isKnockdown && !dataManager.isWolf() && dataManager.getWeaponNum() == 1 && !dataManager.isDashAttack()){
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
				aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("sword_effect.png"));
			}
				
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_03.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_02.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_01.png"));
			aniD.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("damageEffect_00.png"));
			
		}
		
		CCFadeOut alpha2;
		
		// Kind 4 sets the freeze and lets the effect fade over 3s. Any other kind clears the
		// freeze. hideAll removes the effect at the next state change, even mid-fade.
		if(_damagedKind == 4){
			_isIceDamaged = true;
			alpha2  = CCFadeOut.action(3.0f);
		}
		else{
			_isIceDamaged = false;
			alpha2  = CCFadeOut.action(0.1f);
		}
		spriteD.runAction(CCSequence.actions(CCAnimate.action(aniD, false), alpha2));
		addChild(spriteD, 1, WingSpriteEnum.kTagDamageEffect.tag);
	}
	
	//크리티컬일 때만 추가로 출력됨
	public void criticalEffect(){
		CCSprite sprite = CCSprite.sprite(
				CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		CCAnimation ani = CCAnimation.animation("criticalEffect", 0.04f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_01.png"));
		
		sprite.setPosition(CGPoint.ccp(0, -10));
		sprite.setScaleX(0.8f);
		sprite.setScaleY(0.8f);
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
		addChild(sprite, 10, WingSpriteEnum.kTagCriticalEffect.tag);
	}
	
	//모든 동작 스프라이트를 한 번에 삭제
	public void hideAll(){
		
	  	// Stopping the parent's actions drops any pending CCCallFunc (runFinish, attackFinish,
	  	// damageFinish, die, regen), so callers that need a timer start it after this call.
	  	stopAllActions();
		
	  	CCSprite readyFightSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagReadyFight.tag);
		isRemove(readyFightSprite);
		
		CCSprite runSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagRun.tag);
		isRemove(runSprite);
		
		CCSprite attackSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagAttack.tag);
		isRemove(attackSprite);
		
		CCSprite damageSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagDamage.tag);
		isRemove(damageSprite);
		
		CCSprite knockdownSprite= (CCSprite)this.getChildByTag(WingSpriteEnum.kTagKnockdown.tag);
		isRemove(knockdownSprite);
		
		CCSprite dieSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagDie.tag);
		isRemove(dieSprite);
		
		CCSprite damageEffectSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagDamageEffect.tag);
		isRemove(damageEffectSprite);
		
		CCSprite criticalEffectSprite = (CCSprite)this.getChildByTag(WingSpriteEnum.kTagCriticalEffect.tag);
		isRemove(criticalEffectSprite);
		
		// Restores the spawn y, undoing lunge, bob and knockback offsets. x is kept.
		setPosition(CGPoint.ccp(position_.x, _oringY));
		
		// Clearing these lets readyFight run again and ends the regen pause in update.
		_isOnReadyFight = false;
		_isOnRegen = false;
		
	}
	
	//스래드에 의해 지속 호출됨
	@Override
	public void update(float aDelta){
		// Called every frame. It is skipped entirely once knocked down or dead, which is why regen
		// clears both flags.
		if(_isDie == true || _isKnockdown == true)
			return;
		
		float length = dataManager.getBgMapX() + position_.x - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
		// Within 550 of the map start or 750 of its end, the sprite is always shown. Elsewhere it
		// is shown only within 300 of the hero.
		int aLength = (int)Math.abs(length);
		
		//SceneStart 끝 맵 끝에선 get Visible()해도 True로
		if(position_.x <  550 || 
				position_.x > (dataManager.getMapEndX() - 750)){ 
			setVisible(true);
		}
		else{
			if(aLength > 300)
				setVisible(false);
			else
				setVisible(true);
		}
		
		// Acts when within follow range or visible. While the regen blink runs, nothing else
		// happens.
		if(aLength < _followLength || getVisible()){
		
			if(_isOnRegen){
				return;
			}
			
			// Facing tracks the hero unless frozen, in ghost mode or while the hero jumps, and a
			// positive distance keeps the original scale sign. The QA labels copy the parent's
			// scaleX so the two sign flips cancel and the text stays readable.
			if(_isIceDamaged == false && dataManager.isGhostMode() == false && dataManager.isJump() == false){
				
				if(length > 0){
					setScaleX(_originScaleX);
				}else{
					setScaleX(-_originScaleX);
				}

				// qa 디버깅 창 몬스터 라벨 동기화
				if(dataManager.isQAmode()){
					hpLebel.setScaleX(getScaleX());
					powerLebel.setScaleX(getScaleX());
					damageLebel.setScaleX(getScaleX());
				} 
			} 
			
			int i = Math.abs(new Random().nextInt()) % 2;
			
			//공격 거리 안이면 공격
			if((aLength < (_attackLength - 5)) && dataManager.isGhostMode() == false && _isOnDamage!= true
					&& _isOnAttack != true && _isAttackDelay == false && !dataManager.isDie() && _isAttack == false){
				
				// Attacks start 5 inside _attackLength, tighter than attackApply's hit range, and
				// only when not hit, not attacking, not in cooldown and the hero is alive.
				// _isAttack stays set even if attack() is skipped for a jumping or dashing hero,
				// which holds off further tries until readyFight clears it.
				NLog.d("wolfboy", "DO ATTACK");
				_isAttack = true;
				
				if(_isOnAttack != true && dataManager.isOnJump() != true && !dataManager.isDashAttack()){
					attack();
				}
			}
			
			// The hero's own swing hits this sprite within the hero's attack length plus weapon
			// bonus, at the attack moment, when not dashing, and when jumping, using weapon 1 or
			// 2, or in wolf form.
			if(aLength < (dataManager.getAttackLength() + dataManager.getWeaponIncreaseAttackLength())
					&& !dataManager.isDashAttack()
					&& dataManager.isAttackMoment()
					&& (dataManager.isJump() || dataManager.getWeaponNum() == 1 || dataManager.getWeaponNum() == 2 || dataManager.isWolf())){
				
				//히어로의 스케일 방향 - 각 공격에 대한 좌우 범위 처리
				int hx = dataManager.getHeroScaleX();
				// A hit counts only on the side the hero faces, with 40 of reach behind. Facing
				// right (hx > 0) needs length > -40, so -30 hits and -50 misses.
				if((length > -40 && hx > 0) || (length < 40 && hx < 0)){
					_damagedDir = hx;
					damage(0);	
				}
			}
			
			// Projectile hits are tested every frame the sprite is active.
			checkLongWeapon();
			
			// 조건 4가지
			// 런 하고있으면 말고
			// 데미지 상태아니면
			// 어택상태아니면
			// 공격 딜레이 상태가 아니여야 한다.
			if	  (	_isRun == false  
					&& _isOnDamage == false
					&& _isOnAttack == false
					&& _isAttackDelay == false
				)
			{
				// run's own guard prevents restarts while a run is in progress.
				run();
			}
		
			if(	  ( _isRun == false && _isOnDamage == false && _isOnAttack == false && dataManager.isGhostMode() == false && 
					_isAttackDelay == false)){
				// Reached when _isRun is still false after the run attempt and ghost mode is off.
				// readyFight's own guard decides whether anything happens.
				readyFight();
			}
			
			// Keeps the sprite inside the map: x is capped at mapEnd - 104, and an x below 10 is
			// pushed to 50.
			if(position_.x > (dataManager.getMapEndX() - 104)){
				setPosition(CGPoint.ccp(dataManager.getMapEndX() - 104, position_.y));
			}
			if(position_.x < 10){
				setPosition(CGPoint.ccp(50, position_.y));
			}
				
		}
	}
	
	// 날개톤 충돌체크 부
    public void checkLongWeapon()
    {
        if (dataManager.isOnLongWeapon())
        {
            // Hit box per projectile slot: |dx| < 50 and |dy| < 40 against this sprite's position.
            // A projectile to the left sets _damagedDir to 1, otherwise -1. The slot's hit flag is
            // set before damage, whose guard may still refuse the hit.
            float fireLength = 50.0f;
            float fireHeight = 40.0f;
            
            //1번째 스킬
            if ( Math.abs(dataManager.getHeroFireX1() - position_.x) < fireLength
            	&& Math.abs(dataManager.getHeroFireY1() - position_.y) < fireHeight)
            {
                if (dataManager.getHeroFireX1() - position_.x < 0)
                    _damagedDir = 1;
                else
                    _damagedDir = -1;

                dataManager.setHitHeroFireX1(true);
                damage( dataManager.getHeroFire1Type());
            }

            //2번째 스킬
            if ( Math.abs(dataManager.getHeroFireX2() - position_.x) < fireLength
            	&& Math.abs(dataManager.getHeroFireY2() - position_.y) < fireHeight)
            {
            	if (dataManager.getHeroFireX2() - position_.x < 0)
                    _damagedDir = 1;
                else
                    _damagedDir = -1;
            	
                dataManager.setHitHeroFireX2(true);
                damage( dataManager.getHeroFire2Type() );
            }

            //3번째 스킬
            if ( Math.abs(dataManager.getHeroFireX3() - position_.x) < fireLength 
            	&& Math.abs(dataManager.getHeroFireY3() - position_.y) < fireHeight)
            {
            	if (dataManager.getHeroFireX3() - position_.x < 0)
                    _damagedDir = 1;
                else
                    _damagedDir = -1;
            	
                dataManager.setHitHeroFireX3(true);
                damage( dataManager.getHeroFire3Type() );
            }

            //4번째 스킬
            if ( Math.abs(dataManager.getHeroFireX4() - position_.x) < fireLength 
            	&& Math.abs(dataManager.getHeroFireY4() - position_.y) < fireHeight)
            {
            	if (dataManager.getHeroFireX4() - position_.x < 0)
                    _damagedDir = 1;
                else
                    _damagedDir = -1;
            	
                dataManager.setHitHeroFireX4(true);
                damage( dataManager.getHeroFire4Type() );
            }
        }
    }
 // null이 아니면 액션을 멈추고 제거
    public void isRemove(CCSprite spriteTemp){
    	 // Skips null. The true flag makes removeChild clean up the removed child as well.
    	 if(spriteTemp != null){
    		spriteTemp.stopAllActions();
 			this.removeChild(spriteTemp, true);
 		}
    }
    
    @Override
	 public void cleanup(){
    	// Drops the context reference before the node's own cleanup. Later context.get() calls
    	// return null.
    	this.context.clear();
    	super.cleanup();
    }

}
