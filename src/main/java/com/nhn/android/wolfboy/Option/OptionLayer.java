/*
 * Builds the options screen: a title backdrop under a dark overlay, a popup panel, a button back
 * to the main menu, and on/off toggles for music and sound effects. Each toggle is a pair of menu
 * items on one spot, with only one shown. Tapping the shown item flips the setting in the shared
 * DataManager, changes the SoundEngine volume and swaps which item is shown. Every handler does
 * nothing while DataManager reports a confirm popup open.
 */
package com.nhn.android.wolfboy.Option;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.menu.MenuScene;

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

public class OptionLayer extends CCLayer {
	private DataManager dataManager;

	/**
	 * The "On" item is shown while the setting is on, and tapping it turns the setting off; the
	 * "Off" item does the reverse.
	 */
	private CCMenuItem bgmOn, bgmOff;
	private CCMenuItem effectOn, effectOff;
	private Context context;

	public OptionLayer() {
		init();
	}

	private void init() {
		initiativeGCAction();
		dataManager = DataManager.sharedManager();
		context = CCDirector.sharedDirector().getActivity()
				.getApplicationContext();

		CCSprite sky = CCSprite.sprite("img/title/bg_sky.png");
		sky.setPosition(CGPoint.ccp(240, 195.5f));
		addChild(sky, 0);

		CCSprite castle = CCSprite.sprite("img/title/bg_castle.png");
		castle.setPosition(CGPoint.ccp(240, 140));
		addChild(castle, 1);

		CCSprite logo = CCSprite.sprite("img/title/logo.png");
		logo.setPosition(CGPoint.ccp(135, 67));
		addChild(logo, 1);

		CCSprite corp = CCSprite.sprite("img/title/corp.png");
		corp.setPosition(CGPoint.ccp(123, 7));
		addChild(corp, 1);

		// A blank texture cut to 480 by 320 and tinted black makes a full-screen sheet; opacity
		// 170 of 255 darkens the sprites added before it at z 1 by about two thirds.
		CCSprite dimmed = new CCSprite();
		dimmed.setTexture(new CCTexture2D());
		dimmed.setTextureRect(CGRect.make(0, 0, 480, 320));
		dimmed.setColor(ccColor3B.ccBLACK);
		dimmed.setOpacity(170);
		dimmed.setPosition(CGPoint.ccp(240, 160));
		addChild(dimmed, 1);

		CCSprite option_bg = CCSprite.sprite("img/popupBg/option_bg.png");
		option_bg.setPosition(CGPoint.ccp(241.5f, 181.5f));
		addChild(option_bg, 1);

		// This image comes from the shared sprite frame cache, so that frame must already be
		// loaded there.
		CCSprite option_text = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("option_text.png"));
		option_text.setPosition(CGPoint.ccp(253, 249));
		addChild(option_text, 2);

		CCMenuItem main = CCMenuItemImage.item("img/btn/main01_btn_default.png",
				"img/btn/main01_btn_press.png", this, "gotoMain");
		bgmOn = CCMenuItemImage.item("img/btn/on_btn.png", "img/btn/on_btn.png",
				this, "setBgmOn");
		bgmOff = CCMenuItemImage.item("img/btn/off_btn.png",
				"img/btn/off_btn.png", this, "setBgmOff");
		effectOn = CCMenuItemImage.item("img/btn/on_btn.png",
				"img/btn/on_btn.png", this, "setEffectOn");
		effectOff = CCMenuItemImage.item("img/btn/off_btn.png",
				"img/btn/off_btn.png", this, "setEffectOff");

		CCMenu menu = null;

		// The four branches cover every combination of the two settings, so menu is always
		// assigned; each lists the item for the current state ahead of its opposite, e.g. music on
		// and effects off gives main, bgmOn, bgmOff, effectOff, effectOn.
		if (dataManager.isBgmOn() && dataManager.isEffectOn()) {
			menu = CCMenu.menu(main, bgmOn, effectOn, bgmOff, effectOff);
		} else if (!dataManager.isBgmOn() && !dataManager.isEffectOn()) {
			menu = CCMenu.menu(main, bgmOff, effectOff, effectOn, bgmOn);
		} else if (dataManager.isBgmOn() && !dataManager.isEffectOn()) {
			menu = CCMenu.menu(main, bgmOn, bgmOff, effectOff, effectOn);
		} else if (!dataManager.isBgmOn() && dataManager.isEffectOn()) {
			menu = CCMenu.menu(main, bgmOff, bgmOn, effectOn, effectOff);
		}

