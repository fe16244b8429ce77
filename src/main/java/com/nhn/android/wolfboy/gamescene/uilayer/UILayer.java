/*
 * Builds and drives the in-game HUD layer: the health and wolf gauges, the boss gauge or the row
 * of box slots, the coin and item counters, combo and critical pop-ups, the pause button, the
 * transform button and the stage intro and clear banners. init lays out every sprite and then
 * starts an intro that ends in stageRemove, which flags the game as started. The game loop is
 * expected to call updateWithDelta each frame, which reads the shared DataManager singleton and
 * moves the HUD to match. Stage clear leads to the upgrade or ending scene, and death leads to the
 * game-over scene. DataManager also notifies this layer through Observer with string event names.
 */
package com.nhn.android.wolfboy.gamescene.uilayer;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.MotionEvent;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.endingscene.EndingScene;
import com.nhn.android.wolfboy.gameoverscene.GameOverScene;
import com.nhn.android.wolfboy.gamescene.Joystick;
import com.nhn.android.wolfboy.gamescene.PauseMenuLayer;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.menu.MenuScene;

import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBounceIn;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.Util5;

public class UILayer extends CCLayer implements Observer {

	
	/**
	 * Node tags passed to addChild and getChildByTag. Box and opened-box tags are consecutive, so
	 * kTagBox1.tag + i and kTagBoxOpen1.tag + i address slot i; with six of each, slots 0 to 5
	 * have named tags.
	 */
	enum UILayerEnum {
		kTagBack(0),
		kTagMenu(1),
		kTagPause(2),
		kTagLabelCombo(3),
		kTagTrans1(4),
		kTagTrans2(5),
		kTagTrans3(6),
		kTagJoystick(7),
		kTagSkill(8),
		kTagBlackScreen(9),
		kTagWhiteScreen(10),
		kTagBox1(11),
		kTagBox2(12),
		kTagBox3(13),
		kTagBox4(14),
		kTagBox5(15),
		kTagBox6(16),
		kTagBoxOpen1(17),
		kTagBoxOpen2(18),
		kTagBoxOpen3(19),
		kTagBoxOpen4(20),
		kTagBoxOpen5(21),
		kTagBoxOpen6(22),
		kTagStageText(23),
		kTagStageTextBg(24),
		kTagItem0(25),
		kTagItem1(26),
		kTagItem2(27),
		kTagItem3(28),
		kTagItemBack(29),
		kTagCritical(30),
		kTagShinyBoxBall(31),
		kTagNewAchievement(32);
	
		private final int tag;
	
		UILayerEnum(int tag) {
			this.tag = tag;
		}	
	}
	
	
	/**
	 * Shared game state, from DataManager.sharedManager(). Every check method reads flags and
	 * counters from it, and several also write back to it (score, HP, achievements, one-shot
	 * flags).
	 */
	DataManager dataManager;
    
	/**
	 * Highlight sprite that plays once over each newly opened box slot. It starts fully
	 * transparent and is moved to the slot by checkBoxOpen.
	 */
	CCSprite shinyBoxBall;
    CCSprite gageBgBack;
    CCSprite gageRedBar;
    CCSprite gageYellowBar;
    CCSprite gageWhiteBar;
    CCSprite gageBg;
    CCSprite totoGage;
    CCSprite wolfGage;
    CCSprite bossGage;
    CCSprite bossWhiteGage;
    CCSprite clearSprite;
    CCSprite loseSprite;
    
    CCSprite itemBack;
    CCSprite item_0;
    CCSprite item_1;
    CCSprite item_2;
    CCSprite item_3;
    
    CCTexture2D gageRedBarTexture;
    
    /**
     * Combo counter display. It is hidden until the combo count exceeds 1, and it then shows the
     * combo count minus one.
     */
    ComboSprite comboSprite;
    
    /**
     * Displays the coin counter. checkCoinCount raises it one coin at a time toward the real count
     * rather than jumping straight there.
     */
    CCLabelAtlas coinAtlas;
    CCLabelAtlas powerLebel;
    CCLabelAtlas speedLebel;
    CCLabelAtlas hpLebel;
    CCLabelAtlas bossHpLebel;
    CCLabelAtlas wolfPowerLebel;
    /**
     * Ammo count for weapons 3 and 4. It is right-anchored, so its digits grow leftward from x =
     * 209.
     */
    CCLabelAtlas longWeaponNumAtlas;
    
    
    /**
     * Pause menu item. setPause disables it while the pause menu is open, and the "activePauseBtn"
     * observer event enables it again.
     */
    CCMenuItem	pauseBtn;
	
	/**
	 * Full pixel width of the health and wolf bars. A bar slides left by the missing share of this
	 * width.
	 */
	private static final int gageLength = 90;
    /**
     * X position of a full bar. A bar at ratio r sits at _gageOriginX - (gageLength - gageLength *
     * r).
     */
    float _gageOriginX;
    
    /**
     * Latch so that the stage-clear branch of checkStageClear runs once, even though isStageClear
     * stays true across later frames.
     */
    boolean _stageClear;
    /**
     * Latch so that the death branch of checkStageClear runs once per layer.
     */
    boolean _isDie;
    
    /**
     * Number of opened boxes already shown. checkBoxOpen compares it with DataManager's count to
     * detect a newly opened box.
     */
    int _oldBoxOpenCount;
    /**
     * Frame counter used by checkCoinCount to advance the coin display on even frames only. It
     * wraps to 0 after passing 1000.
     */
    int _coinCountDelay;

    boolean _isShowCombo;
    
    
    
    /**
     * Moon sprite for the transform button. Touches are hit-tested against buttonBounds, not
     * against this sprite's own rectangle.
     */
    CCSprite transFormButton;
	boolean buttonEnabled_;	
	CGPoint buttonPosition_;
	/**
	 * Touch area for the transform button, in GL coordinates, computed once in init from the
	 * sprite's content size.
	 */
	CGRect buttonBounds;
	CGRect transFormButtonBounds;
	CGPoint transFormButtonPosition;
	
	/**
	 * isButtonPressed_ and buttonTouchFlg are set when a touch starts a transformation, and both
	 * are cleared when that touch ends or is cancelled.
	 */
	boolean isButtonPressed_;
	boolean buttonTouchFlg;
	
	
	
    public UILayer() {
    	init();
    }
    
