/*
 * Reads touches on a left/right pad and on jump and attack buttons, and turns them into movement,
 * jump, attack and dash flags in the shared DataManager. ccTouchesBegan tests a new touch against
 * the pad, then jump, then attack. It records the pointer's id in touchFlgMap and raises the
 * matching flags. ccTouchesMoved follows the pad pointer, and ccTouchesEnded or ccTouchesCancelled
 * release the control whose id matches. getCurrentVelocity reports the pad offset and also sets
 * the run direction and detects double taps for dash. Each control has an idle sprite and a
 * pressed sprite at the same spot, and visibility swaps between them.
 */
package com.nhn.android.wolfboy.gamescene;

import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.Util5;

public class Joystick extends CCLayer
{
	/**
	 * Hit areas in GL coordinates; buttonBounds spans x 315 to 395 and buttonBounds2 starts at
	 * 381.5, so a touch at x 390 goes to jump, which is tested first.
	 */
	CGRect buttonBounds;
	CGRect buttonBounds2;
	CGRect padBounds;
	
	/**
	 * Set on touch begin and cleared by resetPad; the velocity getters report zero while padTouch
	 * is null.
	 */
	MotionEvent padTouch;
	MotionEvent padTouch2;
	
	MotionEvent buttonTouch;
	MotionEvent buttonTouch2;
	
	CCSprite spritePad;
	CCSprite spritePad2;
	CCSprite spritePadPress;
	CCSprite spritePad2Press;
	
	CCSprite spriteButton;
	CCSprite spriteButtonPress;
	CCSprite spriteButton2;
	CCSprite spriteButton2Press;
	
	CGPoint velocity;
	boolean padEnabled_;
	CGPoint padCurPosition;
	boolean buttonEnabled_;
	boolean buttonEnabled2_;
	CGPoint buttonPosition_;
	CGPoint buttonPosition2_;
	
	/**
	 * With this zero origin the pad offset is simply the touch point, so x between 0 and 70 means
	 * the left arrow, drawn at 51, and x above 70 means the right arrow, drawn at 151.
	 */
	CGPoint padPosition_ = CGPoint.zero();

	boolean isButtonPressed_;
	boolean isButtonPressed2_;
	/**
	 * Each flag marks a control that owns a pointer; touchFlgMap holds that pointer's id under a
	 * key spelled like the flag.
	 */
	boolean padTouchFlg;
	boolean buttonTouchFlg;
	boolean buttonTouch2Flg;
	
	Map<String, Integer> touchFlgMap = new HashMap<String, Integer>();

	DataManager dataManager;
	
	public Joystick()
	{
		super();
	
		init();
	}
	
	public void init()
	{
		dataManager = DataManager.sharedManager();
		
		CCSprite box = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("down_case.png"));
		box.setPosition(CGPoint.ccp(240, 34));
		addChild(box, 1);
		
		// 패드
		spritePad = CCSprite.sprite("img/gameControler/arrow_btn_left_d.png");
		
		spritePad2 = CCSprite.sprite("img/gameControler/arrow_btn_right_d.png");
		
		spritePadPress = CCSprite.sprite("img/gameControler/arrow_btn_left_u.png");
		spritePad2Press = CCSprite.sprite("img/gameControler/arrow_btn_right_u.png");

		spritePad.setPosition(CGPoint.ccp(51f, 41f));		
		spritePad2.setPosition(CGPoint.ccp(151f, 41f));		
		
		spritePadPress.setPosition(CGPoint.ccp(51f, 41f));
		spritePad2Press.setPosition(CGPoint.ccp(151f, 41f));
		
		addChild(spritePad, 10);
		addChild(spritePad2, 11);
		addChild(spritePadPress, 12);
		addChild(spritePad2Press, 13);
				
		spritePadPress.setVisible(false);
		spritePad2Press.setVisible(false);
		
		// 버튼
		padEnabled_ = true;		
		// One 180 x 80 rectangle from the origin covers both arrows; getCurrentVelocity splits it
		// at x 70.
		padBounds = CGRect.make(0,  0, 180, 80);
		padTouch = null;
		padTouch2 = null;
		
