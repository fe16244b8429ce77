/*
 * Builds and runs the title menu layer: an animated stormy backdrop with two flash-and-lightning
 * cycles and thunder sounds, the main button column, and two modal popups, one to pick a
 * difficulty and one to confirm a new game over saved progress. The constructor builds everything
 * in init and then, when the user is not logged on through HspController, shows a loading spinner
 * while the login flow runs. Buttons and timed actions call back into this layer by method name,
 * so the public methods taking an Object sender are entry points from CCMenu rather than from
 * other code. Open popups are tracked by the _isPopUp and _isRemindPopup flags and by node tags,
 * and menuOnOff turns the main buttons off while a popup is up. Saved progress is read from the
 * "LocationInfo" SharedPreferences file.
 */
package com.nhn.android.wolfboy.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.Option.OptionScene;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.help.HelpScene;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.tutorialscene.TutorialScene;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.SoundAndTextureRefresher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

public class MenuLayer extends CCLayer {
	/**
	 * Created once by initHSPAnimations and reused by runAni and runAniWhenInit; the sprite is
	 * added each time the spinner starts and removed by stopHspAni.
	 */
	CCSprite spriteHsp;
	CCAnimation ani;
	CCMenuItem newGame;
	CCMenuItem achievement;
	CCMenuItem options;
	CCMenuItem help;
	CCMenuItem ixrorio;
	CCMenuItem myInfo;
	/**
	 * Static pressed-image sprites drawn over the slot of the selected difficulty while that
	 * slot's menu item is hidden and disabled; recreated on every gameModeSelectPopUp.
	 */
	CCSprite easyBtn, normalBtn, hardBtn;
	CCMenuItem easyMenu, normalMenu, hardMenu;
	DataManager dataManager;
	/**
	 * OpenGL blend factor values; ccBlendFunc(GL_ONE, GL_ZERO) draws the source colour as-is and
	 * discards what lies beneath, so sprites using it render opaque whatever their alpha.
	 */
	public static final int GL_ZERO                              = 0;
	public static final int GL_ONE                               = 1;
	
	/**
	 * _isPopUp is cleared by closePopUp and checked by optionMenu and helpGame; _isRemindPopup is
	 * set while either the mode popup or the confirm popup is open and blocks options, help and
	 * resume.
	 */
	boolean _isPopUp;
	boolean _isRemindPopup;
	boolean _isStoryMode;
	
	/**
	 * Node tags that let the close methods find popup parts with getChildByTag; the full-screen
	 * dim layer uses the literal tag 2 instead, outside this 10 to 18 range.
	 */
	public static enum MenuLayerEnum {
		kTagBack(10),
		kTagMenu(11),
		kTagBackRemind(12),
		kTagMenuRemind(13),
		kTagThunder0(14),
		kTagThunder1(15),
		kTagModeMenu(16),
		kTagGameModeBg(17),
		kTagModeBtn(18),
		;
		
		
	    private final int tag;
	    private MenuLayerEnum(final int tag) {
	        this.tag = tag;
	    }
	};
	
	/**
	 * Rebuilt by setupMenuItems; resume is always created in init but belongs to mainMenu only
	 * when a saved stage exists.
	 */
	CCMenu mainMenu;
	CCMenuItem resume;

	public CCMenuItem getResume() {
		return resume;
	}

	public CCMenuItem getNewGame() {
		return newGame;
	}

	public CCMenuItem getAchievement() {
		return achievement;
	}

	public CCMenuItem getOptions() {
		return options;
	}

	public CCMenuItem getHelp() {
		return help;
	}

	public CCMenuItem getIxrorio() {
		return ixrorio;
	}

	public CCMenuItem getMyInfo() {
		return myInfo;
	}

	public CCMenu getMainMenu() {
		return mainMenu;
	}

