/*
 * Builds the upgrade screen as a cocos2d layer: it caps progress, sets out the sprites and menus,
 * slides a hero popup and a wolf popup in and out, and shows the coin and score counts. It also
 * saves progress and best scores to the "LocationInfo" SharedPreferences. Setup clears the shared
 * notification center and registers this layer, so update() receives the strings "coinUpdate",
 * "togglePlayBtnYes" and "togglePlayBtnNo". The flags _isMove, _isHeroMenu and _isWolfMenu gate
 * menu switching: a switch sets _isMove and starts 0.15 s moves, and the Finish callbacks clear
 * it. startGame copies plist-based upgrade values into DataManager before moving to GameScene,
 * while gotoMain moves to MenuScene.
 */
package com.nhn.android.wolfboy.UpgradeScene;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.game.GameScene;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.menu.MenuScene;

import dalvik.system.VMRuntime;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.ISpriteFrameCacheHandler;
import org.cocos2d.layers.SoundAndTextureRefresher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.utils.PlistParser;

/**
 * Implements Observer so that notifications posted to DataManager's default center can refresh the
 * coin label and switch the play and main buttons between usable and dimmed.
 */
public class UpgradeLayer extends CCLayer implements Observer {

	/**
	 * All setup runs here, so each new instance re-registers itself as an observer and writes
	 * saved data again.
	 */
	public UpgradeLayer(){
		initUpgrade();
	}
	
	/**
	 * Blend factors passed to ccBlendFunc; the pair (GL_ONE, GL_ZERO) keeps the source pixel and
	 * drops the destination, which is what the side case sprite uses.
	 */
	public static final int GL_ZERO = 0;
	public static final int GL_ONE = 1;

	/**
	 * Child tags for addChild/getChildByTag lookups when menus switch; each value must be unique
	 * among this layer's tagged children, or getChildByTag may return the wrong sprite.
	 */
	public enum UpgradeLayerEnum {
		kTagReadyToto(10), kTagReadyWolf(11), 
		kTagTotoBg(12), kTagWolfBg(13), 
		kTagToto(14), kTagWolf(15);
		private final int tag;

		UpgradeLayerEnum(int tag) {
			this.tag = tag;
		}
	}

	public HeroPopup getHeroPopup() {
		return heroPopup;
	}

	public WolfPopup getWolfPopup() {
		return wolfPopup;
	}

	public CCMenu getRankingmenu() {
		return rankingmenu;
	}
	public CCMenu getTotoMenu() {
		return totoMenu;
	}

	public CCMenu getWolfMenu() {
		return wolfMenu;
	}

	public CCMenu getPlayMenu() {
		return playMenu;
	}

	public CCMenu getMainMenu() {
		return mainMenu;
	}

	/**
	 * Shared singleton that every method reads and writes; its game mode 1, 2 or 3 selects the
	 * easy, normal or hard branches.
	 */
	DataManager dataManager;
	CCLabelAtlas coinAtlas;
	HeroPopup heroPopup;
	WolfPopup wolfPopup;
	CCMenu rankingmenu;
	CCMenuItem rankingBtn;
	CCMenu totoMenu;
	CCMenu wolfMenu;
	CCMenuItem totoBtn, wolfBtn;
	CCMenu playMenu;
	CCMenu mainMenu;
	CCMenuItem main, play;
	CCMenu faceBookMenu;
	CCMenuItem faceBookButtonLogin;

	/**
	 * Dimmed copies drawn at the same positions as play and main; togglePlayBtn shows exactly one
	 * sprite of each pair.
	 */
	CCSprite playDisableBtn;
	CCSprite mainDisableBtn;

	/**
	 * True while a popup slide runs; showHeroMenu and showWolfMenu ignore taps until a Finish
	 * callback resets it.
	 */
	boolean _isMove;
	/**
	 * Mark which popup is on screen; the hero starts as current because showHeroFirstPopUp slides
	 * it in during setup.
	 */
	boolean _isWolfMenu;
	boolean _isHeroMenu;
	private Context context;