		spriteButton = CCSprite.sprite("img/gameControler/jump_btn_d.png");
		spriteButtonPress = CCSprite.sprite("img/gameControler/jump_btn_u.png");
		
		spriteButton.setPosition(CGPoint.ccp(347.5f, 44.5f));
		spriteButtonPress.setPosition(CGPoint.ccp(347.5f, 44.5f));
		
		addChild(spriteButton, 14);
		addChild(spriteButtonPress, 15);
		
		spriteButtonPress.setVisible(false);
		
		buttonEnabled_ = true;
		isButtonPressed_ = false;
		buttonTouch = null;
		buttonBounds = CGRect.make(315, -1, 80, 80);
		
		
		spriteButton2 = CCSprite.sprite("img/gameControler/attack_btn_d.png");
		spriteButton2Press = CCSprite.sprite("img/gameControler/attack_btn_u.png");
		
		spriteButton2.setPosition(CGPoint.ccp(413.5f, 44.5f));
		spriteButton2Press.setPosition(CGPoint.ccp(413.5f, 44.5f));
		
		addChild(spriteButton2, 16);
		addChild(spriteButton2Press, 17);
		
		spriteButton2Press.setVisible(false);

		// 공격
		buttonEnabled2_ = true;				
		isButtonPressed2_ = false;
		buttonTouch2 = null;
		buttonBounds2 = CGRect.make(381.5f, 12.5f, 100f, 100f);
		
		_dashInputDelayTime = 0.5f;
		