	/**
	 * init must run first, because the spinner started by beginloginProcess uses mainMenu and
	 * spriteHsp built there.
	 */
	public MenuLayer() {
		init();
		beginloginProcess();
	}
	public void init() {
		dataManager = DataManager.sharedManager();
		// Drops every observer on the shared notification center and stops all actions in the
		// shared action manager, so nothing a previous scene scheduled keeps running once this
		// menu is built.
		dataManager.defaultCenter().deleteObservers();
		CCActionManager.sharedManager().removeAllActions();
				
		CCSprite sprite = CCSprite.sprite("img/title/bg_sky.png", SoundAndTextureRefresher.getNoNeedPureKeys());
		sprite.setBlendFunc(new ccBlendFunc(GL_ONE, GL_ZERO));

		sprite.setPosition(CGPoint.ccp(240, 195.5f));
		addChild(sprite, 0);

		// A blank 480x320 rect, full screen when centred at 240,160, used as a translucent flash;
		// it waits off-screen at y -320 until its first cycle moves it in.
		sprite = new CCSprite();
		sprite.setTexture(new CCTexture2D());
		sprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		sprite.setOpacity(60);
		sprite.setPosition(CGPoint.ccp(240, -320));

		CCCallFunc sndFunc1 = CCCallFunc.action(this, "playThunderSnd");
		CCMoveTo startFx1 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		
		CCDelayTime delayFx1 = CCDelayTime.action_3(0.90f);
		CCFadeOut fadeOut1 = CCFadeOut.action_3(0);
		CCFadeIn fadeIn1 = CCFadeIn.action_3(0.07f);
		CCFadeOut fadeOut11 = CCFadeOut.action_3(0.07f);		
		CCDelayTime delayFx11 = CCDelayTime.action_3(2.86f);
		// One cycle: wait 0.90 s, drop opacity to 0 instantly, jump to centre, play thunder, fade
		// in 0.07 s and out 0.07 s, then idle 2.86 s, so 0.90+0.07+0.07+2.86 = 3.90 s per repeat;
		// the zero-length fade-out before the jump keeps the rect from appearing at full opacity.
		CCSequence sq1 = CCSequence.actions(delayFx1, fadeOut1, startFx1, sndFunc1, fadeIn1, fadeOut11, delayFx11);

		
		sprite.runAction(CCRepeatForever.action(sq1));		
		addChild(sprite, 0);
		
		// Second, white flash with the same steps but a 1.00 s lead-in, giving 4.00 s per repeat
		// and calling playThunderSnd2; its period is 0.10 s longer than the first one's, so the
		// two flashes drift apart instead of firing together.
		sprite = new CCSprite();
		sprite.setTexture(new CCTexture2D());
		sprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		sprite.setColor(ccColor3B.ccWHITE);
		sprite.setOpacity(60);
		sprite.setPosition(CGPoint.ccp(240, -320));
		
		CCCallFunc sndFunc2 = CCCallFunc.action(this, "playThunderSnd2");
		CCMoveTo startFx2 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		
		CCDelayTime delayFx2 = CCDelayTime.action_3(1.00f);
		CCFadeOut fadeOut2 = CCFadeOut.action_3(0);
		CCFadeIn fadeIn2 = CCFadeIn.action_3(0.07f);
		CCFadeOut fadeOut22 = CCFadeOut.action_3(0.07f);		
		CCDelayTime delayFx22 = CCDelayTime.action_3(2.86f);
		CCSequence sq2 = CCSequence.actions(delayFx2, fadeOut2, startFx2, sndFunc2, fadeIn2, fadeOut22, delayFx22);

		
		sprite.runAction(CCRepeatForever.action(sq2));		
		addChild(sprite, 0);

		
		// Bolt sprite built from cached sprite frames, so the lightning frames must already be in
		// CCSpriteFrameCache; it waits below the screen at y -360.
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning01_00.png"));
		sprite.setPosition(CGPoint.ccp(240, -360));
		
		CCAnimation ani1 = CCAnimation.animation("thunder", 0.07f);
		ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning01_00.png"));
		// Registers the texture only when the key is absent, so an existing entry is kept; both
		// frame names get the texture of the sprite built from the _00 frame, which relies on both
		// frames sharing that texture.
		if(!SoundAndTextureRefresher.getNoNeedPureKeys().containsKey("lightning01_00.png")) {
			SoundAndTextureRefresher.getNoNeedPureKeys().put("lightning01_00.png", sprite.getTexture());
		}
		ani1.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning01_01.png"));
		if(!SoundAndTextureRefresher.getNoNeedPureKeys().containsKey("lightning01_01.png")) {
			SoundAndTextureRefresher.getNoNeedPureKeys().put("lightning01_01.png", sprite.getTexture());
		}
		CCMoveTo startFx11 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		CCDelayTime delayFx3 = CCDelayTime.action_3(0.90f);
		
		CCFadeOut fadeOut3 = CCFadeOut.action_3(0);
		CCFadeIn fadeIn3 = CCFadeIn.action_3(0);
		CCDelayTime delayFx33 = CCDelayTime.action_3(3.0f);
		
		// Cycle: wait 0.90 s, jump to centre, play two frames at 0.07 s each (0.14 s) without
		// restoring the first frame, hide instantly, wait 3.0 s, then show again instantly;
		// 0.90+0.14+3.0 = 4.04 s per repeat.
		sprite.runAction(CCRepeatForever.action(CCSequence.actions(delayFx3, startFx11, CCAnimate.action(ani1, false), fadeOut3, delayFx33, fadeIn3)));
		
		addChild(sprite, 0, MenuLayerEnum.kTagThunder0.tag);
		
		// Second bolt with the same steps and a 1.00 s lead-in, so 4.14 s per repeat, tagged
		// kTagThunder1.
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning02_00.png"));
		sprite.setPosition(CGPoint.ccp(240, -360));
		CCAnimation ani2 = CCAnimation.animation("thunder", 0.07f);
		ani2.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning02_00.png"));
		if(!SoundAndTextureRefresher.getNoNeedPureKeys().containsKey("lightning02_00.png")) {
			SoundAndTextureRefresher.getNoNeedPureKeys().put("lightning02_00.png", sprite.getTexture());
		}
		ani2.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lightning02_01.png"));
		if(!SoundAndTextureRefresher.getNoNeedPureKeys().containsKey("lightning02_01.png")) {
			SoundAndTextureRefresher.getNoNeedPureKeys().put("lightning02_01.png", sprite.getTexture());
		}
		
		CCMoveTo startFx22 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		CCDelayTime delayFx4 = CCDelayTime.action_3(1.00f);
		
		CCFadeOut fadeOut4 = CCFadeOut.action_3(0);
		CCFadeIn fadeIn4 = CCFadeIn.action_3(0);
		CCDelayTime delayFx44 = CCDelayTime.action_3(3.0f);
		
		sprite.runAction(CCRepeatForever.action(CCSequence.actions(delayFx4, startFx22, CCAnimate.action(ani2, false), fadeOut4, delayFx44, fadeIn4)));		
		addChild(sprite, 0, MenuLayerEnum.kTagThunder1.tag);

		// Castle at z 1 so it covers the sky, flashes and bolts, which all sit at z 0.
		sprite = CCSprite.sprite("img/title/bg_castle.png", SoundAndTextureRefresher.getNoNeedPureKeys());
		sprite.setPosition(CGPoint.ccp(240, 140));

		addChild(sprite, 1);
		
		// Lit castle starts off-screen at y -320; its 0.90 s lead-in and 3.90 s period equal the
		// first flash rect's, which keeps the two together on every cycle.
		sprite = CCSprite.sprite("img/title/bg_castle_01.png", SoundAndTextureRefresher.getNoNeedPureKeys());
		sprite.setPosition(CGPoint.ccp(240, -320));
		
		CCMoveTo startFx3 = CCMoveTo.action(0, CGPoint.ccp(240, 140));
		CCDelayTime delayFx5 = CCDelayTime.action_3(0.90f);
		CCFadeOut fadeOut5 = CCFadeOut.action_3(0);
		CCFadeIn fadeIn6 = CCFadeIn.action_3(0.07f);
		CCFadeOut fadeOut6 = CCFadeOut.action_3(0.07f);		
		CCDelayTime delayFx6 = CCDelayTime.action_3(2.86f);
		CCSequence sq3 = CCSequence.actions(delayFx5, fadeOut5, startFx3, fadeIn6, fadeOut6, delayFx6);

		// flash the lit castle in step with the lightning
		sprite.runAction(CCRepeatForever.action(sq3));	
		addChild(sprite, 1);

		// Logo and credit use the opaque blend as the sky does, so their alpha is ignored when
		// drawn.
		sprite = CCSprite.sprite("img/title/logo.png", SoundAndTextureRefresher.getNoNeedPureKeys());
		sprite.setBlendFunc(new ccBlendFunc(GL_ONE, GL_ZERO));
		sprite.setPosition(CGPoint.ccp(135, 67));
		addChild(sprite, 1);

		sprite = CCSprite.sprite("img/title/corp.png", SoundAndTextureRefresher.getNoNeedPureKeys());
		sprite.setBlendFunc(new ccBlendFunc(GL_ONE, GL_ZERO));
		sprite.setPosition(CGPoint.ccp(123, 7));
		addChild(sprite, 1);
	
		
		// Main menu buttons
		resume = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/resume_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				CCSprite.sprite("img/btn/menuBtn/resume_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				this, "resumeGame");
		// Each item names its callback as a string that is looked up on this layer, so the target
		// must stay public with a single Object parameter and renaming it breaks the button;
		// newGame opens the difficulty popup rather than starting a game.
		newGame = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/newgame_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				CCSprite.sprite("img/btn/menuBtn/newgame_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				this, "gameModeSelectPopUp");
		options = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/options_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()),
				CCSprite.sprite("img/btn/menuBtn/options_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()),
				this, "optionMenu");
		help = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/howto_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()),
				CCSprite.sprite("img/btn/menuBtn/howto_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()),
				this, "helpGame");
		
		achievement = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/achieve_title_btn_00.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				CCSprite.sprite("img/btn/menuBtn/achieve_title_btn_01.png", SoundAndTextureRefresher.getNoNeedPureKeys()), this, "achievements");
		ixrorio = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/ixrorio_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				CCSprite.sprite("img/btn/menuBtn/ixrorio_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()), this, "ixrorio");
		myInfo = CCMenuItemImage.itemWithNoActiveNow(
				CCSprite.sprite("img/btn/menuBtn/info_btn_d.png", SoundAndTextureRefresher.getNoNeedPureKeys()), 
				CCSprite.sprite("img/btn/menuBtn/info_btn_p.png", SoundAndTextureRefresher.getNoNeedPureKeys()), this, "info");
		
		// Main buttons form a column at x 363 spaced about 45 units apart, achievement sits
		// slightly left at 355, and ixrorio and myInfo take the top corners.
		resume.setPosition(CGPoint.ccp(363, 230));
		newGame.setPosition(CGPoint.ccp(363, 185));
		options.setPosition(CGPoint.ccp(363, 140));
		help.setPosition(CGPoint.ccp(363, 96));
		achievement.setPosition(CGPoint.ccp(355, 45));
		ixrorio.setPosition(CGPoint.ccp(48, 299));
		myInfo.setPosition(CGPoint.ccp(455, 295));

		resume.set_isNeedActived(true);
		newGame.set_isNeedActived(true);
		options.set_isNeedActived(true);
		help.set_isNeedActived(true);
		achievement.set_isNeedActived(true);
		ixrorio.set_isNeedActived(true);
		myInfo.set_isNeedActived(true);

		// Must follow item creation because it packs these items into mainMenu, which the spinner
		// and menuOnOff use later.
		setupMenuItems();
		
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		// Releases all loaded sounds, then loops the menu music; startNewGame and resumeGame pause
		// it before leaving the scene.
		engine.realesAllSounds();
		engine.playSound(context, R.raw.main_menu_bgm, true);
		
	 	checkNewAchievements();
	 	
		// The ProgressDialog sheet must be loaded before initHSPAnimations, which reads loading_00
		// to loading_07 from the same cache.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/ProgressDialog.plist");
		initHSPAnimations();
	}
	