	// 업그레이드 레이어 초기화
	public void initUpgrade() {
		NLog.d("wolfboy", "UpgradeLayer init");
		// Requests a collection before the screen loads its many textures.
		System.gc();

		_isWolfMenu = false;
		_isHeroMenu = true;
		dataManager = DataManager.sharedManager();
		context = CCDirector.sharedDirector().getActivity()
				.getApplicationContext();
		// Flags DataManager that the upgrade screen is now the active scene.
		dataManager.setUpgradeScene(true);

		// deleteObservers detaches every observer, not only this one, and removeAllActions stops
		// every scheduled action, so nothing left from the previous scene keeps reacting or
		// animating; this layer re-registers at the end of initUpgrade.
		dataManager.defaultCenter().deleteObservers();
		CCActionManager.sharedManager().removeAllActions();

		// 스테이지와 레벨은 100을 넘지 않는다
		if (dataManager.getCurrentLevel() > 100)
			dataManager.setCurrentLevel(100);
		// The caps run before saveData and checkBestScore, so the saved sLevel and best stage
		// never exceed 100; for example, stage 104 is stored as 100.
		if (dataManager.getStoryCurrentStage() > 100)
			dataManager.setStoryCurrentStage(100);

		rankingBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/jpn/rank_btn_d.png"), 
				CCSprite.sprite("img/jpn/rank_btn_p.png"), this,
				"rankingBtnPushed");

		// The ranking menu sits at z 199, above every other child, so nothing covers its button.
		rankingBtn.setPosition(CGPoint.ccp(348f, 279f));
		rankingmenu = CCMenu.menu(rankingBtn);
		rankingmenu.setPosition(CGPoint.zero());
		addChild(rankingmenu, 199);

