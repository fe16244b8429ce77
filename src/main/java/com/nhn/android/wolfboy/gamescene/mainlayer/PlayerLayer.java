/*
 * Runs the player character each frame. It reads input and status flags from the shared
 * DataManager singleton, picks the animation that the visible sprite (human hero or wolf form)
 * plays, eases a jump height and a small landing bounce, and moves the layer. The layer owns both
 * sprites as children; heroOn and wolfOn swap which one is shown and reset weapon modifiers and
 * action flags in DataManager. updateWithDelta must be called each frame with the elapsed seconds.
 * A 7-second delayed action ends ghost mode by calling offGhostMode.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainlayer.herosprite.HeroSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.wolfsprite.WolfSprite;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class PlayerLayer extends CCLayer {
	/**
	 * Life states of the player; tag is the int stored in entityState, and updateWithDelta does
	 * its work only while it equals the Alive tag.
	 */
	public enum entityStateEnum {
        kEntity_Idle(0),          ///< 대기 상태
        kEntity_Alive(1),         ///< 생존 상태
        kEntity_Dead(2),          ///< 사망
        kEntity_Dying(3),         ///< 사망 중임
    	;

    	private entityStateEnum(int tag) {
    		this.tag = tag;
    	}
		
    	private int tag;
    }
	
	int        entityState;
	
	DataManager dataManager;
	HeroSprite heroSprite;
	WolfSprite wolfSprite;
	
	/**
	 * Current height above playerY; it eases toward _jumpHeight on the way up and back to 0 on the
	 * way down.
	 */
	float _jumpDelta;		// 점프 높이
	boolean _isJumpUp;
	float _jumpHeight;
	int _tileWidth, _tileHeight;
	float tileX, tileY;
	/**
	 * Baseline y of the layer when standing; the drawn y is this plus _jumpDelta plus _wolfBottom.
	 */
	public final int playerY = 116;
	/**
	 * Extra y lift for the wolf form: wolfOn sets 20 and heroOn sets 0.
	 */
	int _wolfBottom;
	/**
	 * _jumpReactionY is the peak of the bounce played after each landing.
	 */
	float _jumpReactionY, _downAttackReactionY;
	boolean _isJumpReaction, _isJumpReactionUp;
	float _jumpReactionDelta;
	boolean _isAttack;
	boolean _isRightDir, _oldDir;
	/**
	 * Set to 1 in initPlayer, so one extra jump is allowed per airborne period; _doubleJumpCount
	 * returns to 0 on landing.
	 */
	int _doubleJumpMaxCount;			// 더블점프 최대 횟수
	int _doubleJumpCount;
	/**
	 * _dashTime is the dash length in seconds; _dashTimeCount adds up frame deltas while a dash
	 * runs.
	 */
	float _dashTime, _dashTimeCount;
	float _doubleJumpHeight;
	
	boolean isJump;
	boolean isLeftDash;
	boolean isDash;
	boolean isDoubleJump;
	boolean isDoubleJumpEnable;
	boolean _isGhost;
	
	public PlayerLayer() {
		super();
		initPlayer();
	}
	
	/**
	 * Resets all jump, bounce and dash state, then creates both sprites in their idle pose with
	 * only the hero shown.
	 */
	public void initPlayer() {
		dataManager = DataManager.sharedManager();
		
		_jumpDelta = 0;
		_isJumpUp = true;
		_jumpReactionY = 15.0f;
		_downAttackReactionY = 25.0f;
		_isJumpReaction = false;
		_isJumpReactionUp = true;
		_jumpReactionDelta = 0;
		_isAttack = false;
		_isRightDir = true;
		_oldDir = _isRightDir;
		_doubleJumpMaxCount = 1;
		_doubleJumpCount = 0;
		_dashTime = 0.4f;
		_doubleJumpHeight = 90f;
		
		// The base jump target comes from DataManager; a double jump raises it for one jump and
		// landing reads it back.
		_jumpHeight = dataManager.getJumpHeight();
		isJump = false;
		isLeftDash = false;
		isDash = false;
		isDoubleJump = false;
		isDoubleJumpEnable = false;
		
		entityState = entityStateEnum.kEntity_Alive.tag;
		heroSprite = new HeroSprite();
		
		addChild(heroSprite);
		
		wolfSprite = new WolfSprite();
		addChild(wolfSprite);
		
		wolfSprite.readyFight();
		heroSprite.readyFight();
		heroSprite.setVisible(true);
		wolfSprite.setVisible(false);
		
	}

	/**
	 * Runs only while DataManager reports the wolf form on screen. It sets weapon modifiers by
	 * weapon number: 1 and 2 slow movement to 0.7 and 0.6, use short-weapon power ratios and add
	 * 20 to attack length; 3 and 4 keep speed 1 with long-weapon power ratios and no extra length;
	 * any other number only zeroes attack length, leaving speed and power ratios unchanged.
	 */
	public void heroOn() {
		if (dataManager.isOnWolf()) {
			NLog.d("wolfboy", "heroOn");
			
    		if (dataManager.getWeaponNum() == 1) {
    			dataManager.setWeaponSlowSpeedRatio(0.7f);
    			dataManager.setWeaponPowerIncreaseRatio(
    				dataManager.getShortWeaponPowerRatio1());
    			dataManager.setWeaponIncreaseAttackLength(20f);
    		} else if (dataManager.getWeaponNum() == 2) {
    			dataManager.setWeaponSlowSpeedRatio(0.6f);
    			dataManager.setWeaponPowerIncreaseRatio(
    				dataManager.getShortWeaponPowerRatio2());
    			dataManager.setWeaponIncreaseAttackLength(20f);
    		} else if (dataManager.getWeaponNum() == 3) {
    			dataManager.setWeaponSlowSpeedRatio(1f);
    			dataManager.setWeaponPowerIncreaseRatio(
    				dataManager.getLongWeaponPowerRatio1());
    			dataManager.setWeaponIncreaseAttackLength(0f);
    		} else if (dataManager.getWeaponNum() == 4) {
    			dataManager.setWeaponSlowSpeedRatio(1f);
    			dataManager.setWeaponPowerIncreaseRatio(
    				dataManager.getLongWeaponPowerRatio2());
    			dataManager.setWeaponIncreaseAttackLength(0f);
    		} else {
    			dataManager.setWeaponIncreaseAttackLength(0f);
    			
    		}
    		
			// Clearing both wolf flags stops updateWithDelta from calling this again, and dropping
			// _wolfBottom lowers the layer by 20 points.
			dataManager.setWolf(false);
			dataManager.setOnWolf(false);
			heroSprite.setVisible(true);
			wolfSprite.setVisible(false);
			_wolfBottom = 0;
			dataManager.setWolfSpeedRatio(1f);
			dataManager.setAttackOrderCount(0);
            
			// Marks the transform done and clears every action flag, so the hero starts idle
			// rather than carrying over a wolf jump, dash or attack.
			dataManager.setShowTransformAction(false);
            dataManager.setTransformFinish(true);
            dataManager.setWait(false);
            
            dataManager.setDash(false);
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
		}
	}
	
	/**
	 * Runs only when the wolf form is requested. _isGhost is cleared so the ghost branch of
	 * updateWithDelta can redo the idle pose for the wolf, and the achievement counter grows by
	 * one on each transform.
	 */
	public void wolfOn() {		
		if (dataManager.isWolf()) {
			NLog.d("wolfboy", "");
			heroSprite.hideAll();
			_isGhost = false;
    		dataManager.setWeaponSlowSpeedRatio(1f);
    		dataManager.setWeaponPowerIncreaseRatio(1f);
    		dataManager.setWeaponIncreaseAttackLength(30f);
    		_wolfBottom = 20;
    		dataManager.setOnWolf(true);
    		heroSprite.setVisible(false);
    		wolfSprite.setVisible(true);
    		dataManager.setWolfSpeedRatio( dataManager.getOriginWolfSpeedRatio() ); 
			dataManager.setAttackOrderCount(0);
            
			dataManager.setShowTransformAction(false);
			dataManager.setTransformFinish(true);
            
            dataManager.updateAchievementElementCount(1);
		}
	}
	
	/**
	 * Steps run in a fixed order: read input flags, apply a weapon change, start ghost mode,
	 * double jump, transform animation, then either the damage branch or the normal movement
	 * branch. Any exception is swallowed, which skips the rest of that frame.
	 */
	public void updateWithDelta(float aDelta) {
		try {
    		if (entityState == entityStateEnum.kEntity_Alive.tag) {
    			isJump = dataManager.isJump();
    			isDash = dataManager.isDash();
    	    	isDoubleJumpEnable = dataManager.isDoubleJumpEnable();
    	    	_isAttack = dataManager.isAttack();
    	    	
    	    	// A new weapon is applied only on the ground and outside a dash attack; saving the
    	    	// number makes the reset run once per change.
    	    	if (dataManager.getHeroOldWeaponNum() != dataManager.getWeaponNum() &&
    	    			dataManager.getWeaponNum() != 0 && !dataManager.isJump() && !dataManager.isDashAttack()) {
    	    		dataManager.setHeroOldWeaponNum(dataManager.getWeaponNum());
    	    		heroSprite.hideAll();
    				heroSprite.readyFight();
    	    	}

    			// _isGhost makes the pose reset run once per ghost period, and it waits until no
    			// jump, transform or dash attack is running.
    			if (dataManager.isGhostMode() && !_isGhost && !dataManager.isJump() && 
    					!dataManager.isOnTransform() && !dataManager.isDashAttack()) {
    				_isGhost = true;
    				if (!dataManager.isWolf()) {
    					heroSprite.hideAll();
    					heroSprite.noCheckCombo();
    					heroSprite.readyFight();
    				} else {
    					wolfSprite.hideAll();
    					heroSprite.noCheckCombo();
    					wolfSprite.readyFight();
					}
				}
    	    	
    	    	// The timer flag allows one pending timer; stopAllActions cancels any earlier
    	    	// action on this layer first. CCCallFunc finds offGhostMode by its name string, so
    	    	// renaming that method would break the timer.
    	    	if (dataManager.isGhostMode() && !dataManager.isOnGhostModeTimer()) {
    	    		dataManager.setOnGhostModeTimer(true);
					
    	    		stopAllActions();
					
    	    		// ghost mode ends after 7 seconds
    	    		CCDelayTime delay = CCDelayTime.action_3(7.0f);
    				CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "offGhostMode"));
    				runAction(seq);
    	    	}
    	    	
    	    	// Sets a new target 90 above the current height, for example 40 + 90 = 130, and
    	    	// turns the fall back into a rise. Clearing the enable flag means one press gives
    	    	// one extra jump.
    	    	if (isJump && isDoubleJumpEnable && _doubleJumpCount < _doubleJumpMaxCount) {
    	    		isJump = true;
    	    		_isJumpUp = true;
    	    		dataManager.setDoubleJumpEnable(false);
    	    		dataManager.setJump(true);
    	    		_jumpHeight = (_doubleJumpHeight + _jumpDelta);
    	    		_doubleJumpCount ++;
    	    	} 
    			
    	    	// transform action
    	    	if (dataManager.isShowTransformAction()) {
    	    		if (!dataManager.isWolf()) {
    					heroSprite.transForm();
    				} else {
    					wolfSprite.transForm();
    				}
    	    	}
    	    	
    	    	// Damage
    			if (dataManager.isDamage() && dataManager.isTransformFinish() && 
    					!dataManager.isStageClear() && !dataManager.isDie() && !dataManager.isJump()) {
    				
    				// The damage animation plays once per new damage number, then the saved number
    				// is brought up to date.
    				if (dataManager.getOldDamagedNum() != dataManager.getDamagedNum() 
    						&& !dataManager.isOnTransform() && !dataManager.isShowTransformAction()) {
    					dataManager.setOldDamagedNum(dataManager.getDamagedNum());
    					if (dataManager.isWolf()) {
    						wolfSprite.damage(null);
    					} else {
    						heroSprite.damage();
    					}    					
    				}
    				
    				// While damaged, x ignores the camera and _jumpDelta stays frozen, because
    				// gravity runs only in the other branch.
    				if (!dataManager.isWolf()) {
    					dataManager.setHeroX(240 + dataManager.getHeroMapFirstEndMoveX());
    					if (dataManager.getHeroScaleX() == 1) {
    						setPosition(CGPoint.ccp(dataManager.getHeroX(), (_jumpDelta + playerY + _wolfBottom) ));
    					} else {
    						setPosition(CGPoint.ccp(dataManager.getHeroX(), (_jumpDelta + playerY + _wolfBottom) ));
    					}
    				}
    				
    	    	} else {
        			// Dead, knocked back or waiting: nothing moves and the layer keeps its last
        			// position.
        			if (dataManager.isDie() || dataManager.isOnDamage() || dataManager.isWait()) {
        				
        			} else {
        				// The jump animation starts only when no jump is already shown, no landing
        				// bounce runs and no down attack is active.
        				if (isJump && !dataManager.isOnJump() && 
        						!_isJumpReaction && !dataManager.isOnDownAttack()) {
        					if (dataManager.isWolf() && !dataManager.isShowTransformAction()) {
        						wolfSprite.jump(null);
        					} else {
        						if (!dataManager.isShowTransformAction()) {
        							heroSprite.jump();
        						}
        						
        					}
        					// 대쉬 후 점프시 애니메이션.
        					dataManager.setDash(false);
        				}
        				
        				// 중력.
        				if (isJump && !_isJumpReaction) {
        					if (_isJumpUp) {
        						// Each frame covers 20% of the remaining distance: with a height
        						// of 100 the values run 20, 36, 48.8 and so on. The rise ends
        						// within 3 points of the top, because the easing never reaches the
        						// target exactly.
        						_jumpDelta += (_jumpHeight - _jumpDelta) * 0.2;
        						if (_jumpDelta >= (_jumpHeight-3)) {
        							_isJumpUp = false;
        							if (dataManager.isWolf() && 
        									!dataManager.isJumpAttack() && !dataManager.isShowTransformAction()) {
            							wolfSprite.jumpDown(null);
        							}
        						}
        					} else {
        						if (_jumpDelta > 0) {
        							// The fall removes 25% of the distance from the top, so it
        							// speeds up: at 97 the step is 0.75, at 50 it is 12.5.
        							// Overshooting 0 is clamped, then the bounce starts and the
        							// double jump state resets.
        							_jumpDelta -= (_jumpHeight - _jumpDelta) * 0.25;
        							if (_jumpDelta <= 0) {
        								_jumpDelta = 0;
        								_isJumpUp = true;
        								_isJumpReaction = true;
        								isDoubleJumpEnable = false;
        								dataManager.setDoubleJumpEnable(false);
        								_jumpHeight = dataManager.getJumpHeight();
        								_doubleJumpCount = 0;
        							}	
        							if (isDoubleJump) {
        								_isJumpUp = true;
        								isDoubleJump = false;
        							}
        						}
        					}
        				}
        				
        				// The bounce rises halfway to 15 each frame (7.5, 11.25, 13.1, 14.06) and
        				// stops at 14 or more. It then falls by 2 plus 20% (9.25, 5.4, 2.3, below
        				// 0), and at that point every jump flag is cleared.
        				if (_isJumpReaction) {
        					if (_isJumpReactionUp) {
        						_jumpReactionDelta += (_jumpReactionY - _jumpReactionDelta) * 0.5;
        						if (_jumpReactionDelta >= (_jumpReactionY - 1 )) {
        							_isJumpReactionUp = false;
        						}
        					} else {
        						if (_jumpReactionDelta > 0) {
        							_jumpReactionDelta -= (2 + _jumpReactionDelta * 0.2);
        							if (_jumpReactionDelta <= 0) {
        								dataManager.setDamage(false);
        								isJump = false;
        								_isJumpReaction = false;
        								_isJumpReactionUp = true;
        								_jumpReactionDelta = 0;
        								_isJumpReaction = false;
        								dataManager.setOnJump(false);
        								dataManager.setJump(false);
        								dataManager.setLowJump(false);
        								dataManager.setDoubleJumpEnable(false);
        								dataManager.setOnDownAttack(false);
        							}
        						}
        					}
        				}
        				// 컨트롤 방향 전환
        				if (dataManager.getJoyPadMovex() != 0 && !dataManager.isOnDashAttack() && !dataManager.isShowTransformAction()) {
        					wolfSprite.setScaleX(dataManager.getJoyPadMovex());
        					heroSprite.setScaleX(dataManager.getJoyPadMovex());
        					dataManager.setHeroScaleX(dataManager.getJoyPadMovex());
        				}
        				
        	            // DASH ATTACK
        				if (dataManager.isDashAttack() && !dataManager.isShowTransformAction()) {
        					dataManager.setAttackNum(dataManager.getAttackNum() + 1);
        					dataManager.setAttack(false);
        					dataManager.setDash(false);
        					if (dataManager.isWolf()) {
        						wolfSprite.dashAttack(null);
        					} else {
        						heroSprite.dashAttack();
        					}
        					
        				}
        				// 정지 && 대기
        				if (!_isAttack && !isJump && !dataManager.isDashAttack() && 
        						!dataManager.isOnDownAttack()
        						&& !dataManager.isShowTransformAction()) {
        					// 캐릭터 이동 중이거나 좌우 조작이 있을 경우.
        					if ((Math.abs(dataManager.getSmoothCamera()) >= dataManager.getSpeed()) || (dataManager.getJoyPadMovex() != 0)) {
            					// After 0.4 s of accumulated deltas the dash flags clear, so the
            					// next frame plays run instead of dash.
            					if (dataManager.isOnDash()) {
            						_dashTimeCount += aDelta;
            						if (_dashTimeCount > _dashTime) {
                						dataManager.setDash(false);
                						dataManager.setOnDash(false);
            							_dashTimeCount = 0;
            						} 
            					}
            					
            					if (dataManager.isDash()) {
            						if (dataManager.isWolf()) {
                						wolfSprite.dash(null);
                					} else {
                						heroSprite.dash();
                					}
            					} else {
            						if (dataManager.isWolf()) {
                						wolfSprite.run(null);
                					} else {
                						heroSprite.run();
                					}
            					}
                				
            					// Moving cancels any pending attack.
            					dataManager.setAttack(false);
            					_isAttack = false;
            					dataManager.setOnAttack(false);
            					
        					} else {
        						if (Math.abs(dataManager.getSmoothCamera()) < dataManager.getSpeed()) {
        							// NORMAL
        							if (dataManager.isWolf()) {
                						wolfSprite.readyFight();
                					} else {
                						heroSprite.readyFight();
                					}
        							
                					// Standing still resets the dash timer, so a later dash gets
                					// its full 0.4 s.
                					_dashTimeCount = 0;
                					dataManager.setDash(false);
                					dataManager.setOnDash(false);
                					dataManager.setShortMoveAdjust(0);

                				}
        					}
        				}
        				
        				// ATTACK
        				if (_isAttack && !dataManager.isOnAttack() &&
        						!dataManager.isShowTransformAction()) {
        					dataManager.setAttackNum(dataManager.getAttackNum() + 1);
        					if (dataManager.isWolf()) {
        						wolfSprite.attack(null);
        					} else {
        						heroSprite.attack();
        					}
        					
        				}

        				// Other code reads the absolute jump y and the bounce offset from
        				// DataManager; the bounce is not added to this layer's own position.
        				dataManager.setJumpDelta(_jumpDelta + playerY);
        				dataManager.setJumpReactionDelta(_jumpReactionDelta);
        				
        				
        				dataManager.setHeroX(240 + dataManager.getSmoothCamera() + dataManager.getHeroMapFirstEndMoveX());
        				
        				
        				// isWolf is the requested form and isOnWolf the shown one; each switch
        				// method updates isOnWolf, so the switch runs once.
        				if (dataManager.isWolf() && !dataManager.isOnWolf() &&
        						!dataManager.isShowTransformAction()) {
        					// wolf on!
        					wolfOn();
        				} else if (!dataManager.isWolf() && dataManager.isOnWolf() && 
        						!dataManager.isShowTransformAction()) {
        					// hero on!
        					heroOn();
        				}
        				
        				// Both branches set the same point; for example, the wolf at rest sits at
        				// y = 0 + 116 + 20 = 136.
        				if (dataManager.getHeroScaleX() == 1) {
        					setPosition(CGPoint.ccp(dataManager.getHeroX(), 
        							(_jumpDelta + playerY + _wolfBottom) ));
        				} else {
        					setPosition(CGPoint.ccp(dataManager.getHeroX(), 
        							(_jumpDelta + playerY + _wolfBottom) ));
        				}
        			}
            	}
    		}
		} catch (Exception e) {
		}
	}

	
	/**
	 * Called by the ghost timer. Clearing both flags lets the next ghost mode start a new timer,
	 * and the form now shown leaves its ghost look.
	 */
	public void offGhostMode() {
		_isGhost = false;
		dataManager.setGhostMode(false);
		dataManager.setOnGhostModeTimer(false);
		if (dataManager.isWolf()) {
			wolfSprite.offGhost();
		} else {
			heroSprite.offGhost();
		}
	}
}