	/**
	 * Builds the spinner at half scale near the centre (250,164) with eight frames at 0.1 s each,
	 * 0.8 s per loop; returns early when both already exist, so a repeated init keeps the same
	 * objects.
	 */
	private void initHSPAnimations() {
		if (spriteHsp != null && ani != null)
			return;
		
		spriteHsp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
		spriteHsp.setScale(0.5f);
		spriteHsp.setPosition(CGPoint.ccp(250, 164));
		ani = CCAnimation.animation("HspLoading", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_07.png"));
	}
		
	private void beginloginProcess() {
		// Only when not logged on: starts the 7 s spinner and the login flow with no follow-up
		// action; when already logged on nothing is shown.
		if (!HspController.getUserLogonState()) {
			runAniWhenInit();
			HspController.executeLoginFlow(HspController.HSP_ACTION.NONE);
		}
	}
	
	/**
	 * Rebuilds mainMenu from saved progress, removing the previous one first so repeated calls
	 * don't stack menus; "sLevel" defaults to 0 when missing. Example: sLevel 0 gives six items
	 * without resume, sLevel 3 gives seven with resume on top.
	 */
	public void setupMenuItems() {
		if (mainMenu != null) {
			removeChild(mainMenu, true);
		}
		CCDirector director = CCDirector.sharedDirector();
		SharedPreferences pref = director.getActivity().getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
		int stageNumber = pref.getInt("sLevel", 0);
		// the resume button is only offered once a stage has been saved
		if(stageNumber < 1)
			mainMenu = CCMenu.menu(newGame, achievement, options, help, ixrorio, myInfo);
		else
			mainMenu = CCMenu.menu(resume, newGame, achievement, options, help, ixrorio, myInfo);
		// Items were positioned in layer coordinates, so the menu sits at the origin to leave
		// those positions unchanged.
		mainMenu.setPosition(CGPoint.getZero());
		addChild(mainMenu, 1);	
	}

	/**
	 * Called by name from the delayed sequence in runAni and runAniWhenInit; re-enables touches
	 * and removes the spinner with cleanup, which also stops its repeating animation.
	 */
	public void stopHspAni() {
		mainMenu.setIsTouchEnabled(true);
		removeChild(spriteHsp, true);
	}
	
	/**
	 * Same steps as stopHspAni; the delayed sequences call stopHspAni, not this method.
	 */
	public void stopHspAniWhenInit() {
		mainMenu.setIsTouchEnabled(true);
		removeChild(spriteHsp, true);
	}
	
	/**
	 * Shows the spinner for 3 s and opens the ixrorio page through HspController; info does the
	 * same for the message page.
	 */
	public void ixrorio(Object sender) {
		runAni();
		HspController.gotoIxrorioPage();

	}
	
	public void info(Object sender) {
		runAni();
		HspController.gotoMyMessagePage();
	}
		
	/**
	 * Blocks main-menu touches and shows the spinner at z 52, above the popups at z 2 to 5; the
	 * timer runs on the layer, not the sprite, so removing the spinner doesn't cancel it. Does
	 * nothing if the spinner was never built.
	 */
	private void runAni() {
		if (spriteHsp != null) {
			mainMenu.setIsTouchEnabled(false);
			addChild(spriteHsp, 52);
			
			spriteHsp.runAction(CCRepeatForever.action(CCAnimate.action(ani, true)));
			
			CCDelayTime delayHsp = CCDelayTime.action_3(3.0f);
			CCSequence sq2 = CCSequence.actions(delayHsp, CCCallFunc.action(this, "stopHspAni"));
			runAction(sq2);
		}
	}
	
	/**
	 * Same as runAni with a 7.0 s window, used while the login flow runs at construction.
	 */
	private void runAniWhenInit() {
		if (spriteHsp != null) {
			mainMenu.setIsTouchEnabled(false);
			addChild(spriteHsp, 52);
			
			spriteHsp.runAction(CCRepeatForever.action(CCAnimate.action(ani, true)));
			
			CCDelayTime delayHsp = CCDelayTime.action_3(7.0f);
			CCSequence sq2 = CCSequence.actions(delayHsp, CCCallFunc.action(this, "stopHspAni"));
			runAction(sq2);
		}
	}
	
	/**
	 * Called by name from the first flash sequence, so it plays once per 3.90 s cycle;
	 * playThunderSnd2 follows the second flash every 4.00 s.
	 */
	public void playThunderSnd() {
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.menu_thunder_snd);
	}
	