		setIsTouchEnabled( true );
	}
	
	// velocity 계산 [주인공의 이동]
	public CGPoint getCurrentVelocity(boolean isMove)
	{
		// Returns the pad offset, or zero with no pad touch. An offset of exactly 70, or at or
		// below 0, matches neither branch and leaves the run direction and arrow sprites
		// unchanged.
		CGPoint diff = CGPoint.zero();
		
		if ( padTouch != null )
		{
			diff = CGPoint.make(padCurPosition.x - padPosition_.x, padCurPosition.y - padPosition_.y);
			
			if ( diff.x < 70 && diff.x > 0 )
			{
				dataManager.setRun(true);
				dataManager.setJoyPadMovex(-1);
				
				spritePad.setVisible(false);
				spritePadPress.setVisible(true);
				spritePad2.setVisible(true);
				spritePad2Press.setVisible(false);
				
			}
			else if ( diff.x > 70 )
			{
				dataManager.setRun(true);
				dataManager.setJoyPadMovex(1);
				
				spritePad2.setVisible(false);
				spritePad2Press.setVisible(true);
				spritePad.setVisible(true);
				spritePadPress.setVisible(false);
			}
				

			// Tap timing runs only on a fresh press, not on moves, and not while dashing or
			// jumping; each tap records its time even when it is too slow to dash.
			if ( !dataManager.isDash() && !dataManager.isJump() && !isMove )
			{
				if ( diff.x < 70 && diff.x > 0 )
				{
					// 좌우 이동 인식
					float leftTouchDelay = (SystemClock.uptimeMillis() - _leftMoveTouchTime) / 1000f;
	        		// Tap times are kept in milliseconds and the difference is taken in seconds.
	        		// Taps at 1900 ms and 2100 ms give 0.2 and dash; taps at 1200 ms and 1900 ms
	        		// give 0.7 and do not.
	        		if ( leftTouchDelay < _dashInputDelayTime )
	        		{  			
	        			// 더블 입력 성공	
	            		// 대시 스위치 ON
	        			dataManager.setDash(true);
	        		}		        		
	        		
	        		_leftMoveTouchTime = SystemClock.uptimeMillis();
				}
				
				if ( diff.x > 70 )
				{
					// 좌우 이동 인식
					float rightTouchDelay = (SystemClock.uptimeMillis() - _rightMoveTouchTime) / 1000f;
	        		if ( rightTouchDelay < _dashInputDelayTime )
	        		{  			
	        			// 더블 입력 성공	
	            		// 대시 스위치 ON
	        			dataManager.setDash(true);
	        		}		        		
	        		
	        		_rightMoveTouchTime = SystemClock.uptimeMillis();
				}
			}

			
		}

		return diff;
	}
	
	
	/**
	 * Unit vector of the pad offset, or zero with no pad touch.
	 */
	public CGPoint getCurrentNormalizedVelocity()
	{
		CGPoint ret = CGPoint.zero();
		
		if ( padTouch != null )
		{
			ret = CGPoint.ccpNormalize(CGPoint.make(padCurPosition.x - padPosition_.x, padCurPosition.y - padPosition_.y));
		}
		
		return ret;
	}
	
	/**
	 * Packs the angle in degrees into x and the offset's length into y. Because dx and dy are
	 * negated, the angle is measured from the negative x axis: an offset of (40, 40) gives about
	 * 135 degrees and a length of about 56.6.
	 */
	public CGPoint getCurrentDegreeVelocity()
	{
		CGPoint ret = CGPoint.zero();
		
		if ( padTouch != null )
		{
			float dx = padPosition_.x - padCurPosition.x;
			float dy = padPosition_.y - padCurPosition.y;
			
			// This call can also start a dash and updates the tap times, just as a fresh press
			// does.
			CGPoint tmpPoint = getCurrentVelocity(false);
			tmpPoint.y = (float)(Math.sqrt( (tmpPoint.x * tmpPoint.x) + (tmpPoint.y * tmpPoint.y) ));
			
			double radian = Math.atan2( -dy, dx );
			// With this constant, pi maps to about 180.1 rather than exactly 180.
			radian *= 57.324840764331206;	// radians to degrees (180 / 3.14)
			tmpPoint.x = (float)radian;
			
			ret = tmpPoint;
		}
		
		return ret;
	}
	
	
	public boolean isButtonEnabled() {
		return buttonEnabled_;
	}
	
	public boolean isButtonEnabled2() {
		return buttonEnabled2_;
	}

	/**
	 * Only the idle sprite follows the flag; the pressed sprite keeps its visibility.
	 */
	public void setButtonEnabled(boolean buttonEnabled)
	{
		if (buttonEnabled != buttonEnabled_)
		{
			buttonEnabled_ = buttonEnabled;
			spriteButton.setVisible(buttonEnabled_);
		}
	}
	public void setButtonEnabled2(boolean buttonEnabled)
	{
		if (buttonEnabled != buttonEnabled2_)
		{
			buttonEnabled2_ = buttonEnabled;
			spriteButton2.setVisible(buttonEnabled2_);
		}
	}
	
	public boolean isPadEnabled() {
		return padEnabled_;
	}
	public void setPadEnabled(boolean padEnabled) {
		if (padEnabled != padEnabled_)
		{
			padEnabled_ = padEnabled;
			spritePad.setVisible(padEnabled_);
			spritePad2.setVisible(padEnabled_);
		}
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Priority 10 with swallowing means a touch this layer claims by returning true is not
		// passed on to other targeted delegates.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 10, true);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// Touches are left unclaimed while dead, paused, after stage clear or before the game
		// starts.
		if ( dataManager.isDie() ||
			 CCDirector.sharedDirector().getIsPaused() ||
			 dataManager.isStageClear() )
		{
			return false;
		}
		
		// 게임 시작 전에는 패스
		if ( !dataManager.isGameStart() )
		{
			return false;
		}
		
		int pid = getPid(event);	
		
		CGPoint tPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(pid), event.getY(pid)));
		
		if (padEnabled_)
		{
			if (CGRect.containsPoint(padBounds, tPoint))
			{
				padCurPosition = CGPoint.make(tPoint.x, tPoint.y);
				padTouch = event;
				padTouchFlg = true;
				touchFlgMap.put("padTouchFlg", pid);
				
				getCurrentVelocity(false);
				return true;
			}
		}		
		
		if ( buttonEnabled_ )
		{
			if (CGRect.containsPoint(buttonBounds, tPoint))
			{				
				// A jump press during an attack, dash attack or damage is ignored and not claimed.
				if ( dataManager.isOnDashAttack() ||
					 dataManager.isOnAttack() ||
					 dataManager.isDamage() )
				{
					// 공격 중일때는 점프 무시
					return false;
				}
				
				// A second press while airborne arms the double jump once; setJump is raised on
				// both presses.
				if ( dataManager.isJump() && !dataManager.isDoubleJumpEnable() )
				{
					// 더블 점프
					dataManager.setDoubleJumpEnable(true);
					NLog.d( "wolfboy", "Double Jump Input" );
				}
				
				dataManager.setJump(true);
				
				isButtonPressed_ = true;
				buttonTouch = event;
				buttonTouchFlg = true;
				touchFlgMap.put("buttonTouchFlg", pid);
				spriteButton.setVisible(false);
				spriteButtonPress.setVisible(true);
				return true;
			}			
		}
		
		if ( buttonEnabled2_ )
		{
			if (CGRect.containsPoint(buttonBounds2, tPoint))
			{								
				isButtonPressed2_ = true;
				buttonTouch2 = event;
				buttonTouch2Flg = true;
				touchFlgMap.put("buttonTouch2Flg", pid);
				spriteButton2.setVisible(false);
				spriteButton2Press.setVisible(true);
				
				// 달리기중일때 제일 앞부분 확인
				// 단 점프중인경우는 제외
				if ( dataManager.isDash() && 
					 !dataManager.isJump() && 
					 !dataManager.isShowTransformAction() )
				{
					dataManager.setDashAttack(true);
				}
				else
				{
					// 공격중 공격 버튼 입력 무시
					if ( !dataManager.isDashAttack() )
					{
						dataManager.setAttack(true);
					}
				}
				
				return true;
			}			
		}

		return false;
	}

	/**
	 * The pointer index sits in the action bits above the low eight, hence the shift; on SDK 5 and
	 * later that index is passed to Util5.getPointerId and the result is used as the id.
	 */
	private Integer getPid(MotionEvent event)
	{
		final int action = event.getAction();
		int pid = action >> 8;
		if (Build.VERSION.SDK_INT >= 5) 
		{
			pid = Util5.getPointerId(event, pid);
		}
		return pid;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{	
		int pid = getPid(event);
		
		// The flag is checked first, so get() returns a value here. A move event carries every
		// pointer, so the pad's pointer id is looked up to find its index in this event.
		int padIndex = -1;
		if ( padTouchFlg )
		{
			int padId = touchFlgMap.get("padTouchFlg");
			// Before SDK 5 there is no findPointerIndex, so only an event whose own pid matches
			// the stored id is used.
			padIndex = (Build.VERSION.SDK_INT >= 5) ? event.findPointerIndex(padId) : (padId == pid ? pid : -1);
		}
		
		// The pad follows the finger only during active play; isMove true keeps a drag from
		// counting as a tap for dash.
		if ( padIndex >= 0 )
		{
			// 게임 시작 전에는 패스
			if ( !dataManager.isDie() &&
				 !CCDirector.sharedDirector().getIsPaused() &&
				 !dataManager.isStageClear() &&
				 dataManager.isGameStart() )
			{
				padCurPosition = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(padIndex), event.getY(padIndex)));
				getCurrentVelocity(true);
			}			
		}
		
		// resetPad clears padTouch and the run state but leaves padTouchFlg and touchFlgMap set.
		if ( dataManager.isDie() ||
			 dataManager.isStageClear() ||
			 CCDirector.sharedDirector().getIsPaused() )
		{
			resetPad();
		}
		
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		// 멀티 패드 터치를 각각 죽음 체크 하기 위해 아래와 같이 체크
		// 게임 시작 전에는 패스
		if ( !dataManager.isDie() &&
			 !CCDirector.sharedDirector().getIsPaused() &&
			 !dataManager.isStageClear() &&
			 dataManager.isGameStart() )
		{			
			int pid = getPid(event);
			
			// Each event releases at most one control, checked as pad, jump, attack; testing the
			// flag before get() keeps the Integer from being null when it is unboxed for ==.
			if ( padTouchFlg && touchFlgMap.get("padTouchFlg") == pid )
			{
				padTouchFlg = false;
				touchFlgMap.remove("padTouchFlg");
				
				dataManager.setJoyPadMovex(0);
				dataManager.setRun(false);
				
				spritePad.setVisible(true);
				spritePadPress.setVisible(false);
				spritePad2.setVisible(true);
				spritePad2Press.setVisible(false);
			}
			else if ( buttonTouchFlg && touchFlgMap.get("buttonTouchFlg") == pid )
			{
				buttonTouchFlg = false;	
				isButtonPressed_ = false; 
				touchFlgMap.remove("buttonTouchFlg");
				
				spriteButton.setVisible(true);
				spriteButtonPress.setVisible(false);	
			}
			else if ( buttonTouch2Flg && touchFlgMap.get("buttonTouch2Flg") == pid )
			{
				buttonTouch2Flg = false;	
				isButtonPressed2_ = false;
				touchFlgMap.remove("buttonTouch2Flg");
				
				spriteButton2.setVisible(true);
				spriteButton2Press.setVisible(false);	
			}
		}	
		
		// When dead, cleared or paused, the per-pointer release above is skipped, and resetPad
		// restores every control instead.
		if ( dataManager.isDie() ||
			 dataManager.isStageClear() ||
			 CCDirector.sharedDirector().getIsPaused() )
		{
			resetPad();
		}
		
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) 
	{
		// 멀티 패드 터치를 각각 죽음 체크 하기 위해 아래와 같이 체크
		// 게임 시작 전에는 패스
		if ( !dataManager.isDie() &&
			 !CCDirector.sharedDirector().getIsPaused() &&
			 !dataManager.isStageClear() &&
			 dataManager.isGameStart() )
		{
			int pid = getPid(event);
			
			if ( padTouchFlg && touchFlgMap.get("padTouchFlg") == pid )
			{
				padTouchFlg = false;
				touchFlgMap.remove("padTouchFlg");
				
				dataManager.setJoyPadMovex(0);
				dataManager.setRun(false);
				
				spritePad.setVisible(true);
				spritePadPress.setVisible(false);
				spritePad2.setVisible(true);
				spritePad2Press.setVisible(false);
			}
			else if ( buttonTouchFlg && touchFlgMap.get("buttonTouchFlg") == pid )
			{
				buttonTouchFlg = false;	
				isButtonPressed_ = false; 
				touchFlgMap.remove("buttonTouchFlg");
				
				spriteButton.setVisible(true);
				spriteButtonPress.setVisible(false);	
			}
			else if ( buttonTouch2Flg && touchFlgMap.get("buttonTouch2Flg") == pid )
			{
				buttonTouch2Flg = false;	
				isButtonPressed2_ = false;
				touchFlgMap.remove("buttonTouch2Flg");
				
				spriteButton2.setVisible(true);
				spriteButton2Press.setVisible(false);	
			}
		}	
		
		if ( dataManager.isDie() ||
			 dataManager.isStageClear() ||
			 CCDirector.sharedDirector().getIsPaused() )
		{
			resetPad();
		}
		
		return super.ccTouchesCancelled(event);
	}

	/**
	 * Returns every control to its idle look and stops movement; with padTouch null, the velocity
	 * getters return zero until a new pad press.
	 */
	public void resetPad()
	{
		spritePad.setVisible(true);
		spritePadPress.setVisible(false);
		spritePad2.setVisible(true);
		spritePad2Press.setVisible(false);
		
		spriteButton.setVisible(true);
		spriteButtonPress.setVisible(false);

		spriteButton2.setVisible(true);
		spriteButton2Press.setVisible(false);
		
		padTouch = null;
		dataManager.setJoyPadMovex(0);
		dataManager.setRun(false);

		buttonTouch = null;
		isButtonPressed_ = false;
		buttonTouch2 = null;
		isButtonPressed2_ = false;			
	}
			
	/**
	 * Compared against tap-time differences in seconds in getCurrentVelocity.
	 */
	float _dashInputDelayTime;
	
	/**
	 * uptimeMillis of the last left and right taps; they start at 0, so a first tap is measured
	 * from boot and can dash only within half a second of it.
	 */
	long _leftMoveTouchTime;
	long _rightMoveTouchTime;
	
	/**
	 * Same culling setup as BgLayer.visit, on only while this layer's children draw.
	 */
	@Override
	public void visit(GL10 gl)
    {
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
        
    	// maunually draw children
    	super.visit(gl);
    	
    	gl.glDisable(GL10.GL_CULL_FACE);
    } 	
}
