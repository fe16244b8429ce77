/*
 * Runs the game scene's main layer: it stacks background, enemy, player and effect layers plus a
 * hidden white quad, and starts the looping music at volumes taken from DataManager settings. Each
 * frame, updateWithDelta reads flags on the shared DataManager and drives zoom, the child layers'
 * updates, the white flash and the screen shake. Other code requests these effects by setting
 * DataManager values, and this layer consumes them by resetting the vibration number, the blink
 * flag and doZoom. finishVibration and finishBlinkWhiteScreen are called by name through
 * CCCallFunc, so their names and public access must stay.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class MainLayer extends CCLayer
{
	DataManager dataManager;
	private Context context;

	/**
	 * Tags on the zoom actions let stopAction cancel a running zoom before another starts.
	 */
	enum kTag
	{
		kTagZoomInAction (1),
		kTagZoomOutAction (2);

		private final int tag;

		kTag(int tag)
		{
			this.tag = tag;
		}
	};

	private BgMapLayer bgMapLayer;
	private PlayerLayer playerLayer;
	private EnemyLayer enemyLayer;
	private EffectLayer effectLayer;
	
	private CCSprite blinkWhiteScreen;
	
	/**
	 * True while a shake action runs, so the per-frame repositioning does not overwrite the shake.
	 */
	private boolean _isOnVibration;
	
	/**
	 * Keeps the flash sequence from being started again until finishBlinkWhiteScreen runs.
	 */
	private boolean _isWhiteBlink;
	private boolean _isDoneClearEffect;

	
	public MainLayer()
	{
		init();
	}

	private void init()
	{
        NLog.d("wolfboy","# MainLayer");
		this.dataManager = DataManager.sharedManager();
		this.context = CCDirector.sharedDirector().getActivity().getApplicationContext();

		bgMapLayer = new BgMapLayer();
		enemyLayer = new EnemyLayer();
		playerLayer = new PlayerLayer();
		effectLayer = new EffectLayer();

		// Children added later draw on top, so effects cover the player, which covers enemies,
		// which cover the background.
		addChild(bgMapLayer);
		addChild(enemyLayer);
		addChild(playerLayer);
		addChild(effectLayer);

		// White full-screen quad for the thunder's blink; it waits below the screen.
		blinkWhiteScreen = new CCSprite();
		blinkWhiteScreen.setTexture(new CCTexture2D());
		// A 480x320 rect centred at (240,160) fills the screen; centred at (240,-320) it spans y
		// -480 to -160, fully off-screen.
		blinkWhiteScreen.setTextureRect(CGRect.make(0, 0, 480, 320));
		blinkWhiteScreen.setColor(ccColor3B.ccWHITE);
		blinkWhiteScreen.setPosition(CGPoint.ccp(240, -320));
		addChild(blinkWhiteScreen);
		
		NLog.d("wolfboy","dataManager.isBgmOn:" + (dataManager.isBgmOn() ? "YES" : "NO"));
		// Music starts looping whatever the setting; the BGM flag only chooses volume 0 or 1.
		SoundEngine.sharedEngine().playSound(context, R.raw.wolfboy_bn, true);
		
		if (dataManager.isBgmOn() == false)
			SoundEngine.sharedEngine().setSoundVolume(0.0f);
		else
			SoundEngine.sharedEngine().setSoundVolume(1.0f);

		if (dataManager.isEffectOn() == false)
			SoundEngine.sharedEngine().setEffectsVolume(0.0f);
		else
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
	}

	public void updateWithDelta(float aDelta)
	{
		// Any exception swallows the rest of this frame's update.
		try {
			//## Zoom In / Out
			if(dataManager.isDoZoom())
			{
				// Zoom in only while zoomable and attacking or dash attacking; otherwise zoomOut
				// runs, which clears doZoom so these checks stop until it is set again.
				if(
						(dataManager.isZoomable()) &&
						(dataManager.isAttack() || dataManager.isDashAttack())
						)
				{
					zoomIn();
				}
				else
				{
					zoomOut();
				}
			}
			//# Update
			
			if(dataManager.isStageClear() && !_isDoneClearEffect)
			{
				_isDoneClearEffect = true;
			}

			bgMapLayer.updateWithDelta(aDelta);
			if(dataManager.isStageClear() == false)
			{
				playerLayer.updateWithDelta(aDelta);
			}
			else
			{
				// After stage clear the player layer stops updating and the active form, hero or
				// wolf, gets portal() each frame.
				if(dataManager.isWolf() == false)
					playerLayer.heroSprite.portal();
				else
					playerLayer.wolfSprite.portal();
			}

			if(dataManager.isGameStart())
			{
				// Enemies stay frozen until the game has started.
				enemyLayer.updateWithDelta(aDelta);
			}

			effectLayer.updateWithDelta(aDelta);
			checkBlinkWhiteScreen();

			if(_isOnVibration == false)
			{
				// The layer dips by the jump reaction delta, e.g. a delta of 8 puts it at y -8.
				setPosition(CGPoint.ccp(0, (0 - dataManager.getJumpReactionDelta())));
			}

			// Vibrate unless jumping; vibrations 3 to 6 also play while jumping
			if (dataManager.isJump() == false || dataManager.getVibrationNum() == 3 || dataManager.getVibrationNum() == 4 || dataManager.getVibrationNum() == 5 || dataManager.getVibrationNum() == 6)
			{
				checkVibration();
			}
		} catch (Exception e) {
		}
	}


	public void checkVibration(){

		// Each case resets the number to 0 first so one request gives one shake; values outside 1
		// to 8 are left unchanged. Cases differ in duration, dip height and jump count, e.g. case
		// 6 makes 4 dips of -20 over 0.4s, while cases 1 and 2 wait 0.05s first.
		switch (dataManager.getVibrationNum()) {
		case 1:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCDelayTime delay11 = CCDelayTime.action_3(0.05f);
			CCJumpBy jumpBy11 = CCJumpBy.action(0.1f, CGPoint.ccp(position_.x, position_.y), -10, 1);
			CCSequence actionSequence7 = CCSequence.actions(delay11, jumpBy11, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence7);
			break;

		case 2:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCDelayTime delay12 = CCDelayTime.action_3(0.05f);
			CCJumpBy jumpBy12 = CCJumpBy.action(0.15f, CGPoint.ccp(position_.x, position_.y), -15, 1);
			CCSequence actionSequence8 = CCSequence.actions(delay12, jumpBy12, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence8);
			break;

		case 3:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy = CCJumpBy.action(0.2f, CGPoint.ccp(position_.x, position_.y), -20, 1);
			CCSequence actionSequence = CCSequence.actions(jumpBy, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence);
			break;

		case 4:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy2 = CCJumpBy.action(0.1f, CGPoint.ccp(position_.x, position_.y), -5, 2);
			CCSequence actionSequence2 = CCSequence.actions(jumpBy2, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence2);
			break;

		case 5:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy3 = CCJumpBy.action(0.2f, CGPoint.ccp(position_.x, position_.y), -10, 1);
			CCSequence actionSequence3 = CCSequence.actions(jumpBy3, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence3);
			break;

		case 6:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy4 = CCJumpBy.action(0.4f, CGPoint.ccp(position_.x, position_.y), -20, 4);
			CCSequence actionSequence4 = CCSequence.actions(jumpBy4, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence4);
			break;

		case 7:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy5 = CCJumpBy.action(0.5f, CGPoint.ccp(position_.x, position_.y), -10, 5);
			CCSequence actionSequence5 = CCSequence.actions(jumpBy5, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence5);
			break;

		case 8:
			dataManager.setVibrationNum(0);
			_isOnVibration = true;
			CCJumpBy jumpBy6 = CCJumpBy.action(0.1f, CGPoint.ccp(position_.x, position_.y), -3, 2);
			CCSequence actionSequence6 = CCSequence.actions(jumpBy6, CCCallFunc.action(this, "finishVibration"));
			runAction(actionSequence6);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs at the end of every shake sequence, letting updateWithDelta position the layer again.
	 */
	public void finishVibration()
	{
		_isOnVibration = false;
	}
	
	public void checkBlinkWhiteScreen()
	{
		if(_isWhiteBlink)
			return;

		if(dataManager.isBlinkWhiteScreen())
		{
			_isWhiteBlink = true;
			// Traced: wait 0.35s, turn transparent instantly, jump onto the screen, fade in 0.05s,
			// out 0.05s, in 0.1s, out 0.05s, giving two flashes, then move back below the screen
			// and finish, about 0.6s in all.
			CCDelayTime delay = CCDelayTime.action_3(0.35f);	
			CCFadeOut out0 = CCFadeOut.action_3(0.0f);
			CCMoveTo movTo0 = CCMoveTo.action(0.0f, CGPoint.ccp(240, 160));
			CCFadeIn in0 = CCFadeIn.action_3(0.05f);
			CCFadeOut out = CCFadeOut.action_3(0.05f);
			CCMoveTo movTo = CCMoveTo.action(0.0f, CGPoint.ccp(240, -320));
			CCFadeIn in = CCFadeIn.action_3(0.1f);
			CCFadeOut out2 = CCFadeOut.action_3(0.05f);
			CCSequence actionSequence = CCSequence.actions(delay, out0, movTo0, in0, out, in, out2, movTo, CCCallFunc.action(this, "finishBlinkWhiteScreen"));
			blinkWhiteScreen.runAction(actionSequence);
		}
	}

	/**
	 * Clears both the local guard and the shared flag; clearing only one would block or repeat the
	 * flash.
	 */
	public void finishBlinkWhiteScreen()
	{
		_isWhiteBlink = false;
		dataManager.setBlinkWhiteScreen(false);
	}

	public void zoomIn()
	{
		// The isZoomIn guard makes repeated calls each frame do nothing; a 0.7 time scale slows
		// the whole scheduler while zoomed.
		if(dataManager.isZoomIn() == false)
		{
			CCScheduler.sharedScheduler().setTimeScale(0.7f);
			dataManager.setZoomOut(false);
			dataManager.setOnZoomOut(false);
			dataManager.setZoomIn(true);
			dataManager.setOnZoomIn(true);
			// Both tagged actions are stopped so zoom in and zoom out never run together.
			stopAction(kTag.kTagZoomInAction.tag);
			stopAction(kTag.kTagZoomOutAction.tag);
			// Scales to 1.3 in 0.02s.
			CCAction zoomInAction = CCScaleTo.action(0.02f, 1.3f);
			zoomInAction.setTag(kTag.kTagZoomInAction.tag);
			runAction(zoomInAction);
		}
	}

	public void zoomOut()
	{
		if(dataManager.isZoomOut() == false)
		{
			// Restores normal time and clears doZoom, then scales back to 1.0 over 0.07s.
			CCScheduler.sharedScheduler().setTimeScale(1.0f);
			dataManager.setDoZoom(false);
			
			dataManager.setZoomIn(false);
			dataManager.setOnZoomIn(false);
			dataManager.setZoomOut(true);
			dataManager.setOnZoomOut(true);
			stopAction(kTag.kTagZoomInAction.tag);
			stopAction(kTag.kTagZoomOutAction.tag);

			CCAction zoomOutAction = CCScaleTo.action(0.07f, 1.0f);
			zoomOutAction.setTag(kTag.kTagZoomOutAction.tag);
			runAction(zoomOutAction);
		}
	}
}