	public void playThunderSnd2(){
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.menu_thunder_snd2);
	}
	
	/**
	 * Unlike optionMenu and helpGame it checks no popup flag; menuOnOff disables this button while
	 * a popup is open instead.
	 */
	public void achievements(Object sender) {
		runAni();
		HspController.gotoAchievementPage();
	}
	
	/**
	 * Runs only with no popup open; replaces the whole scene with a 0.2 s fade, so this layer and
	 * its repeating actions go away. helpGame follows the same rule.
	 */
	public void optionMenu(Object sender) {
		if(_isPopUp == false && _isRemindPopup == false)
		{
			OptionScene optionScene = new OptionScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.2f, optionScene));
		}
	}
	
	public void helpGame(Object sender) {
		if(_isPopUp == false && _isRemindPopup == false)
		{
			HelpScene helpScene = new HelpScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.2f, helpScene));
		}
	}
	
	/**
	 * Removes the nodes tagged kTagBack and kTagMenu and clears _isPopUp; does nothing while
	 * _isRemindPopup is set.
	 */
	public void closePopUp() {
		if(_isRemindPopup == false)
		{
			NLog.d("wolfboy", "closePopUp");
			_isPopUp = false;
			CCNode sprite = getChildByTag(MenuLayerEnum.kTagBack.tag);
			removeChild(sprite, true);
			sprite = getChildByTag(MenuLayerEnum.kTagMenu.tag);
			removeChild(sprite, true);
		}
	}
	
	/**
	 * Bound to the mode popup's right-hand button. With a story stage above 0 it asks for
	 * confirmation before overwriting progress; at 0 it starts at once, passing a placeholder
	 * sender.
	 */
	public void checkNewGame(Object sender) {
		NLog.d("wolfboy", "checkNewGame");
		if(dataManager.getStoryCurrentStage() > 0)
		{
			remindNewGamePopUp();
		}
		else
			startNewGame(new Object());
	}
	
	/**
	 * Disables the main buttons, sets _isRemindPopup, dims the screen with a black full-screen
	 * sprite at opacity 200 under tag 2, then adds the panel, mode menu, highlight sprites and
	 * bottom buttons at z 4 and 5.
	 */
	public void gameModeSelectPopUp(Object sender) {
		NLog.d("wolfboy", "# gameModeSelectPopUp #");
		
		menuOnOff(false);
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.popup_snd);
		
		
		_isRemindPopup = true;
		CCSprite sprite = new CCSprite();
		sprite.setTexture(new CCTexture2D());
		sprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		sprite.setColor(ccColor3B.ccBLACK);
		sprite.setOpacity(200);
		sprite.setPosition(CGPoint.ccp(240, 160));		
		addChild(sprite, 2, 2);
		
		
		CCSprite back = CCSprite.sprite("img/gameMode/gamemode_bg.png");
		back.setPosition(CGPoint.ccp(240, 154));
		addChild(back, 4, MenuLayerEnum.kTagGameModeBg.tag);
		
		// The panel starts at y 154 and slides 30 up over 0.07 s to rest at 184; the mode menu and
		// each highlight sprite get their own identical CCMoveBy so they stay aligned with it.
		CCMoveBy moveFx = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		back.runAction(moveFx);
		
		easyMenu = CCMenuItemImage.item(
				CCSprite.sprite("img/gameMode/easy_btn_00.png"), 
				CCSprite.sprite("img/gameMode/easy_btn_01.png"), 
				this, "gameModeEasy");
		normalMenu = CCMenuItemImage.item(
				CCSprite.sprite("img/gameMode/normal_btn_00.png"), 
				CCSprite.sprite("img/gameMode/normal_btn_01.png"), 
				this, "gameModeNormal");
		hardMenu = CCMenuItemImage.item(
				CCSprite.sprite("img/gameMode/hard_btn_00.png"), 
				CCSprite.sprite("img/gameMode/hard_btn_01.png"), 
				this, "gameModeHard");
		
		// At the origin, item positions are layer coordinates; items at y 182, 127 and 72, 55
		// apart, end at 212, 157 and 102 after the slide.
		CCMenu gameMode = CCMenu.menu(easyMenu, normalMenu, hardMenu);
		gameMode.setPosition(CGPoint.zero());
		
		easyMenu.setPosition(CGPoint.ccp(236, 182));
		normalMenu.setPosition(CGPoint.ccp(236, 127));
		hardMenu.setPosition(CGPoint.ccp(236, 72));
		
		addChild(gameMode, 5, MenuLayerEnum.kTagModeMenu.tag);
		CCMoveBy moveFxe = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		gameMode.runAction(moveFxe);
		// Highlights use the pressed images on exactly the item slots; all start hidden and at
		// most one replaces the current mode's item.
		easyBtn = CCSprite.sprite("img/gameMode/easy_btn_01.png");
		normalBtn = CCSprite.sprite("img/gameMode/normal_btn_01.png");
		hardBtn = CCSprite.sprite("img/gameMode/hard_btn_01.png");
		easyBtn.setPosition(CGPoint.ccp(236, 182));
		normalBtn.setPosition(CGPoint.ccp(236, 127));
		hardBtn.setPosition(CGPoint.ccp(236, 72));
		easyBtn.setVisible(false);
		normalBtn.setVisible(false);
		hardBtn.setVisible(false);
		addChild(easyBtn, 5);
		addChild(normalBtn, 5);
		addChild(hardBtn, 5);

		// Preselects the stored mode (1, 2 or 3) by showing its highlight, hiding and disabling
		// its item and copying it into the selected mode; any other value leaves all three items
		// active and the selected mode untouched.
		if(dataManager.getGameMode() == 1)
		{
			easyBtn.setVisible(true);			
			easyMenu.setVisible(false);
			easyMenu.setIsEnabled(false);
			dataManager.setSelectGameMode(1);
		}
		else if(dataManager.getGameMode() == 2)
		{
			normalBtn.setVisible(true);			
			normalMenu.setVisible(false);
			normalMenu.setIsEnabled(false);
			dataManager.setSelectGameMode(2);
		}
		else if(dataManager.getGameMode() == 3)
		{
			hardBtn.setVisible(true);			
			hardMenu.setVisible(false);
			hardMenu.setIsEnabled(false);
			dataManager.setSelectGameMode(3);
		}		
		CCMoveBy moveFxee = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		easyBtn.runAction(moveFxee);
		CCMoveBy moveFxeee = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		normalBtn.runAction(moveFxeee);
		CCMoveBy moveFxeeee = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		hardBtn.runAction(moveFxeeee);
		
		// Left button closes the popup back to the main menu; right button goes on through
		// checkNewGame.
		CCMenuItem yes = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/mode_main_btn_00.png"), 
				CCSprite.sprite("img/btn/mode_main_btn_01.png"), 
				this, "closeGameModeSelectPopUp");
		CCMenuItem no = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/mode_next_btn_00.png"), 
				CCSprite.sprite("img/btn/mode_next_btn_01.png"), 
				this, "checkNewGame");
		
		CCMenu menu = CCMenu.menu(yes, no);
		menu.setPosition(CGPoint.zero());
		
		yes.setPosition(CGPoint.ccp(145, 30));
		no.setPosition(CGPoint.ccp(340, 30));
		
		addChild(menu, 5, MenuLayerEnum.kTagModeBtn.tag);
	}
	
	/**
	 * Plays the click, stores 1 as the selected mode and swaps visuals so only the chosen slot is
	 * hidden, disabled and covered by its highlight while the other two are shown and enabled;
	 * gameModeNormal and gameModeHard mirror this with 2 and 3.
	 */
	public void gameModeEasy(Object sender)
	{
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		dataManager.setSelectGameMode(1);
		easyBtn.setVisible(true);
		normalBtn.setVisible(false);
		hardBtn.setVisible(false);
		easyMenu.setIsEnabled(false);
		normalMenu.setIsEnabled(true);
		hardMenu.setIsEnabled(true);
		easyMenu.setVisible(false);
		normalMenu.setVisible(true);
		hardMenu.setVisible(true);
	}
	public void gameModeNormal(Object sender)
	{
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		dataManager.setSelectGameMode(2);
		easyBtn.setVisible(false);
		normalBtn.setVisible(true);
		hardBtn.setVisible(false);
		easyMenu.setIsEnabled(true);
		normalMenu.setIsEnabled(false);
		hardMenu.setIsEnabled(true);
		easyMenu.setVisible(true);
		normalMenu.setVisible(false);
		hardMenu.setVisible(true);		
	}
	public void gameModeHard(Object sender)
	{
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		dataManager.setSelectGameMode(3);
		easyBtn.setVisible(false);
		normalBtn.setVisible(false);
		hardBtn.setVisible(true);
		easyMenu.setIsEnabled(true);
		normalMenu.setIsEnabled(true);
		hardMenu.setIsEnabled(false);
		easyMenu.setVisible(true);
		normalMenu.setVisible(true);
		hardMenu.setVisible(false);
	}
	
	/**
	 * Restores the main buttons, clears _isRemindPopup and removes the panel, mode menu, bottom
	 * buttons, dim layer and highlights. remindNewGamePopUp also calls it, so the click sound
	 * plays there just before the popup sound.
	 */
	public void closeGameModeSelectPopUp(Object sender) {
		NLog.d("wolfboy", "closeGameModeSelectPopUp");
		menuOnOff(true);
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		
		_isRemindPopup = false;
		CCNode sprite = getChildByTag(MenuLayerEnum.kTagGameModeBg.tag);
		removeChild(sprite, true);
		sprite = getChildByTag(MenuLayerEnum.kTagModeMenu.tag);
		removeChild(sprite, true);
		sprite = getChildByTag(MenuLayerEnum.kTagModeBtn.tag);
		removeChild(sprite, true);
		sprite = getChildByTag(MenuLayerEnum.kTagModeBtn.tag);
		removeChild(sprite, true);		
		// Tag 2 is the dim layer that both popups add.
		sprite = getChildByTag(2);
		removeChild(sprite, true);
		removeChild(easyBtn, true);
		removeChild(normalBtn, true);
		removeChild(hardBtn, true);
	}
	
	public void menuOnOff(boolean isOn)
	{
		NLog.d("wolfboy", "# menuOnOff #");
		// Resume is only toggled here when the story stage is above 1, while setupMenuItems shows
		// it from stage 1. myInfo is never touched, and ixrorio is hidden rather than disabled.
		if(dataManager.getStoryCurrentStage() > 1)
		{
			resume.setIsEnabled(isOn);
		}
		
		newGame.setIsEnabled(isOn);
		options.setIsEnabled(isOn);	
		help.setIsEnabled(isOn);
		achievement.setIsEnabled(isOn);
		
		ixrorio.setVisible(isOn);
	}
	
	/**
	 * First tears down the mode popup, which re-enables the menu and clears the flag, then
	 * disables the menu again and sets _isRemindPopup. Closing after building would instead remove
	 * this popup's own tag-2 dim layer.
	 */
	public void remindNewGamePopUp() {
		NLog.d("wolfboy", "remindNewGamePopUp");
		
		closeGameModeSelectPopUp(new Object());
		
		menuOnOff(false);
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.popup_snd);
		
		_isRemindPopup = true;

		// create a background popup		
		CCSprite sprite = new CCSprite();
		sprite.setTexture(new CCTexture2D());
		sprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		sprite.setColor(ccColor3B.ccBLACK);
		sprite.setOpacity(200);
		sprite.setPosition(CGPoint.ccp(240, 160));
		
		// Only the panel slides 30 up; the yes and no buttons stay at y 40.
		CCMoveBy moveFx = CCMoveBy.action_3(0.07f, CGPoint.ccp(0, 30));
		
		addChild(sprite, 2, 2);
		
		// back       
		CCSprite back = CCSprite.sprite("img/popupBg/caution_bg.png");
		back.setPosition(CGPoint.ccp(244.5f, 154));
		addChild(back, 4, MenuLayerEnum.kTagBackRemind.tag);
		back.runAction(moveFx);
		
		// Yes starts a new game; no returns to the main menu, not to the mode popup.
		CCMenuItem yes = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/yes_btn_default.png"), 
				CCSprite.sprite("img/btn/yes_btn_press.png"), 
				this, "startNewGame");
		CCMenuItem no = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/no_btn_default.png"), 
				CCSprite.sprite("img/btn/no_btn_press.png"), 
				this, "closeRemindPopUp");
		
		CCMenu menu = CCMenu.menu(yes, no);
		menu.setPosition(CGPoint.zero());
		
		yes.setPosition(CGPoint.ccp(149.5f, 40));
		no.setPosition(CGPoint.ccp(346.5f, 40));

		addChild(menu, 5, MenuLayerEnum.kTagMenuRemind.tag);
	}
	/**
	 * Re-enables the main buttons, clears the flag and removes the panel, buttons and dim layer;
	 * the mode popup is already gone, so the user lands on the main menu.
	 */
	public void closeRemindPopUp(Object sender) {
		NLog.d("wolfboy", "# closeRemindPopUp #");
		menuOnOff(true);
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		
		_isRemindPopup = false;
		CCNode sprite = getChildByTag(MenuLayerEnum.kTagBackRemind.tag);
		removeChild(sprite, true);
		sprite = getChildByTag(MenuLayerEnum.kTagMenuRemind.tag);
		removeChild(sprite, true);
		sprite = getChildByTag(2);
		removeChild(sprite, true);
	}
	
	/**
	 * Pauses the menu music, plays the click, sets the level to 1 before dataManager.init, then
	 * fades over 0.5 s into TutorialScene and records 1 as the old stage number.
	 */
	public void startNewGame(Object sender) {
		NLog.d("wolfboy", "# startNewGame #");
		SoundEngine.sharedEngine().pauseSound();
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.playEffect(context, R.raw.button_snd);
		
		dataManager.setCurrentLevel(1);
		dataManager.init();
		TutorialScene tutorialScene = new TutorialScene();
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, tutorialScene));
		
		dataManager.setOldStageNum(1);
	}
	
	public void resumeGame(Object sender) {
		// Blocked only by _isRemindPopup. Loads the saved run from "LocationInfo", where each
		// missing key falls back to 0, or 0f for the moon gauge.
		if(_isRemindPopup == false)
		{
			NLog.d("wolfboy", "Go resumeGame");		
			SoundEngine.sharedEngine().pauseSound();
			
			// Continue Mode
			
			dataManager.setCurrentLevel(dataManager.getStoryCurrentStage());
			
			CCDirector director = CCDirector.sharedDirector();
			SharedPreferences pref = director.getActivity().getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
			// Story stage and current level both come from sLevel, overwriting the level set a few
			// steps earlier from the stored story stage.
			dataManager.setStoryCurrentStage(pref.getInt("sLevel", 0));
			dataManager.setCurrentLevel(dataManager.getStoryCurrentStage());
			dataManager.setCoinCount(pref.getInt("coinCount", 0));
			dataManager.setMoonGageAmount(pref.getFloat("moonGageAmount", 0));
			dataManager.setScore(pref.getInt("score", 0));
			dataManager.setHealthUpgrade(pref.getInt("healthUpgrade", 0));
			dataManager.setSpeedUpgrade(pref.getInt("speedUpgrade", 0));
			dataManager.setPowerUpgrade(pref.getInt("powerUpgrade", 0));
			dataManager.setMoonTransformGageUpgrade(pref.getInt("moonTransformGageUpgrade", 0));
			dataManager.setTransformTimeSpeedUpgrade(pref.getInt("transformTimeSpeedUpgrade", 0));
			dataManager.setWolfPowerUpgrade(pref.getInt("wolfPowerUpgrade", 0));
			
			// The old gauge is stored rounded to the nearest int, halves going up: 12.5 becomes 13
			// and 12.4 becomes 12.
			dataManager.setOldMoonGageAmount(Math.round(dataManager.getMoonGageAmount()));
			dataManager.setOldCoinCount(dataManager.getCoinCount());
			
			// Resuming goes to UpgradeScene with a 0.5 s fade rather than straight into a stage.
			UpgradeScene upgradeScene = new UpgradeScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, upgradeScene));
			dataManager.setOldStageNum(dataManager.getCurrentLevel());
			
			// Counts one run for the stored mode 1, 2 or 3; any other value counts nothing, and
			// saveBIData is called either way.
			if(dataManager.getGameMode() == 1)
			{
				dataManager.setEasyModeRunCount(dataManager.getEasyModeRunCount() + 1);
			}
			else if(dataManager.getGameMode() == 2)
			{
				dataManager.setNormalModeRunCount(dataManager.getNormalModeRunCount() + 1);
			}
			else if(dataManager.getGameMode() == 3)
			{
				dataManager.setHardModeRunCount(dataManager.getHardModeRunCount() + 1);
			}
			
			dataManager.saveBIData();
	
		}
	}
	
	/**
	 * Created lazily on the first new achievement and reused after that; later calls only toggle
	 * its visibility.
	 */
	private CCSprite newAchievementIcon;
	/**
	 * Hides the icon first, then scans int keys achievement_0 to achievement_(N-1) without
	 * stopping early; any value of 1 counts as new. Example: N = 3 with values 0, 1, 2 finds one
	 * new entry. With N = 0 nothing is found and the icon stays hidden.
	 */
	public void checkNewAchievements()
	{
		
		boolean isNewAchievement = false;
		
		if(newAchievementIcon != null)
		{
			newAchievementIcon.setVisible(false);
		}
		CCDirector director = CCDirector.sharedDirector();
		SharedPreferences pref = director.getActivity().getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
		for(int i = 0; i < dataManager.getTotalAchievementNum(); i++) {
			int clearType = pref.getInt(String.format("achievement_%d", i), 0);
			
			if (clearType == 1) {
				isNewAchievement = true; 
			} 
		}
		
		// Counts as seen when either the stored isCheckedForAchi flag or the in-memory DataManager
		// flag is true.
		boolean ischeckedByUser = pref.getBoolean("isCheckedForAchi", false)
								 || DataManager.sharedManager().isCheckedAhciByUser();
		
		// Shows the icon at 347.5,53.3, beside the achievement button at 355,45, only for a new,
		// unseen achievement; once seen it stays hidden even if new entries remain.
		if(isNewAchievement && !ischeckedByUser)
		{
			if (newAchievementIcon != null) {
				newAchievementIcon.setVisible(true);
			}
			else {
				newAchievementIcon = CCSprite.sprite("img/achievement/new_icon_00.png");
				newAchievementIcon.setPosition(CGPoint.ccp(347.5f, 53.3f));
				addChild(newAchievementIcon, 2);
			}
			
		} else if (ischeckedByUser) {
			if (newAchievementIcon != null)
				newAchievementIcon.setVisible(false);
		}
	}
}