    /**
     * Builds every HUD node once. The z-orders set the stacking: the gauges at 20 to 26, the
     * counters and items at 27 to 28, the box row at 30 to 31, the boss gauge at 40, clear at 50
     * and pause at 60. The method ends by starting the intro action, which calls setStartText.
     */
    public void init()
    {
    	
    	dataManager = DataManager.sharedManager();
    	
    	// Stage number shown next to the gauge, using a bitmap digit atlas whose glyphs are 13x18
    	// and whose first glyph is '0'.
    	CCLabelAtlas stage_number = CCLabelAtlas.label("%d", "img/number/stage_number.png", 13, 18, '0');
		stage_number.setPosition(CGPoint.ccp(84.5f, 310));
		stage_number.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		addChild(stage_number, 30);
		stage_number.setString(String.valueOf(dataManager.getCurrentLevel()));    	
    	
    	
    	
    	// Turns on touch input, so the layer registers through registerWithTouchDispatcher below.
    	isTouchEnabled_ = true;
    	
    	dataManager = DataManager.sharedManager();
    	
    	// # TRANSFORM BUTTON #
		transFormButton = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon09.png"));
		
		// Content size of the moon frame, needed for the touch rectangle built a few lines below.
		CGSize imgSize = transFormButton.getContentSize();
		transFormButton.setPosition(CGPoint.ccp(435, 280));
		transFormButton.setVisible(false);
		addChild(transFormButton, 11);
		
		buttonEnabled_ = true;
		isButtonPressed_ = false;
		
		// Rectangle whose origin is half a sprite to the left of and below the button centre (435,
		// 280), and whose width and height are twice the sprite size. The hit area therefore
		// reaches past the sprite's top-right corner.
		buttonBounds = CGRect.make(435-imgSize.width/2, 280-imgSize.height/2, imgSize.width * 2, imgSize.height * 2);
		
		
		// # GAGE #
    	_gageOriginX = 83.5f;	
    	
    	gageBgBack = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("gage_case.png"));
    	gageRedBar = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("gage_red.png"));
    	gageYellowBar = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("gage_yellow.png"));
    	gageWhiteBar = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("gage_white.png"));
    	gageBg = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("up_case.png"));
    	totoGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("face_toto.png"));
    	wolfGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("face_wolf.png"));

    	// The case is scaled by 1.1 and shifted 3 px right, so that it frames the bars that sit at
    	// _gageOriginX.
    	gageBgBack.setScaleX(1.1f);
    	gageBgBack.setScaleY(1.1f);
    	
    	gageBgBack.setPosition(CGPoint.ccp(_gageOriginX + 3, 289.5f));
    	gageRedBar.setPosition(CGPoint.ccp(_gageOriginX, 289.5f));
    	gageYellowBar.setPosition(CGPoint.ccp(_gageOriginX, 289.5f));
    	gageWhiteBar.setPosition(CGPoint.ccp(_gageOriginX, 289.5f));

    	gageBg.setPosition(CGPoint.ccp(109, 296.5f));
    	totoGage.setPosition(CGPoint.ccp(20, 300));
    	wolfGage.setPosition(CGPoint.ccp(20, 300));
    	
    	
    	
    	// BOSS_STAGE 일경우엔 하단 네모 박스 안보여줌.
    	CCSprite temp;
    	// Boss stages show the boss HP gauge in place of the box row. The update and checkBoxOpen
    	// code test isBossStage again, so the two kinds of stage never touch each other's sprites.
    	if (dataManager.isBossStage()) {
	    	// BOSS HP GAGE
	    	temp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("boss_case_u.png"));
	    	temp.setPosition(CGPoint.ccp(126, 266));
	    	addChild(temp, 40);
	    	
	    	temp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("boss_gauge_r.png"));
	    	bossGage = temp;
	    	bossGage.setPosition(CGPoint.ccp(126, 266));
	    	addChild(bossGage, 40);
	    	
	    	bossWhiteGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("boss_gauge_w.png"));
	    	bossWhiteGage.setPosition(CGPoint.ccp(126, 266));
	    	bossWhiteGage.setVisible(false);
	    	addChild(bossWhiteGage, 40);

	    	temp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("boss_text.png"));
	    	temp.setPosition(CGPoint.ccp(19.5f, 266));
	    	addChild(temp, 41);
    	} else {
	    	// BOX STAGE
	    	for (int i = 0; i < dataManager.getTotalBoxCount(); i++) {
	    		// One slot per box, placed 21 px apart starting at x = 11. For example, slot 0 is
	    		// at 11 and slot 5 is at 116, both at y = 265.
	    		temp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box_bg.png"));
	    		temp.setPosition(CGPoint.ccp(i * 21 + 11, 265));
	    		addChild(temp, 30, UILayerEnum.kTagBox1.tag + i);	    		
	    		
	    		temp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box_ball.png"));
	    		temp.setPosition(CGPoint.ccp(i * 21 + 11, 265));
	    		// A zero-duration fade-out makes the opened-box ball transparent at once.
	    		// checkBoxOpen later reveals it with a fade-in.
	    		CCFadeOut fadeOut = CCFadeOut.action_3(0);
	    		temp.runAction(fadeOut);
	    		addChild(temp, 31, UILayerEnum.kTagBoxOpen1.tag + i);
	    	}
    	}
    	
    	// Starts over slot 0 and is invisible. checkBoxOpen moves it to the slot that was just
    	// opened.
    	shinyBoxBall = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box_ball_00.png"));
    	shinyBoxBall.setPosition(CGPoint.ccp(11, 265));
		CCFadeOut fadeOut = CCFadeOut.action_3(0);
		shinyBoxBall.runAction(fadeOut);
		addChild(shinyBoxBall, 31);
    	
    	
    	// # CLEAR #
    	clearSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("clear.png"));
    	// Parked below the screen until showClearText moves it to the centre.
    	clearSprite.setPosition(CGPoint.ccp(240, -400));
    	
    	// # COIN #
    	CCSprite coin = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("coin.png"));
    	coin.setPosition(CGPoint.ccp(278, 293));
		 
		// # ITEM SETTING # 	 										
		itemBack = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_case.png"));
		item_0 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_0.png"));
		item_1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_1.png"));
		item_2 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_2.png"));
		item_3 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_3.png"));
			
		itemBack.setPosition(CGPoint.ccp(194, 297));
		item_0.setPosition(CGPoint.ccp(195, 299));
		item_1.setPosition(CGPoint.ccp(195, 298));
		item_2.setPosition(CGPoint.ccp(195, 299));
		item_3.setPosition(CGPoint.ccp(195, 300));
			
		// Item sprites stay hidden until checkItem sees a weapon number from 1 to 4.
		itemBack.setVisible(false);
		item_0.setVisible(false);
		item_1.setVisible(false);
		item_2.setVisible(false);
		item_3.setVisible(false);
		
		// # COMBO #
		comboSprite = new ComboSprite();
		comboSprite.setPosition(CGPoint.ccp(0, 0));
		addChild(comboSprite, 30);
		
		
		
		addChild(gageBgBack, 20);
		addChild(gageRedBar, 21);
		addChild(gageYellowBar, 22);
		addChild(gageWhiteBar, 23);
		
		addChild(gageBg, 24);
		addChild(totoGage, 25);
		addChild(wolfGage, 26);
		addChild(coin,27);
	
		addChild(itemBack, 27, UILayerEnum.kTagItemBack.tag);
		addChild(item_0, 28, UILayerEnum.kTagItem0.tag);
		addChild(item_1, 28, UILayerEnum.kTagItem1.tag);
		addChild(item_2, 28, UILayerEnum.kTagItem2.tag);
		addChild(item_3, 28, UILayerEnum.kTagItem3.tag);
		
		addChild(clearSprite, 50);
		
		// 기본적으로 토토모드로 시작
		totoGage.setVisible(true);
		// The wolf face, yellow bar and white flash bar start hidden, because play begins in the
		// boy form. updateGage swaps them each frame once isWolf is true.
		wolfGage.setVisible(false);
		gageYellowBar.setVisible(false);
		gageWhiteBar.setVisible(false);
		
		comboSprite.setVisible(false);
		clearSprite.setVisible(false);
		
		//---------------------------------------------
		// # LABEL #
	    		
		coinAtlas = CCLabelAtlas.label("%d", "img/number/score_number.png", 10, 14, '0');
		// Left-anchored at x = 294, so that extra digits grow to the right of the coin icon.
		coinAtlas.setPosition(CGPoint.ccp(294, 293));
		coinAtlas.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		addChild(coinAtlas, 27);
		coinAtlas.setString(String.format("%d", dataManager.getCoinCount()));		 
		 	
		longWeaponNumAtlas = CCLabelAtlas.label("%d", "img/number/item_number.png", 7, 10, '0');
		longWeaponNumAtlas.setPosition(CGPoint.ccp(209, 286));
		longWeaponNumAtlas.setAnchorPoint(CGPoint.ccp(1, 0.5f));
		addChild(longWeaponNumAtlas, 28);
		longWeaponNumAtlas.setVisible(false);
		 		
		// # JOYSTICK #
		Joystick joystick = new Joystick();
		// The joystick is tagged with kTagJoystick, so it can be found with getChildByTag.
		addChild(joystick, 50, UILayerEnum.kTagJoystick.tag);
		 		
		// # PAUSE BUTTON SETTING #
		setPauseBtn();
		
		// # START TEXT #
		CCScaleTo scale1 = CCScaleTo.action(0, 3);
		// The whole layer first snaps to scale 3, then after 0.1 s shrinks back to 1 over 0.3 s.
		// The stage intro starts after that, about 0.4 s from init.
		CCDelayTime delay1 = CCDelayTime.action_3(0.1f);
		CCScaleTo scale2 = CCScaleTo.action(0.3f, 1);
		CCCallFunc func1 = CCCallFunc.action(this, "setStartText");
		this.runAction(CCSequence.actions(scale1, delay1, scale2, func1));
		
		// # OBSERVER #
		dataManager.defaultCenter().deleteObserver(this);
		// Removing first keeps a single registration, so re-running init does not make update fire
		// twice for each event.
		dataManager.defaultCenter().addObserver(this);
    }
    
    /**
     * Called through the "activePauseBtn" observer event after the pause menu closes.
     */
    public void activePauseBtn() {
    	pauseBtn.setIsEnabled(true);
    }
    
    /**
     * Wraps the pause item in a CCMenu placed at the origin, so the item's (154, 289) position is
     * in layer coordinates.
     */
    public void setPauseBtn() {
    	pauseBtn  = CCMenuItemImage.item(CCSprite.sprite("img/btn/pause_btn_d.png"),
				CCSprite.sprite("img/btn/pause_btn_u.png"),
				this, "setPause");
		pauseBtn.setPosition(CGPoint.ccp(154, 289));
		CCMenu pauseM = CCMenu.menu(pauseBtn);
		pauseM.setPosition(CGPoint.getZero());
		addChild(pauseM, 26);
    }
    
    /**
     * Intro banner timeline, measured from this call. The black strip and the stage text arrive at
     * 0.5 s, and the text and number hold for 1 s. At about 1.7 s the text flies off to x = 600
     * and then calls stageRemove, which starts the game.
     */
    public void setStartText() {
    	
		CCSprite bg;
		// # LOAD IMAGES -- BACKGROUND #
		bg = new CCSprite();
		bg.setTexture(new CCTexture2D());
		bg.setTextureRect(CGRect.make(0, 0, 480, 70));
		bg.setColor(ccColor3B.ccBLACK);
		bg.setOpacity(160);
		bg.setPosition(CGPoint.ccp(240, -400));
		addChild(bg, 9, UILayerEnum.kTagStageTextBg.tag);

		
		// The strip jumps from y = -400 to the centre in 0.1 s, waits 1 s, then squashes to 20%
		// height over 0.1 s.
		CCSequence seq = CCSequence.actions(
				CCDelayTime.action_3(0.5f),
				CCMoveTo.action(0.1f, CGPoint.ccp(240, 160)),
				CCDelayTime.action_3(1),
				CCScaleBy.action_4(0.1f, 1, 0.2f));
		bg.runAction(seq);
		
		CCSprite bgtext = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("stage_blur.png"));
		// Two frames at 0.2 s each show a blurred title followed by the sharp one.
		CCAnimation ani = CCAnimation.animation("stage", 0.2f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("stage_blur.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("stage_text.png"));
		bgtext.setPosition(CGPoint.ccp(-300, 160));
		
		bgtext.runAction(CCAnimate.action(ani, false));
		
		// The move is copied before it is wrapped in the bounce ease, so the ease drives its own
		// instance.
		CCMoveTo seq1 = CCMoveTo.action(0.1f, CGPoint.ccp(200, 160));
		CCEaseBounceIn move_ease_in = CCEaseBounceIn.action_3(seq1.copy());
		
		CCMoveTo seq5 = CCMoveTo.action(0.1f, CGPoint.ccp(600, 160));
		
		// The closing CCCallFunc is the only thing that calls stageRemove. The game-start flag
		// therefore depends on this sequence running to its end.
		CCSequence seq2 = CCSequence.actions(
				CCDelayTime.action_3(0.5f),
				move_ease_in,
				CCDelayTime.action_3(1), seq5, CCCallFunc.action(this, "stageRemove"));				
		
		bgtext.runAction(seq2);         
		addChild(bgtext, 10, UILayerEnum.kTagStageText.tag);
		
		// The big stage number waits at x = 1340, off screen. It slides to 300 together with the
		// title, then slides back to 1340 and stays there, because stageRemove does not remove it.
		CCLabelAtlas _label = CCLabelAtlas.label("%d","img/number/number_stage.png",45,60,'0');
		_label.setPosition(CGPoint.ccp(1340, 0.5f));
		_label.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		_label.setString(String.format("%d", dataManager.getCurrentLevel()));
	
		CCMoveTo seq3 = CCMoveTo.action(0.1f, CGPoint.ccp(300, 160));
		CCMoveTo seq4 = CCMoveTo.action(0.1f, CGPoint.ccp(1340, 160));
		CCSequence seq6 = CCSequence.actions(
				CCDelayTime.action_3(0.5f),
				seq3,
				CCDelayTime.action_3(1), seq4);				
		_label.runAction(seq6);         
		addChild(_label, 11);
		
		
	}
	
	/**
	 * Ends the intro. It stops any actions still running on the layer, removes the title and its
	 * background by tag, and sets isGameStart. Touch handling waits for that flag.
	 */
	public void stageRemove() {

		this.stopAllActions();
		CCSprite temp;
		temp = (CCSprite) this.getChildByTag(UILayerEnum.kTagStageText.tag);
		if (temp != null) {
			temp.stopAllActions();
			this.removeChild(temp, true);
		}
		
		temp = (CCSprite) this.getChildByTag(UILayerEnum.kTagStageTextBg.tag);
		if (temp != null) {
			temp.stopAllActions();
			this.removeChild(temp, true);
		}
		
		dataManager.setGameStart(true);
	}

	/**
	 * Opens the pause menu as a child of this layer. Nothing happens if the director is already
	 * paused or the player is dead. The button stays disabled until the "activePauseBtn" event
	 * enables it.
	 */
	public void setPause(Object sender) {
			if(!CCDirector.sharedDirector().getIsPaused() && !dataManager.isDie()){
				pauseBtn.setIsEnabled(false);
				SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.button_snd);
				PauseMenuLayer pauseMenuLayer = new PauseMenuLayer();    				
				addChild(pauseMenuLayer, 60, UILayerEnum.kTagPause.tag);
				}
    }
    
	public boolean isButtonEnabled() {
		return buttonEnabled_;
	}
	/**
	 * Only a change in the flag touches the sprite, so repeated calls with the same value do
	 * nothing.
	 */
	public void setButtonEnabled(boolean enabled) {
		if (enabled != buttonEnabled_) {
			buttonEnabled_ = enabled;
			transFormButton.setVisible(enabled);
		}
	}
	/**
	 * Targeted delegate at priority 10 that swallows touches. A touch this method claims by
	 * returning true in ccTouchesBegan is not passed to lower-priority handlers.
	 */
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 10, true);
	}
	
	/**
	 * Starts a wolf transformation when the touch lands in buttonBounds. All of these must hold:
	 * the game has started, the button is enabled, the player is not attacking, a transform is
	 * available and the player is not already the wolf. It returns true only in that case, so
	 * other touches fall through to the joystick and other handlers.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(dataManager.isDie() || CCDirector.sharedDirector().getIsPaused()) return false;
		
		// Converts the touch from view coordinates to GL coordinates, whose origin is the
		// bottom-left, so it can be compared with buttonBounds.
		final int pid = getPid(event);
		CGPoint eventLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(pid), event.getY(pid)));
				
		if (dataManager.isGameStart()) {
			if (buttonEnabled_ && CGRect.containsPoint(buttonBounds, eventLocation)) {						
				if (!dataManager.isOnDashAttack() && !dataManager.isOnAttack()) {
					if (dataManager.isEnableTransform()) {
						if (!dataManager.isWolf()) {
							isButtonPressed_ = true;						
							
							// Uses up the transform and asks the game scene to play the
							// transformation animation. It also refills the wolf timer gauge to
							// full, which updateGage then drains.
							dataManager.setEnableTransform(false);
							
							dataManager.setShowTransformAction(true);
							
							buttonTouchFlg = true;
							
							// Moves the yellow bar to its full position at x = _gageOriginX. Its y
							// value of 284 differs from the 289.5 set in init.
							gageYellowBar.setPosition(CGPoint.ccp(_gageOriginX, 284));
			                
			                dataManager.setWolfCurHP(dataManager.getWolfFullHP());
			                
			                dataManager.setGetFullMoonItem(false);
			                
			                SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.transform_snd);
			                
			                
			                return true;
			            }
					}
				}
			}
		}
		
		return false;
	}
	 
	/**
	 * Clears the pressed state set in ccTouchesBegan and resets the button tint. It claims the
	 * touch only if that touch had started a transformation.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		    	
		if (buttonTouchFlg && !dataManager.isDie() && !CCDirector.sharedDirector().getIsPaused()) {							
			buttonTouchFlg = false;							
			isButtonPressed_ = false;
			
			transFormButton.setColor(new ccColor3B(255, 255, 255));
			
			return true;			
		}
		
		return false;
	}
	
	/**
	 * Same reset as ccTouchesEnded, but it also requires that the game has started.
	 */
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		    	
		if (buttonTouchFlg && !dataManager.isDie() && !CCDirector.sharedDirector().getIsPaused() && dataManager.isGameStart()) {							
			buttonTouchFlg = false;							
			isButtonPressed_ = false;
			
			transFormButton.setColor(new ccColor3B(255, 255, 255));
			
			return true;			
		}
		
		return false;
	}

	
    /**
     * The pointer index is held in the action value's bits from 8 upward, so shifting right by 8
     * extracts it. On SDK 5 and later, Util5 maps that index to a pointer id before the caller
     * reads the coordinates.
     */
    private Integer getPid(MotionEvent event) {
		int action = event.getAction();
		int pid = action >> 8;
		if (Build.VERSION.SDK_INT >= 5) {
			pid = Util5.getPointerId(event, pid);
		}

		return new Integer(pid);
    }
    
    
    /**
     * Per-frame HUD refresh. While the player is alive, the gauges, combo, critical, coins, boxes
     * and items are updated in that order. checkStageClear runs even after death, so that the
     * death branch can fire. Any exception thrown by a step skips the remaining steps for that
     * frame.
     */
    public void updateWithDelta(float aDelta) {
    	try{
    		if (!dataManager.isDie()) {
    			updateGage();
    			checkCombo();
    			checkCritical();
    			checkCoinCount();
    			checkBoxOpen();
    			checkItem();
    		}
    		
    		checkStageClear();
    	}catch(Exception ex){
    	}
    		
    }
    
    /**
     * Weapon numbers 1 to 4 show the item case and the matching icon. Weapon 0 hides everything,
     * and any other value leaves the current display unchanged.
     */
    public void checkItem() {
    	if (dataManager.getWeaponNum() > 0 && dataManager.getWeaponNum() < 5) {
    		updateItemVisible();
    	} else if (dataManager.getWeaponNum() == 0) {
    		item_0.setVisible(false);
    		item_1.setVisible(false);
    		item_2.setVisible(false);
    		item_3.setVisible(false);
    		itemBack.setVisible(false);
    		longWeaponNumAtlas.setVisible(false);
    	}
    }
    
    
    // 무기 번호 1~4 -> kTagItem0~kTagItem3 (25~28)
    public void updateItemVisible() {
    	itemBack.setVisible(true);
    	// Looks up the icon by tag. Weapon numbers 1 to 4 map to tags 25 to 28, which are the
    	// item_0 to item_3 sprites.
    	CCSprite itemSprite = (CCSprite) getChildByTag(dataManager.getWeaponNum() + 24);
    	    	
    	item_0.setVisible(false);
		item_1.setVisible(false);
		item_2.setVisible(false);
		item_3.setVisible(false);
    	
    	if (itemSprite != null) itemSprite.setVisible(true);
    	
    	// Only weapons 3 and 4 show the ammo counter. The counter's text is still refreshed for
    	// every weapon.
    	if (dataManager.getWeaponNum() == 3 || dataManager.getWeaponNum() == 4) {
    		longWeaponNumAtlas.setVisible(true);
    	} else {
    		longWeaponNumAtlas.setVisible(false);
    	}
    	
    	longWeaponNumAtlas.setString(String.format("%d", dataManager.getLongWeaponNum()));
    	
    }
    
    /**
     * Animates one slot each time the opened-box count changes on a box stage. The slot used is
     * the old count, read before it is updated. For example, when the count goes from 0 to 1, slot
     * 0 (tag 17) fades its ball in after 1.2 s. If the count jumps by more than one in a single
     * frame, only one slot is animated.
     */
    public void checkBoxOpen() {
    	if (_oldBoxOpenCount != dataManager.getBoxOpenCount() && !dataManager.isBossStage()) {
			// Must be read before _oldBoxOpenCount is updated below, because the old value is the
			// index of the slot that was just filled.
			CCNode sprite = getChildByTag(_oldBoxOpenCount + UILayerEnum.kTagBoxOpen1.tag);
			
			_oldBoxOpenCount = dataManager.getBoxOpenCount();
			
			CCDelayTime delay = CCDelayTime.action_3(1.2f);
			CCFadeIn fadeIn = CCFadeIn.action_3(0);
			CCSequence seq = CCSequence.actions(delay, fadeIn);
			sprite.runAction(seq);
			
			// The highlight shows over the slot 1 px to the right. After 0.8 s it spins 380
			// degrees while fading in and doubling in size over 0.2 s. It then shrinks back, fades
			// out and calls checkBoxBallMoveUp.
			shinyBoxBall.setVisible(true);
			shinyBoxBall.setPosition(CGPoint.ccp(sprite.getPosition().x + 1, sprite.getPosition().y));
			
			CCDelayTime delay2 = CCDelayTime.action_3(0.8f);
			CCFadeIn fadeIn2 = CCFadeIn.action_3(0.2f);	
			CCScaleBy scale2 = CCScaleBy.action_3(0.2f, 2);							
			CCScaleBy back2 = scale2.reverse();
			
			CCRotateBy rotate = CCRotateBy.action(0.2f, 380f);
			
			CCSpawn spawn = CCSpawn.actions(fadeIn2, scale2, rotate);
			
			CCFadeOut fadeOut2 = CCFadeOut.action_3(0.2f);
			
			CCSequence seq2 = CCSequence.actions(delay2, spawn, back2, fadeOut2, CCCallFunc.action(this, "checkBoxBallMoveUp"));
			
			shinyBoxBall.runAction(seq2);
			
			// TILT INFO SHOW
			if (dataManager.getTiltInfoShowStageNum() >= dataManager.getStoryCurrentStage()) {
				// Shows the tilt hint on each box open while the story stage is at or below the
				// configured hint stage.
				showTiltInfo();
			}
		}
    }
    
    /**
     * Action callback. data is the slot index as an Integer. It hides that slot's ball and
     * launches a looping two-frame effect sprite 100 px upward from the slot.
     */
    public void boxBallMoveUp(Object sender, Object data)
    {
    	CCNode sprite = getChildByTag(((Integer) data).intValue() + UILayerEnum.kTagBoxOpen1.tag);		    	
		sprite.setVisible(false);
		
		CCSprite box_ball = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_boxball_00.png"));
    	box_ball.setPosition(CGPoint.ccp(sprite.getPosition().x, sprite.getPosition().y));
    	
    	CCAnimation ani;
    	ani = CCAnimation.animation("ballMoveUp", 0.05f);
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_boxball_00.png"));
    	ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_boxball_01.png"));
    	box_ball.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));

		CCDelayTime delay = CCDelayTime.action_3(0.05f);		
		// The flying ball stays in the layer after the move, still looping its animation above the
		// visible area.
		CCMoveBy moveUp = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, 100));		
		CCSequence seq = CCSequence.actions(delay, moveUp);
		
		box_ball.runAction(seq);
    	
        addChild(box_ball, 40);	
    }
    
    /**
     * Runs after each box highlight, but acts only when DataManager's total box count is 0.
     * Setting the count to -1 makes this block run once.
     */
    public void checkBoxBallMoveUp() {
    	if (dataManager.getTotalBoxCount() == 0) {
    		dataManager.setTotalBoxCount(-1);
	    	// Staggers the fly-up calls by 0.025 s per box. With 4 open boxes, the calls run at 0,
	    	// 0.025, 0.05 and 0.075 s, and the portal flag is set at 0.1 s, just after the last
	    	// one.
	    	for (int i = 0; i < dataManager.getBoxOpenCount(); i++) {
    			CCDelayTime delay = CCDelayTime.action_3(i * 0.025f);
    			this.runAction(CCSequence.actions(delay, CCCallFuncND.action(this, "boxBallMoveUp", Integer.valueOf(i))));    			
    		}
	    	
	    	CCDelayTime delay2 = CCDelayTime.action_3(dataManager.getBoxOpenCount() * 0.025f);
	    	CCCallFunc portalCreateTime = CCCallFunc.action(this, "portalCreateTime");
	    	this.runAction(CCSequence.actions(delay2, portalCreateTime));
    	}    	
    }
    /**
     * Sets DataManager's portal flag, which is read outside this layer.
     */
    public void portalCreateTime() {
    	dataManager.setPortalCreateTime(true);
    }
    
    /**
     * 화면을 기울이라고 알려주는 가이드 라인 화면 표시
     */
    public void showTiltInfo() {
    	// # ROTATE INFO #
		CCSprite info = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("rotate_00.png"));
		// Three-frame animation at 0.4 s per frame, looped at 200 opacity. After 3.4 s it fades
		// out over 0.1 s, and then the callback below removes it.
		info.setPosition(CGPoint.ccp(240, 195));
		
		CCAnimation ani2;
		ani2 = CCAnimation.animation("tiltInfo", 0.4f);
		ani2.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("rotate_00.png"));
		ani2.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("rotate_01.png"));
		ani2.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("rotate_02.png"));
		
		info.runAction(CCRepeatForever.action(CCAnimate.action(ani2, false)));
		info.setOpacity(200);
				
		
		CCDelayTime delay2 = CCDelayTime.action_3(3.4f);	
		CCFadeOut fadeOut2 = CCFadeOut.action_3(0.1f);	
		
		// The sprite itself is passed as data, so the callback removes exactly this node and its
		// actions.
		CCCallFuncND callback = CCCallFuncND.action(this, "callbackRemoveFromParentAndCleanup", info);
		
		CCSequence seq2 = CCSequence.actions(delay2, fadeOut2, callback);
		
		info.runAction(seq2);				
		
		addChild(info, 40);
    }

    public void callbackRemoveFromParentAndCleanup(Object sender, Object data)
    {
		((CCSprite) data).removeFromParentAndCleanup(true);
    }

    
    /**
     * In game mode 3, reaching 30000 coins unlocks achievement 19 if it is still 0.
     */
    public void checkCoinCount() {
    	if (dataManager.getCoinCount() >= 30000) {
    		if (dataManager.getGameMode() == 3) {
    			if (dataManager.getAchievement_19() == 0) dataManager.clearAchievement(19);
    		}
    	} 
    	
    	// Advances the displayed coin count by one on even frames only. A gain of 10 coins
    	// therefore takes about 20 frames to show in full.
    	if ((dataManager.getOldCoinCount() < dataManager.getCoinCount()) && (_coinCountDelay % 2 == 0)) {
			dataManager.setOldCoinCount(dataManager.getOldCoinCount() + 1);
    		coinAtlas.setString(String.format("%d", dataManager.getOldCoinCount()));
    	}

    	// Wrap-around: 1000 is even, and the next value resets to 0, which is also even. The two
    	// frames at each wrap therefore both advance the display.
    	_coinCountDelay++;
    	if (_coinCountDelay > 1000) {
    		_coinCountDelay = 0;
    	}
    }
    
    /**
     * Sets gauge positions from DataManager each frame. The boss bar, the health bar or wolf-timer
     * bar, and the white flash bar all slide left to hide the missing share behind the case.
     */
    public void updateGage() {
    	if (dataManager.isBossStage()) {
    		// Remaining share of boss HP. The bar's x is 125 minus the missing share of its 172 px
    		// width. For example, at half HP c = 86 and the bar sits at x = 39.
    		float temp = dataManager.getBossHp() / dataManager.getBossFullHp();
    		float c = 172 - (temp * 172);
    		
    		bossGage.setPosition(CGPoint.ccp(125 - c, bossGage.getPosition().y));
    		bossWhiteGage.setPosition(CGPoint.ccp(125 - c, bossGage.getPosition().y));
    	}
    	
    	
    	if (dataManager.isWolf()) {
    		// While the transformation animation plays, isOnTransform stays true, so the wolf
    		// timer is not drained and the bars are left as they are.
    		if (!dataManager.isOnTransform()) {
	    		float temp = 0;
	    		float gageWidth = 0;
	    		
	    		// Wolf form is timed: each frame subtracts the timer speed from wolf HP, and the
	    		// bar follows it. For example, at ratio 0.5 the width is 90 - 45 = 45, so the bar
	    		// moves to 83.5 - 45 = 38.5.
	    		dataManager.setWolfCurHP(dataManager.getWolfCurHP() - dataManager.getWolfUseTimerSpeed());
					    		
	    		temp = dataManager.getWolfCurHP() / dataManager.getWolfFullHP();
	    		
	    		
	    		gageWidth = (gageLength - gageLength * temp);
	    		gageYellowBar.setPosition(CGPoint.ccp(_gageOriginX - gageWidth, gageRedBar.getPosition().y));
	    		gageWhiteBar.setPosition(CGPoint.ccp(_gageOriginX - gageWidth, gageRedBar.getPosition().y));
	    		
	    		// Once the timer drops below zero, the transformation action is requested again.
	    		// The moon gauge is emptied only if the transform did not come from the full-moon
	    		// item.
	    		if (dataManager.getWolfCurHP() < 0) {
	    			dataManager.setShowTransformAction(true);	    				    			
    				
	    			// 풀문을 얻은 상태로 변신한건 아닐때...
	    			if (!dataManager.isGetFullMoonItem())
	    				dataManager.setMoonGageAmount(0);
	    		}
				
				totoGage.setVisible(false);
				wolfGage.setVisible(true);
				
				gageYellowBar.setVisible(true);
				gageRedBar.setVisible(false);
    		}
    	} else {
    		totoGage.setVisible(true);
			wolfGage.setVisible(false);
			
			gageYellowBar.setVisible(false);
			gageRedBar.setVisible(true);
			
			// Pending heal pickups add 20, 40 or 60 percent of full HP, capped at full HP. When
			// more than one is set, only the first in that order applies. All three flags are then
			// cleared, so each heal is applied once.
			if (dataManager.isHpPlus1() || dataManager.isHpPlus2() || dataManager.isHpPlus3()) {
				
				float plusHpAmount = 0f;
				
				if (dataManager.isHpPlus1()) {
					plusHpAmount = dataManager.getCurHP() + (dataManager.getFullHP() * 0.2f);
				} else if (dataManager.isHpPlus2()) {
					plusHpAmount = dataManager.getCurHP() + (dataManager.getFullHP() * 0.4f);
				} else if (dataManager.isHpPlus3()) {
					plusHpAmount = dataManager.getCurHP() + (dataManager.getFullHP() * 0.6f);
				}
				
				if (plusHpAmount > dataManager.getFullHP()) {
					dataManager.setCurHP(dataManager.getFullHP());
				} else {
					dataManager.setCurHP(plusHpAmount);
				}
				
				dataManager.setHpPlus1(false);
				dataManager.setHpPlus2(false);
				dataManager.setHpPlus3(false);
			}
			
    		// Health bar position. For example, 3 HP out of 10 gives ratio 0.3, width 90 - 27 =
    		// 63, and x = 83.5 - 63 = -79.5.
    		float temp = 0;
    		float gageWidth = 0;
    		  		
    		temp = dataManager.getCurHP() / dataManager.getFullHP();
    		 		  		
			gageWidth = (gageLength - gageLength * temp);
			gageRedBar.setPosition(CGPoint.ccp(_gageOriginX - gageWidth, gageRedBar.getPosition().y));
			gageWhiteBar.setPosition(CGPoint.ccp(_gageOriginX - gageWidth, gageRedBar.getPosition().y));
    	}
    	
    	// One-shot damage flash. Clearing the flag first means each hit starts the blink once.
    	// Stopping the earlier blink lets a new hit restart it. The callback hides the bar when
    	// the blink ends.
    	if (dataManager.isDamagedGageBlink()) {
    		dataManager.setDamagedGageBlink(false);
    		
    		gageWhiteBar.setVisible(true);
    		gageWhiteBar.stopAllActions();
    		
    		CCSequence seq = CCSequence.actions(CCBlink.action(0.2f, 4), CCCallFunc.action(this, "whiteGageBlinkFinish"));
    		gageWhiteBar.runAction(seq);	
    	}
    	
    	
    	
    	if (dataManager.isBossDamagedGageBlink()) {
    		dataManager.setBossDamagedGageBlink(false);
    		
    		bossWhiteGage.setVisible(true);
    		bossWhiteGage.stopAllActions();
    		
    		CCSequence seq = CCSequence.actions(CCBlink.action(0.2f, 4), CCCallFunc.action(this, "bossWhiteGageBlinkFinish"));
    		bossWhiteGage.runAction(seq);	
    	}
    }
    
    /**
     * Called at the end of the damage blink, so the white bar does not stay visible after the last
     * blink.
     */
    public void whiteGageBlinkFinish() {
    	gageWhiteBar.setVisible(false);
    }
    
    public void bossWhiteGageBlinkFinish() {
    	bossWhiteGage.setVisible(false);
    }
    
    
    
    /**
     * Handles a change in the combo count. For a combo above 1, it adds combo minus 1 to the
     * score, plus a 50-point bonus at 11, 21 and so on up to 101. It also shows the combo, unlocks
     * the 101-combo achievements and saves a new best combo.
     */
    public void checkCombo() {
    	if ((dataManager.getOldComboCount() != dataManager.getComboCount()) && (dataManager.getComboCount() > 0)) {
    		
    		NLog.d("wolfboy", String.format("# checkCombo # %d, %d", dataManager.getOldComboCount(), dataManager.getComboCount()));
    		
    		// Recording the count first means the score is added once for each change in the
    		// combo, not once per frame.
    		dataManager.setOldComboCount(dataManager.getComboCount());    		
    		
    		dataManager.setAttackCount(dataManager.getComboCount());
    		NLog.d("wolfboy", String.format("# dataManager.attackCount7: %d", dataManager.getAttackCount()));
    		
    		if (dataManager.getComboCount() > 1) {
    			comboSprite.setVisible(true);      			
    			// Example: moving to combo 11 adds 10 here and 50 below, 60 in all. The sprite
    			// then shows 10.
    			dataManager.setScore(dataManager.getScore() + dataManager.getComboCount() - 1);
    			         			
    			
    			if (dataManager.getComboCount() == 11) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 21) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 31) {
    				dataManager.setScore(dataManager.getScore() + 50);    				 				
    			}
    			if (dataManager.getComboCount() == 41) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 51) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 61) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 71) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}
    			if (dataManager.getComboCount() == 81) {
    				dataManager.setScore(dataManager.getScore() + 50);    				 				
    			}
    			if (dataManager.getComboCount() == 91) {
    				dataManager.setScore(dataManager.getScore() + 50);    				
    			}    			
    			if (dataManager.getComboCount() == 101) {
    				dataManager.setScore(dataManager.getScore() + 50);    				    
    			}
    			
    			comboSprite.setCount(dataManager.getComboCount() - 1);
    			
    			
    			// 101콤보 달성 시 게임 모드별 업적
    			if (dataManager.getComboCount() >= 101) {
        			if (dataManager.getGameMode() == 1) {
        				if (dataManager.getAchievement_15() == 0) dataManager.clearAchievement(15);
        			}
        			
        			if (dataManager.getGameMode() == 2) {
        				if (dataManager.getAchievement_21() == 0) dataManager.clearAchievement(21);
        			}
        			
        			if (dataManager.getGameMode() == 3) {
        				if (dataManager.getAchievement_22() == 0) dataManager.clearAchievement(22);
        			}    		
    			}
    			
				// A new best combo is written to the "LocationInfo" preferences at once, so it is
				// kept even if the stage is not completed.
				if (dataManager.getComboCount() > dataManager.getBestComboCount()) {
					dataManager.setBestComboCount(dataManager.getComboCount());
					
					SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
			    	SharedPreferences.Editor prefEdit = pref.edit();
			    	prefEdit.putInt("bestComboCount", dataManager.getBestComboCount());
			    	prefEdit.commit();
				}
    			
    		} 
    	}
    	
    	
    	
    }
    
    /**
     * Handles a one-shot critical flag. It adds 1 to the score, clears the flag and replaces any
     * critical text still on screen, so only one exists at a time.
     */
    public void checkCritical() {
    	if (dataManager.isCriticalDamaged()) {
    		dataManager.setScore(dataManager.getScore() + 1);
    		
    		dataManager.setCriticalDamaged(false);
    		
    		CCSprite temp = (CCSprite) getChildByTag(UILayerEnum.kTagCritical.tag);
			if (temp != null) {
				temp.stopAllActions();
				this.removeChild(temp, true);
			} 
    		
			// Seven frames at 0.07 s, about 0.49 s, with frame 03 held for three steps. The sprite
			// is not removed afterwards; the next critical removes it by tag.
			CCSprite critical = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_00.png"));
			critical.setPosition(CGPoint.ccp(380, 210));
			
			CCAnimation ani;
			ani = CCAnimation.animation("ciritical", 0.07f);
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_00.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_01.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_02.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_03.png"));
			ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("critical_text_04.png"));
			
			
			critical.runAction(CCAnimate.action(ani, false));
			
			addChild(critical, 0, UILayerEnum.kTagCritical.tag);
			
			// Movement: it snaps to x = 480, bounces in to 410 while fading in over 0.18 s, holds
			// 0.21 s, then slides to 580 while fading out over 0.07 s.
			CCDelayTime delay = CCDelayTime.action_3(0.21f);
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(480, 210));
			CCMoveTo move1 = CCMoveTo.action(0.18f, CGPoint.ccp(410, 210));
			CCEaseBounceOut move_ease = CCEaseBounceOut.action_3(move1.copy());
			CCFadeIn fade_in = CCFadeIn.action_3(0.18f);
			CCFadeOut fade_out = CCFadeOut.action_3(0.07f);            
			CCMoveTo move2 = CCMoveTo.action(0.07f, CGPoint.ccp(580, 210));
			CCSpawn spawn = CCSpawn.actions(move_ease, fade_in);
			CCSpawn spawn2 = CCSpawn.actions(fade_out, move2);
			
			CCSequence seq = CCSequence.actions(move0, spawn, delay, spawn2);
			
			critical.runAction(seq);			
			
			// Bumps achievement counter 3 for each critical hit.
			dataManager.updateAchievementElementCount(3);			
    	}
    }
    
    
    /**
     * Runs on the "showNewAchievement" observer event. It replaces any banner still showing,
     * slides the new one in from the left edge to x = 79, holds it 2 s, and then moves it off to x
     * = -100 while it fades.
     */
    public void showNewAchievement() {
    	CCSprite temp = (CCSprite) getChildByTag(UILayerEnum.kTagNewAchievement.tag);
		if (temp != null) {
			temp.stopAllActions();
			this.removeChild(temp, true);
		} 
		
		CCSprite achievement = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("achievement_00.png"));
		achievement.setPosition(CGPoint.ccp(380, 210));
		
		CCAnimation ani;
		ani = CCAnimation.animation("achievement", 0.26f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("achievement_00.png"));
				
		
		achievement.runAction(CCAnimate.action(ani, false));
		// This position overrides the one set above, so the banner starts at the left edge. move0
		// then sets the same point again.
		achievement.setPosition(CGPoint.ccp(0, 240));
		addChild(achievement, 0, UILayerEnum.kTagNewAchievement.tag);
		
		
		CCDelayTime delay = CCDelayTime.action_3(2f);
		CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(0, 240));
		CCMoveTo move1 = CCMoveTo.action(0.18f, CGPoint.ccp(79, 240));
		CCEaseBounceOut move_ease = CCEaseBounceOut.action_3(move1.copy());
		CCFadeIn fade_in = CCFadeIn.action_3(0.18f);
		CCFadeOut fade_out = CCFadeOut.action_3(0.07f);            
		CCMoveTo move2 = CCMoveTo.action(0.07f, CGPoint.ccp(-100, 240));
		CCSpawn spawn = CCSpawn.actions(move_ease, fade_in);
		CCSpawn spawn2 = CCSpawn.actions(fade_out, move2);
		
		CCSequence seq = CCSequence.actions(move0, spawn, delay, spawn2);
		
		achievement.runAction(seq);	
    }
    
    /**
     * Handles two outcomes. On stage clear, it adds the clear bonus, advances the level and stage,
     * and starts the clear banner and achievement checks. On death, it records the final score,
     * reloads the saved data and schedules the game-over scene. Each branch is latched, so it runs
     * once.
     */
    public void checkStageClear() {
    	if (dataManager.isStageClear() && !_stageClear && !dataManager.isDie()) {
    		NLog.d("wolfboy", "## STAGE CLEAR ##");
			_stageClear = true;
			
			
			// Clear bonus: round(curHP × 10) plus 100 per story stage, taken before the stage is
			// advanced. For example, 7.5 HP on stage 3 gives 75 + 300 = 375.
			dataManager.setScore(dataManager.getScore() + Math.round(dataManager.getCurHP()*10) + (dataManager.getStoryCurrentStage() * 100));
			
			
			
			// The level is raised before the achievement checks, so the thresholds below test the
			// new level. For example, clearing level 10 makes it 11, which unlocks achievement 4
			// in mode 1.
			dataManager.setCurrentLevel(dataManager.getCurrentLevel() + 1);	
			dataManager.setStoryCurrentStage(dataManager.getStoryCurrentStage() + 1);
			 			
 			if (dataManager.isWolf()) dataManager.setMoonGageAmount(0);
 			
			showClearText();
			
			// # ACHIEVEMENT BEGIN #
 			
			if (dataManager.getCurHP() == dataManager.getFullHP()) {
				if (dataManager.getAchievement_2() == 0) dataManager.clearAchievement(2);
			}
	    	
	    	if (dataManager.getCurrentLevel() >= 11) {
	    		if (dataManager.getGameMode() == 1) {
	    			if (dataManager.getAchievement_4() == 0) dataManager.clearAchievement(4);
	    		}
	    	}
	    	
	    	if (dataManager.getCurrentLevel() >= 21) {
	    		if (dataManager.getGameMode() == 2) {
	    			if (dataManager.getAchievement_14() == 0) dataManager.clearAchievement(14);
	    		}
	    	}
	    	if (dataManager.getCurrentLevel() >= 31) {
	    		if (dataManager.getGameMode() == 3) {
	    			if (dataManager.getAchievement_20() == 0) dataManager.clearAchievement(20);
	    		}
	    	}	
	    	//적을 죽이지 않고 깰 경우
	    	if (!dataManager.isKillEnemy()) {
	    		if (dataManager.getAchievement_10() == 0) dataManager.clearAchievement(10);
	    	}	    	
	    	//아이템 큐브를 깨지 않고 깰 경우
	    	if (!dataManager.isBrokenItemCube() && dataManager.getCurrentLevel() > 2) {
	    		if (dataManager.getAchievement_8() == 0) dataManager.clearAchievement(8);
	    	}	    	
	    	//모든 스텟을 업그레이드한경우
	    	if (dataManager.getCurrentLevel() >= 6) {
	    		// Sum of the six upgrade levels. Only a sum of exactly 6 unlocks the mode's
	    		// achievement.
	    		int upgradeLevel = dataManager.getHealthUpgrade() + dataManager.getSpeedUpgrade() + dataManager.getPowerUpgrade() + dataManager.getMoonTransformGageUpgrade() + dataManager.getTransformTimeSpeedUpgrade() + dataManager.getWolfPowerUpgrade();
		    	if (upgradeLevel == 6) {
		    		if (dataManager.getGameMode() == 1) {
		    			if (dataManager.getAchievement_23() == 0) dataManager.clearAchievement(23);
		    		}
		    		if (dataManager.getGameMode() == 2) {
		    			if (dataManager.getAchievement_24() == 0) dataManager.clearAchievement(24);
		    		}
		    		if (dataManager.getGameMode() == 3) {
		    			if (dataManager.getAchievement_25() == 0) dataManager.clearAchievement(25);
		    		}
		    	}
	    	}
	    	
			// # ACHIEVEMENT END #
    	} else if (dataManager.isDie() && !_isDie && !dataManager.isStageClear()) {
    		// The end score and stage must be recorded before restoreData, which overwrites the
    		// score with the saved value.
    		dataManager.setEndScore(dataManager.getScore());
    		dataManager.setEndStageNum(dataManager.getCurrentLevel());
    		
    		// Rolls coins, score, moon gauge and upgrades back to the values saved in preferences.
    		restoreData();
			
    		_isDie = true;
			
			gageYellowBar.setVisible(false);
			gageRedBar.setVisible(false);
				
				
			// A full-screen black overlay at 150 opacity. It snaps to transparent and fades in
			// over 1.5 s, above everything else at z 105.
			CCSprite bgBlack = new CCSprite();
			bgBlack.setTexture(new CCTexture2D());
			bgBlack.setTextureRect(CGRect.make(0, 0, 480, 320));
			bgBlack.setColor(ccColor3B.ccBLACK);
			bgBlack.setOpacity(150);
			bgBlack.setPosition(CGPoint.ccp(240, 160));
			CCFadeOut fadeOutBgBlack = CCFadeOut.action_3(0);
			CCFadeIn fadeInBgBlack = CCFadeIn.action_3(1.5f);
			CCSequence seqBgBlack = CCSequence.actions(fadeOutBgBlack, fadeInBgBlack);
			bgBlack.runAction(seqBgBlack);
			addChild(bgBlack, 105);
				
			// The scene changes after 1 s, while the overlay is still fading in.
			CCDelayTime gotoGameOverSceneDelay = CCDelayTime.action_3(1f);
			this.runAction(CCSequence.actions(gotoGameOverSceneDelay, CCCallFunc.action(this, "gotoGameOverScene")));
    	}
    	
    }
    
    /**
     * Replaces the running scene with the game-over screen using a 0.5 s fade.
     */
    public void gotoGameOverScene() {
    	GameOverScene gameOverScene = new GameOverScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, gameOverScene));
    }
    
    
    
    /**
     * Plays the clear sound and asks for vibration pattern 7. It then pops a dark strip and the
     * spinning "clear" sprite, and calls gotoUpgrade about 1.5 s later.
     */
    public void showClearText()
    {
    	dataManager.setVibrationNum(7);
    	SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.clear_snd);
    	
		CCSprite bg;
		// # LOAD IMAGES -- BACKGROUND #
		bg = new CCSprite();
		bg.setTexture(new CCTexture2D());
		bg.setTextureRect(CGRect.make(0, 0, 480, 80));
		bg.setColor(ccColor3B.ccBLACK);
		bg.setOpacity(160);
		bg.setPosition(CGPoint.ccp(240, -400));
		
		CCDelayTime delay4 = CCDelayTime.action_3(0.20f);
		CCMoveTo seq6 = CCMoveTo.action(0, CGPoint.ccp(240, 173));
		// The strip appears after 0.2 s at 20% scale and grows to full size in 0.07 s.
		CCScaleTo scale4 = CCScaleTo.action(0, 0.2f, 0.2f);
		CCScaleTo scale5 = CCScaleTo.action(0.07f, 1, 1);
		CCSequence seq5 = CCSequence.actions(delay4, scale4, seq6, scale5);	
		bg.runAction(seq5);
		
    	addChild(bg, 49);	
    	
    	clearSprite.setVisible(true);
    	// After 0.17 s, the clear sprite jumps to the centre at scale 4. It spins once while
    	// easing down to 0.8 over 0.2 s, pops to 1.4 and settles at 1. It then waits 1 s before
    	// the scene change.
    	CCDelayTime delay = CCDelayTime.action_3(0.17f);
    	CCMoveTo seq1 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
    	CCScaleTo seq2 = CCScaleTo.action(0, 4);
    	
    	CCScaleTo scale2 = CCScaleTo.action(0.2f, 0.8f);
    	CCRotateBy rotate = CCRotateBy.action(0.2f, 360);
    	CCEaseIn scale_ease = CCEaseIn.action_3(scale2.copy(), 4f);
    			
    	CCSpawn spawn = CCSpawn.actions(scale_ease, rotate);
    	
    	CCScaleTo scale3 = CCScaleTo.action(0.1f, 1.4f);
    	scale4 = CCScaleTo.action(0.05f, 1);
    	
    	
    	CCDelayTime delay6 = CCDelayTime.action_3(1f);
    	
    	CCSequence seq7 = CCSequence.actions(delay, seq1, seq2, spawn, scale3, scale4, delay6, CCCallFunc.action(this, "gotoUpgrade"));
    	clearSprite.runAction(seq7);
    }
    
    
    /**
     * Releases sounds, commits achievements and pushes data through HspController. Below level 101
     * it resets the per-stage state and opens the upgrade scene; otherwise it opens the ending
     * scene.
     */
    public void gotoUpgrade() {    	    	
    	SoundEngine.sharedEngine().realesAllSounds();

		DataManager.sharedManager().commitAchievementData();
		HspController.executeUnlockAchievementAction(false);
		HspController.pushMyDataToHSP();

    	if (dataManager.getCurrentLevel() < 101) {
    		UpgradeScene upgradeScene = new UpgradeScene();
    		
    		dataManager.setOldMoonGageAmount(0);
    		dataManager.setKillCount(0);
    		dataManager.setMoonkDieForPortalOpen(false);
    		// The stage-clear flag is set after init, so whatever init resets, the upgrade scene
    		// sees the stage as cleared.
    		dataManager.init();
    		dataManager.setStageClear(true);
    		
    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, upgradeScene));
    	} else {
    		EndingScene endingScene = new EndingScene();
    		
    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, endingScene));
    		
    	}
        
    }
    
    
    /**
     * Commits achievement data, then returns to the menu scene with a 0.5 s fade.
     */
    public void gotoMain() {  
    	DataManager.sharedManager().commitAchievementData();
    	
    	// # STAGE CHANGE : MAINSCENE #    	
    	MenuScene mainScene = new MenuScene();
		
    	CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f, mainScene));
    }
    
    
    /**
     * Reloads the persisted progress from the "LocationInfo" preferences. A missing key falls back
     * to 0.
     */
    public void restoreData() {
      	 SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
      	 dataManager.setCoinCount(pref.getInt("coinCount", 0));
      	 dataManager.setMoonGageAmount(pref.getFloat("moonGageAmount", 0));
      	 dataManager.setScore(pref.getInt("score", 0));
      	 dataManager.setHealthUpgrade(pref.getInt("healthUpgrade", 0));
      	 dataManager.setSpeedUpgrade(pref.getInt("speedUpgrade", 0));
      	 dataManager.setPowerUpgrade(pref.getInt("powerUpgrade", 0));
      	 dataManager.setMoonTransformGageUpgrade(pref.getInt("moonTransformGageUpgrade", 0));
      	 dataManager.setTransformTimeSpeedUpgrade(pref.getInt("transformTimeSpeedUpgrade", 0));
      	 dataManager.setWolfPowerUpgrade(pref.getInt("wolfPowerUpgrade", 0));
      	 
      	 // Sets the "old" values equal to the restored ones, so the coin counter does not count up
      	 // to the reloaded total.
      	 dataManager.setOldMoonGageAmount(Math.round(dataManager.getMoonGageAmount()));
      	 dataManager.setOldCoinCount(dataManager.getCoinCount());
    }
	
    

	/**
	 * The observer payload is treated as a String event name. Names other than the two handled
	 * here are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		String event = (String) data;
		if ("activePauseBtn".equals(event)) {
			activePauseBtn();
		} else if ("showNewAchievement".equals(event)) {
			showNewAchievement();
		}
		
	}
	
	@Override
	public void visit(GL10 gl) {
		// Turns on back-face culling with counter-clockwise front faces only while this layer and
		// its children draw. It is switched off afterwards, so later drawing is not culled.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);			

		super.visit(gl);
		
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
