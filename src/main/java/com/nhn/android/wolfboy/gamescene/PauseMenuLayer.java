/*
 * Shows the in-game pause popup and handles its buttons. Building the layer pauses the game at
 * once: it sets the shared DataManager paused flag, pauses the director and the background sound,
 * then stacks a dimming sprite, the popup art, two action buttons and the music and effect on/off
 * toggles. Menu items reach the public handlers through selector strings, so those method names
 * must match the strings. gotoMain and resume both unpause and then reapply volumes from the
 * stored flags, while the toggle handlers change volume and flag together and swap which twin
 * button is shown.
 */
package com.nhn.android.wolfboy.gamescene;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.menu.MenuScene;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class PauseMenuLayer extends CCLayer{

	DataManager dataManager;
	private Context context;
	/**
	 * Twin items share one spot per setting; one of each pair is visible, and the toggle handlers
	 * keep that choice in step with DataManager.
	 */
	CCMenuItem bgmOn;
	CCMenuItem bgmOff;
	CCMenuItem effectOn;
	CCMenuItem effectOff;

	public PauseMenuLayer(){
	init();
	}
	
	private void init(){
		NLog.d("wolfboy", "# PauserMenuLayer #");
		dataManager = DataManager.sharedManager();
		// Application context used by the handlers to play the click effect.
		context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		
		setPause();
	}
	
	private void setPause(){
		// The paused flag, the director and the background sound are stopped first, so the popup
		// below is built while the director is paused.
		dataManager.setPaused(true);
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		
		// paused
		CCSprite pauseBlack = new CCSprite();
		pauseBlack.setTexture(new CCTexture2D());
		// A 480x320 rect centred at (240,160) covers the whole 480x320 design screen, and black at
		// opacity 128 out of 255 dims the game about halfway.
		pauseBlack.setTextureRect(CGRect.make(0, 0, 480, 320));
		pauseBlack.setColor(ccColor3B.ccBLACK);
		pauseBlack.setOpacity(128);
		pauseBlack.setPosition(CGPoint.ccp(240, 160));
		addChild(pauseBlack, 1);

		// bg		
		CCSprite pausedBg = CCSprite.sprite("img/popupBg/option_bg.png");
		pausedBg.setPosition(CGPoint.ccp(241.5f, 181.5f));
		addChild(pausedBg, 2);
		
		// pause font
		CCSprite title = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("pause_text.png"));
		title.setPosition(CGPoint.ccp(250, 249));
		addChild(title, 3);

		// menu
		CCMenuItem backBtn = CCMenuItemImage.item("img/btn/main01_btn_default.png", "img/btn/main01_btn_press.png", this, "gotoMain");
		CCMenuItem returnBtn = CCMenuItemImage.item("img/btn/continue01_btn_default.png", "img/btn/continue01_btn_press.png", this,"resume");
		
		CCMenu menu1 = CCMenu.menu(backBtn,returnBtn);
		
		// With the menu at the origin, the item positions below are screen coordinates.
		menu1.setPosition(CGPoint.zero());
		backBtn.setPosition(CGPoint.ccp(159.5f, 41.5f));
		returnBtn.setPosition(CGPoint.ccp(322.5f, 41.4f));
		
		addChild(menu1, 5);
		
		//sound menu
		bgmOn = CCMenuItemImage.item("img/btn/on_btn.png", "img/btn/on_btn.png", this, "setBgmOn");
		bgmOff = CCMenuItemImage.item("img/btn/off_btn.png", "img/btn/off_btn.png", this, "setBgmOff");
		effectOn = CCMenuItemImage.item("img/btn/on_btn.png", "img/btn/on_btn.png", this, "setEffectOn");
		effectOff = CCMenuItemImage.item("img/btn/off_btn.png", "img/btn/off_btn.png", this, "setEffectOff");
		
		CCMenu onOffMenu = null;
		// Each of the four flag combinations lists the shown item of each pair ahead of its hidden
		// twin; for example, music on and effects off gives bgmOn, bgmOff, effectOff, effectOn.
		// The four branches cover every case, so onOffMenu is set.
		if(dataManager.isBgmOn() && dataManager.isEffectOn()){
			onOffMenu = CCMenu.menu(bgmOn,effectOn,bgmOff,effectOff);
		}else if(!dataManager.isBgmOn() && !dataManager.isEffectOn()){
			onOffMenu = CCMenu.menu(bgmOff,effectOff,effectOn,bgmOn);
		}else if(dataManager.isBgmOn() && !dataManager.isEffectOn()){
			onOffMenu = CCMenu.menu(bgmOn,bgmOff,effectOff,effectOn);
		}else if(!dataManager.isBgmOn() && dataManager.isEffectOn()){
			onOffMenu = CCMenu.menu(bgmOff,bgmOn,effectOn,effectOff);
		}

		onOffMenu.setPosition(CGPoint.zero());
		bgmOn.setPosition(CGPoint.ccp(309.5f, 188));
		effectOn.setPosition(CGPoint.ccp(309.5f, 128));
		
		// Off items start at the same point as their on twins (effectOff 3 px lower, at 125), and
		// only visibility tells them apart until a toggle moves the hidden one.
		bgmOff.setPosition(CGPoint.ccp(309.5f, 188));
		effectOff.setPosition(CGPoint.ccp(309.5f, 128-3));
		
		bgmOn.setVisible(dataManager.isBgmOn());		
		bgmOff.setVisible(!dataManager.isBgmOn());
		effectOn.setVisible(dataManager.isEffectOn());		
		effectOff.setVisible(!dataManager.isEffectOn());		

		addChild(onOffMenu, 3);
		
	}
	
	/**
	 * Leaves for the main menu: achievement data is committed before dataManager.init() resets the
	 * shared state, and the director is resumed before replaceScene starts the 0.5 s fade. Volumes
	 * are then set from the stored flags.
	 */
	public void gotoMain(Object sender){
		stopAllActions();
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		dataManager.setPaused(false);
		CCDirector.sharedDirector().resume();
		
		// 어치브 데이터 커밋
		dataManager.commitAchievementData();	
		dataManager.init();
		MenuScene menuScene = new MenuScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, menuScene));
		applySoundVolume();
	}
	
	/**
	 * Returns to play: observers get "activePauseBtn", the game and the music are unpaused, and
	 * the layer detaches from its parent with cleanup off. applySoundVolume then restores the
	 * volumes, since the toggles here may have changed them.
	 */
	public void resume(Object sender){
		dataManager.defaultCenter().notifyObservers("activePauseBtn");
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		dataManager.setPaused(false);
		CCDirector.sharedDirector().resume();
		SoundEngine.sharedEngine().resumeSound();
		parent_.removeChild(this, false);	
		applySoundVolume();
	}
	
	/**
	 * Maps each flag to volume 0 when off and 1 when on, for music and effects separately.
	 */
	private void applySoundVolume(){
		if(!dataManager.isBgmOn()){
			SoundEngine.sharedEngine().setSoundVolume(0);
		} else { 
			SoundEngine.sharedEngine().setSoundVolume(1);
		}
		
		if(!dataManager.isEffectOn()){
			SoundEngine.sharedEngine().setEffectsVolume(0);
		} else { 
			SoundEngine.sharedEngine().setEffectsVolume(1);
		}
	}
	
	/**
	 * Tapping the shown on button turns music off: the volume goes to 0, the flag becomes false,
	 * and the on button is parked at x 3000, far outside the 480-wide screen, so only the off
	 * button sits at the toggle spot.
	 */
	public void setBgmOn(Object sender){
		SoundEngine.sharedEngine().setSoundVolume(0);
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		
		dataManager.setBgmOn(false);
		bgmOn.setVisible(false);
		bgmOff.setVisible(true);
		bgmOn.setPosition(CGPoint.ccp(3000, 0));
		bgmOff.setPosition(CGPoint.ccp(309.5f, 188));
	}

	/**
	 * Reverse of setBgmOn: music volume back to 1, flag true, and the off button parked
	 * off-screen.
	 */
	public void setBgmOff(Object sender){
		SoundEngine.sharedEngine().setSoundVolume(1);
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		
		dataManager.setBgmOn(true);
		bgmOn.setVisible(true);		
		bgmOff.setVisible(false);
		bgmOff.setPosition(CGPoint.ccp(3000, 0));
		bgmOn.setPosition(CGPoint.ccp(309.5f, 188));
	}
	
	/**
	 * Same swap as setBgmOn, but for effects, using the effects volume and y 125.
	 */
	public void setEffectOn(Object sender){
		SoundEngine.sharedEngine().setEffectsVolume(0);
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		
		dataManager.setEffectOn(false);
		effectOn.setVisible(false);
		effectOff.setVisible(true);
		effectOn.setPosition(CGPoint.ccp(3000, 0));
		effectOff.setPosition(CGPoint.ccp(309.5f, 125));
	}

	public void setEffectOff(Object sender){
		SoundEngine.sharedEngine().setEffectsVolume(1);
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		
		dataManager.setEffectOn(true);
		effectOn.setVisible(true);		
		effectOff.setVisible(false);
		effectOff.setPosition(CGPoint.ccp(3000, 0));
		effectOn.setPosition(CGPoint.ccp(309.5f, 125));
	}
	

	@Override
	public void visit(GL10 gl) {
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