		menu.setPosition(CGPoint.zero());
		main.setPosition(CGPoint.ccp(242.5f, 41.5f));
		// Both items of a pair start on the same spot; until a handler moves one away, only
		// visibility decides which is shown.
		bgmOn.setPosition(CGPoint.ccp(309.5f, 188));
		effectOn.setPosition(CGPoint.ccp(309.5f, 125));
		bgmOff.setPosition(CGPoint.ccp(309.5f, 188));
		effectOff.setPosition(CGPoint.ccp(309.5f, 125));

		bgmOn.setVisible(dataManager.isBgmOn());
		bgmOff.setVisible(!dataManager.isBgmOn());
		effectOn.setVisible(dataManager.isEffectOn());
		effectOff.setVisible(!dataManager.isEffectOn());
		
		addChild(menu, 2);
	}

	private void initiativeGCAction() {
		System.gc();
	}

	/**
	 * Requests a garbage collection, plays the click, and replaces this scene with a new MenuScene
	 * over a 0.2 second fade.
	 */
	public void gotoMain(Object sender) {
		if (!dataManager.isOnConfirmPopup()) {
			initiativeGCAction();
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			NLog.d("wolfboy", "Go gotoMain");
			MenuScene mainScene = new MenuScene();
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition_2(0.2f, mainScene));
		}
	}

	/**
	 * Handler of the item shown while music is on: music volume goes to 0, the setting is stored
	 * as off, and the off item takes the spot.
	 */
	public void setBgmOn(Object sender) {
		if (!dataManager.isOnConfirmPopup()) {
			SoundEngine.sharedEngine().setSoundVolume(0);
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			NLog.d("wolfboy", "setBgmOn");

			dataManager.setBgmOn(false);
			bgmOn.setVisible(false);
			bgmOff.setVisible(true);

			// x 3000 lies far beyond the 480-wide screen, so a tap on the shared spot can only
			// reach the shown item.
			bgmOn.setPosition(CGPoint.ccp(3000, 0));
			bgmOff.setPosition(CGPoint.ccp(309.5f, 188));
		}
	}

	/**
	 * Mirror of setBgmOn: music volume back to 1, setting stored as on, on item returned to the
	 * spot.
	 */
	public void setBgmOff(Object sender) {
		if (!dataManager.isOnConfirmPopup()) {
			SoundEngine.sharedEngine().setSoundVolume(1);
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			NLog.d("wolfboy", "setBgmOff");

			dataManager.setBgmOn(true);
			bgmOn.setVisible(true);
			bgmOff.setVisible(false);

			bgmOff.setPosition(CGPoint.ccp(3000, 0));
			bgmOn.setPosition(CGPoint.ccp(309.5f, 188));
		}
	}

	/**
	 * Same swap for sound effects at the lower spot, y 125; the effects volume drops to 0 before
	 * the click is played.
	 */
	public void setEffectOn(Object sender) {
		if (!dataManager.isOnConfirmPopup()) {
			SoundEngine.sharedEngine().setEffectsVolume(0);
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			NLog.d("wolfboy", "setEffectOn");

			dataManager.setEffectOn(false);
			effectOn.setVisible(false);
			effectOff.setVisible(true);

			effectOn.setPosition(CGPoint.ccp(3000, 0));
			effectOff.setPosition(CGPoint.ccp(309.5f, 125));
		}
	}

	/**
	 * Mirror of setEffectOn: effects volume back to 1, setting stored as on, on item returned to y
	 * 125.
	 */
	public void setEffectOff(Object sender) {
		if (!dataManager.isOnConfirmPopup()) {
			SoundEngine.sharedEngine().setEffectsVolume(1);
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			NLog.d("wolfboy", "setEffectOff");

			dataManager.setEffectOn(true);
			effectOn.setVisible(true);
			effectOff.setVisible(false);

			effectOff.setPosition(CGPoint.ccp(3000, 0));
			effectOn.setPosition(CGPoint.ccp(309.5f, 125));
		}
	}
}