		// 토토 버튼
		totoBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/cha_select_btn.png"),
				CCSprite.sprite("img/upgrade/cha_select_btn.png"), this,
				"showHeroMenu");
		totoBtn.setPosition(CGPoint.ccp(55.5f, 203.5f));
		totoMenu = CCMenu.menu(totoBtn);
		totoMenu.setPosition(CGPoint.zero());
		// With opacity 0 the menu acts as an invisible hit area over the hero portrait; the
		// visible highlight is the separate totoBg sprite.
		totoMenu.setOpacity(0);

		addChild(totoMenu, 92);

		// 늑대 버튼
		wolfBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/cha_select_btn.png"),
				CCSprite.sprite("img/upgrade/cha_select_btn.png"), this,
				"showWolfMenu");
		wolfBtn.setPosition(CGPoint.ccp(55.5f, 103.5f));
		wolfMenu = CCMenu.menu(wolfBtn);
		wolfMenu.setPosition(CGPoint.zero());
		wolfMenu.setOpacity(0);

		addChild(wolfMenu, 92);

		// 늑대 블러

		CCSprite wolfBgSprite = CCSprite
				.sprite("img/upgrade/cha_select_btn.png");
		wolfBgSprite.setPosition(CGPoint.ccp(55.5f, 103.5f));
		// The wolf highlight starts hidden and the toto highlight starts visible, which matches
		// _isHeroMenu being true at start.
		wolfBgSprite.setVisible(false);

		addChild(wolfBgSprite, 90,
				UpgradeLayerEnum.kTagWolfBg.tag);

		// 토토 블러
		CCSprite totoBgSprite = CCSprite
				.sprite("img/upgrade/cha_select_btn.png");
		totoBgSprite.setPosition(CGPoint.ccp(55.5f, 203.5f));
		

		addChild(totoBgSprite, 100,
				UpgradeLayerEnum.kTagTotoBg.tag);

		// 상단 케이스
		
		CCSprite upCase = CCSprite.sprite("img/upgrade/upgrade_ui_case_up.png");
		upCase.setPosition(CGPoint.ccp(240f, 286.5f));
		addChild(upCase, 100);
		
		// 측면 케이스
		CCSprite sideCase = CCSprite.sprite("img/upgrade/upgrade_ui_case_side.png");
		ccBlendFunc ttemp = new ccBlendFunc(GL_ONE, GL_ZERO); // 100%의 비율로 소스를 섞다.
		sideCase.setBlendFunc(ttemp);
		sideCase.setPosition(CGPoint.ccp(240f, 130.5f));
		addChild(sideCase, 0);

		
		// 토토 업그레이드 어니메이션 이매지 생성
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"objectTexture/16bit/4444-totoYPding.plist");
		// The plist must already be in the shared frame cache, or the lookup of "toto_00.png"
		// finds no frame.
		CCSprite readyToto = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("toto_00.png"));

		// 토토 에니메이션 프레임 추가
		CCAnimation totoAnimation = CCAnimation.animation("ready");
		totoAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("toto_00.png"));
		totoAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("toto_01.png"));
		// Two frames over 0.3 s followed by their reverse give a 00,01,01,00 bob that loops every
		// 0.6 s.
		CCAnimate action = CCAnimate.action(0.3f, totoAnimation, false);
		CCAnimate reverseAction = action.reverse();
		// 업그레이드 최초 태그 토토 생성
		readyToto.runAction(CCRepeatForever.action(CCSequence.actions(action,
				reverseAction)));
		readyToto.setPosition(CGPoint.ccp(70f, 210f));

		addChild(readyToto, 101,
				UpgradeLayerEnum.kTagReadyToto.tag);

		// 사용할 토토 업그레이드 생성
		CCSprite toto = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("toto_00.png"));
		// The static toto stays hidden while the hero menu is current; showWolfMenu shows it in
		// place of the animated one, one unit to the left.
		toto.setPosition(CGPoint.ccp(69f, 210f));
		toto.setVisible(false);
		addChild(toto, 101,
				UpgradeLayerEnum.kTagToto.tag);

		// 늑대 업그레이드 어니메이션 이매지 생성
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"objectTexture/16bit/4444-wolf.plist");
		CCSprite readyWolf = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("wolf_00.png"));

		// 늑대 에니메이션 프레임 추가
		CCAnimation wolfAnimation = CCAnimation.animation("ready", 0.3f);
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_00.png"));
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_01.png"));
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_02.png"));
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_03.png"));
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_01.png"));
		wolfAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("wolf_04.png"));

		// 늑대 인 자세의 어니메이션을 생성
		readyWolf.runAction(CCRepeatForever.action(CCAnimate.action(
				wolfAnimation, false)));
		readyWolf.setPosition(CGPoint.ccp(46f, 123f));
		// The animated wolf starts hidden and the static wolf at z 94 starts shown; the menu
		// switch methods swap these two.
		readyWolf.setVisible(false);
		readyWolf.setScaleX(0.88f);
		readyWolf.setScaleY(0.88f);
		addChild(readyWolf, 95,
				UpgradeLayerEnum.kTagReadyWolf.tag);

		CCSprite wolf = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame("wolf_00.png"));
		wolf.setPosition(CGPoint.ccp(46f, 123f));
		wolf.setScaleX(0.88f);
		wolf.setScaleY(0.88f);

		addChild(wolf, 94,
				UpgradeLayerEnum.kTagWolf.tag);
		//메뉴창배경
		CCSprite downCase = CCSprite.sprite("img/upgrade/upgrade_ui_case_down.png");
		downCase.setPosition(CGPoint.ccp(240f, 30f));
		addChild(downCase, 100);
		
		/************************************
		 * 업그레이드 타이틀
		 ******************************************/
		CCSprite upgradeText = CCSprite.sprite("img/upgrade/upgrade_text.png");
		upgradeText.setPosition(CGPoint.ccp(98f, 280f));
		addChild(upgradeText, 101);
		
		// 동전 박스가 들어오는 자리
		CCSprite coinBox = CCSprite.sprite("img/upgrade/coin_box.png");
		coinBox.setPosition(CGPoint.ccp(432f, 279.5f));
		addChild(coinBox, 101);

		//점수 박스가 들어오는 자리
		CCSprite scoreBox = CCSprite.sprite("img/upgrade/score_box.png");
		scoreBox.setPosition(CGPoint.ccp(201f, 16f));
		addChild(scoreBox, 101);
		
		/*************************************
		 * 게임 모드 텍스트
		 *********************************************/
		String mode = "img/upgrade/easy_text.png";
		if (dataManager.getGameMode() == 2)
			mode = "img/upgrade/normal_text.png";
		else if (dataManager.getGameMode() == 3)
			mode = "img/upgrade/hard_text.png";
		CCSprite modeText = CCSprite.sprite(mode);
		modeText.setPosition(CGPoint.ccp(160f, 14f));
		addChild(modeText, 101);

		play = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/play_btn_default.png"),
				CCSprite.sprite("img/btn/play_btn_press.png"), this,
				"startGame");
		
		play.setPosition(CGPoint.ccp(397.5f, 24.5f));
		
		playMenu = CCMenu.menu(play);
		playMenu.setPosition(CGPoint.zero());
		
		addChild(playMenu, 101);

		
		
		main = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/upgrade_main_btn_default.png"),
				CCSprite.sprite("img/upgrade/upgrade_main_btn_press.png"),
				this, "gotoMain");
		main.setPosition(CGPoint.ccp(44f, 27f));
		
		mainMenu = CCMenu.menu(main);
		mainMenu.setPosition(CGPoint.zero());
		addChild(mainMenu, 101);

		playDisableBtn = CCSprite
				.sprite("img/btn/play_btn_dimmied.png");
		playDisableBtn.setPosition(CGPoint.ccp(397.5f, 24.5f));
		playDisableBtn.setVisible(false);
		addChild(playDisableBtn, 101);

		mainDisableBtn = CCSprite
				.sprite("img/btn/main_btn_dimmied.png");
		mainDisableBtn.setPosition(CGPoint.ccp(44f, 27f));
		mainDisableBtn.setVisible(false);
		addChild(mainDisableBtn, 101);

		// 코인 수치와 일치
		coinAtlas = CCLabelAtlas.label("0123456789",
				"img/number/score_number.png", 10, 14, '0');
		coinAtlas.setPosition(CGPoint.ccp(441f, 278f));
		coinAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		addChild(coinAtlas, 101);
		coinAtlas.setString(String.valueOf(dataManager.getCoinCount()));

		// 점수값 적용
		CCLabelAtlas scoreAtlas = CCLabelAtlas.label("0123456789",
				"img/number/score_number.png", 10, 14, '0');
		scoreAtlas.setPosition(CGPoint.ccp(267f, 14.5f));
		// A right anchor keeps the last digit at x 267, so larger scores grow to the left.
		scoreAtlas.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		addChild(scoreAtlas, 101);
		scoreAtlas.setString(String.valueOf(dataManager.getScore()));

		heroPopup = new HeroPopup();
		// The hero popup starts at y 0; showHeroFirstPopUp's relative move of 152.5 lands it on
		// the same y that showHeroPopUp targets.
		heroPopup.setPosition(292.5f, 0f);
		addChild(heroPopup);

		wolfPopup = new WolfPopup();
		// The wolf popup starts at y -80, the same parked position that showHeroPopUp sends it
		// back to.
		wolfPopup.setPosition(292.5f, -80f);

		addChild(wolfPopup);

		// --------------------------------------------------------

		showHeroFirstPopUp(); 
		// showHeroFirstPopUp has already set _isMove, so menu taps are ignored during the opening
		// slide; progress is saved before the background music starts 1 s later.
		saveData();

		CCFiniteTimeAction delay = CCDelayTime.action_3(1f);
		runAction(CCSequence.actions(delay, CCCallFunc.action(this,"playBgm")));
		
		// 저장해도 될때이다!!
		checkBestScore();
		

		// Removing first and then adding keeps this layer registered once, even if it was still
		// attached.
		dataManager.defaultCenter().deleteObserver(this);
		dataManager.defaultCenter().addObserver(this);
	}
	
	/**
	 * For modes 1 to 3, the current stage and score each replace that mode's best value only when
	 * larger; for example, in normal mode with a best stage of 12 and a current stage of 15, the
	 * best becomes 15. All six best values are then written back, so the other modes' unchanged
	 * values are stored again, and any other mode only re-saves.
	 */
	public void checkBestScore(){
		DataManager dataManager = DataManager.sharedManager();
		
		if (dataManager.getGameMode() == 1) { // 쉬움 모드
			if (dataManager.getStoryCurrentStage() > dataManager.getBestEasyModeStageNum()) // if(현재 스테이지 > 최고 스테이지)
				dataManager.setBestEasyModeStageNum(dataManager.getStoryCurrentStage()); // 현재 스테이지 > 최고 스테이지
			
			if (dataManager.getScore() > dataManager.getBestEasyModeScore()) // 리포트 스코어
				dataManager.setBestEasyModeScore(dataManager.getScore());

		} else if (dataManager.getGameMode() == 2) {
			if (dataManager.getStoryCurrentStage() > dataManager.getBestNormalModeStageNum()) // if(현재 스테이지 > 최고 스테이지)
				dataManager.setBestNormalModeStageNum(dataManager.getStoryCurrentStage()); // 현재 스테이지 > 최고 스테이지
			
			if (dataManager.getScore() > dataManager.getBestNormalModeScore()) // 리포트 스코어
				dataManager.setBestNormalModeScore(dataManager.getScore());
		} else if (dataManager.getGameMode() == 3) {
			if (dataManager.getStoryCurrentStage() > dataManager.getBestHardModeStageNum()) // if(현재 스테이지 > 최고 스테이지)
				dataManager.setBestHardModeStageNum(dataManager.getStoryCurrentStage()); // 현재 스테이지 > 최고 스테이지
			
			if (dataManager.getScore() > dataManager.getBestHardModeScore()) // 리포트 스코어
					dataManager.setBestHardModeScore(dataManager.getScore());
		}

		// Mode 0 is Context.MODE_PRIVATE, so this writes to the same "LocationInfo" file as
		// saveData.
		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor prefEditor = pref.edit();
		
		prefEditor.putInt("bestEasyModeStageNum", dataManager.getBestEasyModeStageNum());
		prefEditor.putInt("bestEasyModeScore", dataManager.getBestEasyModeScore());
		prefEditor.putInt("bestNormalModeStageNum", dataManager.getBestNormalModeStageNum());
		prefEditor.putInt("bestNormalModeScore", dataManager.getBestNormalModeScore());
		prefEditor.putInt("bestHardModeStageNum", dataManager.getBestHardModeStageNum());
		prefEditor.putInt("bestHardModeScore", dataManager.getBestHardModeScore());
		
		// commit writes synchronously before returning.
		prefEditor.commit();
		
	}
	
	public void rankingBtnPushed(Object sender) {
		HspController.gotoRankingPage();
	}
	/**
	 * Argument-free wrappers that update() calls for the matching notification strings.
	 */
	public void togglePlayBtnYes(){
		togglePlayBtn(true);
	}
	public void togglePlayBtnNo(){
		togglePlayBtn(false);
	}

	public void playBgm() {
		// Pausing first stops the sound that is playing before the looped background track starts;
		// CCCallFunc calls this 1 s after setup.
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().playSound(context, R.raw.wolfboy_an, true);

	}

	public void showHeroMenu(Object sender) {
		NLog.d("wolfboy", "# showHeroMenu #");

		// Ignores the tap while a slide runs, while play is hidden (togglePlayBtn(false) uses that
		// as its disabled state), when the hero popup is already current, or while a confirm popup
		// is open.
		if (_isMove || play.getVisible() == false || _isHeroMenu || dataManager.isOnConfirmPopup() == true)
			return;

		_isHeroMenu = true;
		_isWolfMenu = false;

		_isMove = true;

		// Tells the wolf popup it is moving before it slides away.
		wolfPopup.onMoveMenu(true);

		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);

		// Highlights and animates toto, hides the animated wolf and its highlight, and shows the
		// static wolf in its place.
		CCNode readyToto = getChildByTag(UpgradeLayerEnum.kTagReadyToto.tag);
		readyToto.setVisible(true);
		getChildByTag(UpgradeLayerEnum.kTagTotoBg.tag).setVisible(true);

		getChildByTag(UpgradeLayerEnum.kTagReadyWolf.tag).setVisible(false);
		getChildByTag(UpgradeLayerEnum.kTagWolfBg.tag).setVisible(false);

		getChildByTag(UpgradeLayerEnum.kTagToto.tag).setVisible(false);
		getChildByTag(UpgradeLayerEnum.kTagWolf.tag).setVisible(true);

		showHeroPopUp();

	}

	/**
	 * Over 0.15 s the hero popup rises to y 152.5 and the wolf popup drops to y -80. Both
	 * sequences end with showHeroPopUpFinish, so that callback runs twice, at about the same
	 * moment, and clears _isMove. heroPopup.update() runs at once, not after the move.
	 */
	public void showHeroPopUp() {
		CCFiniteTimeAction heroMove = CCMoveTo.action(0.15f,
				CGPoint.ccp(292.5f, 152.5f));
		CCIntervalAction heroSeq = CCSequence.actions(heroMove,
				CCCallFunc.action(this, "showHeroPopUpFinish"));
		heroPopup.runAction(heroSeq);

		CCFiniteTimeAction wolfMove = CCMoveTo.action(0.15f,
				CGPoint.ccp(292.5f, -80f));
		CCIntervalAction wolfSeq = CCSequence.actions(wolfMove,
				CCCallFunc.action(this, "showHeroPopUpFinish"));
		wolfPopup.runAction(wolfSeq);

		heroPopup.update();
	}

	public void showWolfMenu(Object sender) {
		NLog.d("wolf", "# showWolfMenu #");
		if (_isMove || play.getVisible() == false || _isWolfMenu || dataManager.isOnConfirmPopup() == true)
			return;

		_isHeroMenu = false;
		_isWolfMenu = true;

		_isMove = true;

		heroPopup.onMoveMenu(true);

		// This switch plays popup_snd where showHeroMenu plays button_snd.
		SoundEngine.sharedEngine().playEffect(context, R.raw.popup_snd);

		CCNode readyToto = getChildByTag(UpgradeLayerEnum.kTagReadyToto.tag);
		readyToto.setVisible(false);
		getChildByTag(UpgradeLayerEnum.kTagTotoBg.tag).setVisible(false);
		getChildByTag(UpgradeLayerEnum.kTagReadyWolf.tag).setVisible(true);
		getChildByTag(UpgradeLayerEnum.kTagWolfBg.tag).setVisible(true);

		getChildByTag(UpgradeLayerEnum.kTagToto.tag).setVisible(true);
		getChildByTag(UpgradeLayerEnum.kTagWolf.tag).setVisible(false);

		showWolfPopUp();

	}

	/**
	 * Mirrors showHeroPopUp: the hero popup leaves upward to y 350 while the wolf popup rises to y
	 * 152.5, and both sequences end in showWolfPopUpFinish.
	 */
	public void showWolfPopUp() {
		CCFiniteTimeAction heroMove = CCMoveTo
				.action(0.15f,
						CGPoint.ccp(292.5f, // x
						350f // y
						));

		CCIntervalAction heroSeq = CCSequence.actions(heroMove,
				CCCallFunc.action(this, "showWolfPopUpFinish"));

		heroPopup.runAction(heroSeq);

		CCFiniteTimeAction wolfMove = CCMoveTo.action(0.15f,
				CGPoint.ccp(292.5f, 152.5f));
		CCIntervalAction wolfSeq = CCSequence.actions(wolfMove,
				CCCallFunc.action(this, "showWolfPopUpFinish"));
		wolfPopup.runAction(wolfSeq);

		wolfPopup.update();
	}

	/**
	 * Waits 0.2 s, then moves the hero popup up by 152.5 over 0.2 s. The move is relative, so it
	 * reaches y 152.5 only if the popup starts at y 0 as initUpgrade sets it; _isMove blocks menu
	 * switches until showHeroPopUpFinish.
	 */
	public void showHeroFirstPopUp() {
		_isMove = true;
		CCDelayTime delay = CCDelayTime.action_3(0.2f);
		CCFiniteTimeAction moveBy = CCMoveBy.action_3(0.2f, CGPoint.ccp(0f,
				152.5f));
		CCIntervalAction seq = CCSequence.actions(delay, moveBy,
				CCCallFunc.action(this, "showHeroPopUpFinish"));

		heroPopup.runAction(seq);
	}

	public void showHeroPopUpFinish() {
		_isMove = false;
		heroPopup.onMoveMenu(false);
	}

	public void showWolfPopUpFinish() {
		_isMove = false;
		wolfPopup.onMoveMenu(false);
	}

	/**
	 * The visibility of play doubles as its enabled flag: showHeroMenu, showWolfMenu and startGame
	 * all return early when play is hidden.
	 */
	public void togglePlayBtn(boolean isActive) {
		NLog.d("wolfboy", "# togglePlayBtn #");
		if (isActive) {
			play.setVisible(true);
			main.setVisible(true);

			playDisableBtn.setVisible(false);
			mainDisableBtn.setVisible(false);
		} else {
			play.setVisible(false);
			main.setVisible(false);

			playDisableBtn.setVisible(true);
			mainDisableBtn.setVisible(true);
		}
	}

	public void startGame(Object sender) {
		// Order matters: actions and sound stop, sprite frames reload, the coin count is stored as
		// the old count, the die flag is cleared, and upgradeApply updates the stats. The
		// GameScene is built after all of this and before this layer's children are removed and
		// the running scene is cleaned up; the new scene then fades in over 0.5 s.
		if(play.getVisible() == false || dataManager.isOnConfirmPopup()) return;
		stopAllActions();
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
		
		ReloadSoundAndTexture();

		dataManager.setOldCoinCount(dataManager.getCoinCount());
		dataManager.setDie(false);

		upgradeApply();

		GameScene gameScene = new GameScene();
		
		removeAllChildren(true);
		
		CCDirector.sharedDirector().getRunningScene().cleanup();
		
		VMRuntime.getRuntime().gcSoftReferences();

		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition_2(0.5f, gameScene));
	}

	/**
	 * The handler's ClearItems re-adds the seven gameplay texture plists to the frame cache,
	 * including the toto and wolf sheets this layer uses.
	 */
	private void ReloadSoundAndTexture() {
		SoundAndTextureRefresher.RefreshSpriteFrameAll(context, true, new ISpriteFrameCacheHandler(){

			@Override
			public void ClearItems() {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-bgObject.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-bwsDing.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-gameObject.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-moonk.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-totoYPding.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-weapon.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-wolf.plist");
			}
		});
	}

	/**
	 * No upgrade is applied and nothing is saved here; the progress written by initUpgrade is what
	 * remains stored.
	 */
	public void gotoMain(Object sender) {
		if(dataManager.isOnConfirmPopup()) return;
		stopAllActions();
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);

		MenuScene menuScene = new MenuScene();

		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, menuScene));
	}
	
	public void coinUpdate() {
		NLog.d("wolfboy", "# coinUpdate #");
		// Redraws the label from DataManager's current coin count; update() calls it on each
		// "coinUpdate" notification.
		coinAtlas.setString(String.format("%d", dataManager.getCoinCount()));
	}
	

	public void upgradeApply() {
		// plist 'UpgradeProperty' 에서 업그레이드와 관련된 것들을 뽑아서 dataManager에 적용한다.
		String plistPath = "objectTexture/16bit/UpgradeProperty.plist";
		// Keys follow the pattern "<name> - <level>"; for example, a health upgrade level of 3
		// reads "hp - 3". A missing key fails with a NullPointerException at toString, and a
		// non-numeric value throws NumberFormatException.
		HashMap<String, Object> dict = PlistParser.parse(plistPath);

		// 각 레벨에 따른 변수들 추출
		int moonTransformGageUpgradeLevelValue = Integer
				.valueOf(dict
						.get("moonTransformGage - " + dataManager.getMoonTransformGageUpgrade())
						.toString());

		float transformTimeSpeedUpgradeLevelValue = Float
				.valueOf(dict
						.get("transformTimeSpeed - " + dataManager.getTransformTimeSpeedUpgrade())
						.toString());

		int wolfPowerUpValue = Integer
				.valueOf(dict.get("wolfPower - " + dataManager.getWolfPowerUpgrade())
						.toString());

		// 값을 dataManager에 적용한다.

		dataManager.setMoonTransformGageUpgradeNum(moonTransformGageUpgradeLevelValue);

		// The transform-time value is subtracted from the current wolf timer speed, so a larger
		// table value shortens the timer.
		dataManager
				.setWolfUseTimerSpeed(dataManager
						.getWolfUseTimerSpeed() - transformTimeSpeedUpgradeLevelValue);

		int heroHpUpgradeLevelValue = Integer.valueOf(dict
				.get("hp - " + dataManager.getHealthUpgrade()).toString());
		int heroPowerUpgradeLevelValue = Integer.valueOf(dict
				.get("power - " + dataManager.getPowerUpgrade()).toString());
		float heroSpeedUpgradeLevelValue = Float.valueOf(dict
				.get("speed - " + dataManager.getSpeedUpgrade()).toString());

		// HP, power and wolf power add to their current values; for example, a full HP of 100 with
		// a bonus of 20 becomes 120. Speed is instead rebuilt as origin speed plus bonus.
		dataManager.setFullHP(dataManager.getFullHP()
				+ heroHpUpgradeLevelValue);
		dataManager.setCurHP(dataManager.getFullHP());

		// Wolf HP follows the refilled hero HP; for example, 120 HP with a ratio of 0.5 gives 60,
		// and current wolf HP starts full.
		dataManager.setWolfFullHP(dataManager.getCurHP()
				* dataManager.getWolfHpRatio());
		dataManager.setWolfCurHP(dataManager.getWolfFullHP());

		dataManager.setSpeed(dataManager.getOriginSpeed()
				+ heroSpeedUpgradeLevelValue);
		dataManager.setPower(dataManager.getPower() + heroPowerUpgradeLevelValue);
		
		dataManager.setWolfPower(dataManager.getWolfPower() + wolfPowerUpValue);
		
	}

	/**
	 * Stores stage, coins, moon gauge, score and the six upgrade levels in "LocationInfo"; the
	 * stage has already been capped at 100 by initUpgrade.
	 */
	public void saveData() {
		NLog.d("wolfboy", "## saveData ##");
		SharedPreferences save = CCDirector.sharedDirector().getActivity()
				.getSharedPreferences("LocationInfo",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = save.edit();
		edit.putInt("sLevel", dataManager.getStoryCurrentStage()); // 레벨

		edit.putInt("coinCount",
				dataManager.getCoinCount()); // //보유 코인수
		// 현재 달부스터 양을 그대로 저장
		edit.putFloat("moonGageAmount", dataManager.getMoonGageAmount());
		edit.putInt("score", dataManager.getScore()); // 스코어

		edit.putInt("healthUpgrade", dataManager.getHealthUpgrade());
		edit.putInt("speedUpgrade", dataManager.getSpeedUpgrade());
		edit.putInt("powerUpgrade", dataManager.getPowerUpgrade());
		edit.putInt("moonTransformGageUpgrade",
				dataManager.getMoonTransformGageUpgrade());
		edit.putInt("transformTimeSpeedUpgrade",
				dataManager.getTransformTimeSpeedUpgrade());

		edit.putInt("wolfPowerUpgrade", dataManager.getWolfPowerUpgrade());

		// commit is synchronous, so the data is on disk before the layer continues setup.
		edit.commit();
	}

	@Override
	public void update(Observable o, Object arg) {
		// A non-String argument throws ClassCastException; null and unknown strings match no
		// branch because each comparison calls equals on the literal.
		String str = (String) arg;
		if ("coinUpdate".equals(str))
			coinUpdate();
		else if ("togglePlayBtnYes".equals(str))
			togglePlayBtnYes();
		else if ("togglePlayBtnNo".equals(str))
			togglePlayBtnNo();
	}
	
	@Override
	public void visit(GL10 gl) {
		// Back-face culling with counter-clockwise front faces applies only while this layer's
		// children draw; it is disabled afterwards so later drawing is not culled.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
