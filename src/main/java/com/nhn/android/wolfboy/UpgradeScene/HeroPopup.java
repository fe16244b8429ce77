/*
 * Builds an upgrade panel for three hero stats (health, speed, power). Each stat has a ten-segment
 * gauge, a per-level coin cost read from a plist, and an up button. Pressing a button records
 * which stat is pending and slides a confirmation popup into view. The popup's answer comes back
 * as a "confirmYes" or "confirmNo" message through the DataManager notification center, which this
 * sprite observes. A yes spends the coins and raises that level in DataManager, then update()
 * redraws the gauges, costs and buttons. Several flags keep input to one confirmation at a time.
 */
package com.nhn.android.wolfboy.UpgradeScene;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class HeroPopup extends CCSprite implements Observer {

	DataManager dataManager;

	/**
	 * The pending stat: set by the matching button handler, and all three cleared by confirmYes or
	 * confirmNo. confirmYes checks them in health, speed, power order.
	 */
	boolean _isHealthUpWait, _isSpeedUpWait, _isPowerUpWait;
	/**
	 * _isConfirmPopup is true from showConfirmPopup until confirmPopupFinish. _isConfirmPopupMove
	 * is true only while the slide-in action runs, until confirmPopupMoveFinish clears it.
	 */
	boolean _isConfirmPopup, _isConfirmPopupMove;
	/**
	 * Set through onMoveMenu; while true, the up-button handlers ignore presses.
	 */
	boolean _isMove;
	
	ConfirmPopup confirmPopup;
	
	CCLabelAtlas healthCostAtlas;
	CCLabelAtlas speedCostAtlas;
	CCLabelAtlas powerCostAtlas;
	
	CCMenuItem healthUpBtn;
	CCMenuItem speedUpBtn;
	CCMenuItem powerUpBtn;

	UpgradeLayer upLayer;

	public CCMenuItem getHealthUpBtn() {
		return healthUpBtn;
	}

	public CCMenuItem getSpeedUpBtn() {
		return speedUpBtn;
	}

	public CCMenuItem getPowerUpBtn() {
		return powerUpBtn;
	}

	public HeroPopup() {
		setTexture(new CCTexture2D());
		initHero();
	}

	public void initHero() {
		dataManager = DataManager.sharedManager();
		CCSprite tempSprite;

		NLog.d("wolfboy", "# heroPopup #");
		// 배경 깔아주기
		tempSprite = CCSprite.sprite("img/upgrade/pop_upgrade_bg.png");
		tempSprite.setPosition(CGPoint.ccp(0, 0));
		addChild(tempSprite, 0);

		tempSprite = CCSprite.sprite("img/upgrade/health_icon.png");
		tempSprite.setPosition(CGPoint.ccp(-132.5f, 68.5f));
		addChild(tempSprite, 1);

		tempSprite = CCSprite.sprite("img/upgrade/speed_icon.png");
		tempSprite.setPosition(CGPoint.ccp(-132.5f, 1.5f));
		addChild(tempSprite, 1);

		tempSprite = CCSprite.sprite("img/upgrade/power_icon.png");
		tempSprite.setPosition(CGPoint.ccp(-132.5f, -65.5f));
		addChild(tempSprite, 1);

		tempSprite = CCSprite.sprite("img/upgrade/health_text.png");
		tempSprite.setPosition(CGPoint.ccp(-60.5f, 77.0f));
		addChild(tempSprite, 1);

		tempSprite = CCSprite.sprite("img/upgrade/speed_text.png");
		tempSprite.setPosition(CGPoint.ccp(-60.5f, 10));
		addChild(tempSprite, 1);

		tempSprite = CCSprite.sprite("img/upgrade/power_text.png");
		tempSprite.setPosition(CGPoint.ccp(-60.5f, -57));
		addChild(tempSprite, 1);

		float orangGage = -94;
		// Tags 0-9 are health segments, 10-19 speed and 20-29 power, and update() finds them by
		// these tags. Each segment sits 18 units right of the previous one, e.g. i=3 gives x = -94
		// + 54 = -40.
		for (int i = 0; i < 10; i++) {
			orangGage = -94;
			tempSprite = CCSprite.sprite("img/upgrade/yellow_gauge.png");
			tempSprite.setPosition(CGPoint.ccp(orangGage + i * 18, 56));
			tempSprite.setVisible(false);
			addChild(tempSprite, 1, i);

			tempSprite = CCSprite.sprite("img/upgrade/orange_gauge.png");
			tempSprite.setPosition(CGPoint.ccp(orangGage + i * 18, -11));
			tempSprite.setVisible(false);
			addChild(tempSprite, 1, i + 10);

			tempSprite = CCSprite.sprite("img/upgrade/red_gauge.png");
			tempSprite.setPosition(CGPoint.ccp(orangGage + i * 18, -78));
			tempSprite.setVisible(false);
			addChild(tempSprite, 1, i + 20);
		}

		// 코스트를 표시하기 위한 pList상에서 레벨별 코스트를 가져온다
		HashMap<String, Object> dict = PlistParser
				.parse("objectTexture/16bit/UpgradeProperty.plist");

		// The key is the stat prefix, " - " and the current level, e.g. "hpCost - 2". A level with
		// no such key in the plist shows a cost of 0.
		int healthCost = 0;
		if (dict.get("hpCost - " + dataManager.getHealthUpgrade()) != null) {
			healthCost = (Integer) dict.get("hpCost - "
					+ dataManager.getHealthUpgrade());
		}

		int powerCost = 0;
		if (dict.get("powerCost - " + dataManager.getPowerUpgrade()) != null) {
			powerCost = (Integer) dict.get("powerCost - "
					+ dataManager.getPowerUpgrade());
		}

		int speedCost = 0;
		if (dict.get("speedCost - " + dataManager.getSpeedUpgrade()) != null) {
			speedCost = (Integer) dict.get("speedCost - "
					+ dataManager.getSpeedUpgrade());
		}

		// Number labels drawn from a digit atlas of 10x14 cells starting at '0'. Z-order 101 keeps
		// them above the icons and gauges.
		healthCostAtlas = CCLabelAtlas.label("%d",
				"img/number/score_number.png", 10, 14, '0');
		healthCostAtlas.setPosition(CGPoint.ccp(53.0f, 77.0f));
		healthCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		addChild(healthCostAtlas, 101);
		healthCostAtlas.setString(Integer.toString(healthCost));

		speedCostAtlas = CCLabelAtlas.label("%d",
				"img/number/score_number.png", 10, 14, '0');
		speedCostAtlas.setPosition(CGPoint.ccp(53.0f, 10));
		speedCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		addChild(speedCostAtlas, 101);
		speedCostAtlas.setString(Integer.toString(speedCost));

		powerCostAtlas = CCLabelAtlas.label("%d",
				"img/number/score_number.png", 10, 14, '0');
		powerCostAtlas.setPosition(CGPoint.ccp(53.0f, -57));
		powerCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		addChild(powerCostAtlas, 101);
		powerCostAtlas.setString(Integer.toString(powerCost));

		// 업그레이드
		healthUpBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/up_btn.png"),
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this,
				"healthUp");

		healthUpBtn.setPosition(CGPoint.ccp(115.5f, 66.0f));
		// Each button gets its own menu placed at the origin, so the item's position is relative
		// to this popup. The selector string names the handler that is called with the item as
		// sender.
		CCMenu healthMenu = CCMenu.menu(healthUpBtn);
		healthMenu.setPosition(CGPoint.zero());
		addChild(healthMenu, 101);

		speedUpBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/up_btn.png"),
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this,
				"speedUp");

		speedUpBtn.setPosition(CGPoint.ccp(115.5f, -1.0f));
		CCMenu speedMenu = CCMenu.menu(speedUpBtn);
		speedMenu.setPosition(CGPoint.zero());
		addChild(speedMenu, 101);

		powerUpBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/up_btn.png"),
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this,
				"powerUp");

		powerUpBtn.setPosition(CGPoint.ccp(115.5f, -68.0f));
		CCMenu powerMenu = CCMenu.menu(powerUpBtn);
		powerMenu.setPosition(CGPoint.zero());
		addChild(powerMenu, 101);
		
		// The confirm popup is added above everything else (z 200) and parked hidden at y -250.
		// showConfirmPopup slides it up to y -2.
		confirmPopup = new ConfirmPopup();
		confirmPopup.setPosition(CGPoint.ccp(0, -450));
		confirmPopup.setVisible(true);
		addChild(confirmPopup, 200);

		confirmPopup.setPosition(CGPoint.ccp(0, -250));
		confirmPopup.setVisible(false);

		update();

		// Removing before adding keeps a single registration if initHero runs again on this
		// instance, so each message is handled once.
		dataManager.defaultCenter().deleteObserver(this);
		dataManager.defaultCenter().addObserver(this);
	}

	/**
	 * Ignored when the button is hidden (unaffordable or maxed), while a confirmation is shown or
	 * sliding, while the menu moves, or while DataManager reports its own confirm popup. The
	 * number passed to showExplain picks the text: 1 health, 2 speed, 3 power.
	 */
	public void healthUp(Object sender) {
		if (healthUpBtn.getVisible() && !_isConfirmPopup && !_isMove
				&& !_isConfirmPopupMove && !dataManager.isOnConfirmPopup()) {
			NLog.d("wolfboy", "healthUp");

			_isHealthUpWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(1);
		}
	}

	public void speedUp(Object sender) {
		if (speedUpBtn.getVisible() && !_isConfirmPopup && !_isMove
				&& !_isConfirmPopupMove && !dataManager.isOnConfirmPopup()) {
			NLog.d("wolfboy", "speedUp");

			_isSpeedUpWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(2);
		}
	}

	public void powerUp(Object sender) {
		if (powerUpBtn.getVisible() && !_isConfirmPopup && !_isMove
				&& !_isConfirmPopupMove && !dataManager.isOnConfirmPopup()) {
			NLog.d("wolfboy", "powerUp");

			_isPowerUpWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(3);
		}
	}

	/**
	 * Acts only after a button press opened the popup. Costs are looked up for the current levels
	 * before they are raised, so the coins spent match the cost on screen. For example, health at
	 * level 2 charges "hpCost - 2" and moves to level 3.
	 */
	public void confirmYes() {
		if (_isConfirmPopup
				&& (_isHealthUpWait || _isSpeedUpWait || _isPowerUpWait)
				&& !dataManager.isOnConfirmPopup()) {
			HashMap<String, Object> dict = PlistParser
					.parse("objectTexture/16bit/UpgradeProperty.plist");

			int healthCost = 0;
			if (dict.get("hpCost - " + dataManager.getHealthUpgrade()) != null) {
				healthCost = (Integer) dict.get("hpCost - "
						+ dataManager.getHealthUpgrade());
			}

			int powerCost = 0;
			if (dict.get("powerCost - " + dataManager.getPowerUpgrade()) != null) {
				powerCost = (Integer) dict.get("powerCost - "
						+ dataManager.getPowerUpgrade());
			}

			int speedCost = 0;
			if (dict.get("speedCost - " + dataManager.getSpeedUpgrade()) != null) {
				speedCost = (Integer) dict.get("speedCost - "
						+ dataManager.getSpeedUpgrade());
			}

			if (_isHealthUpWait) {
				dataManager.setCoinCount(dataManager.getCoinCount()
						- healthCost);
				dataManager.setHealthUpgrade(dataManager.getHealthUpgrade() + 1);
			} else if (_isSpeedUpWait) {
				dataManager.setCoinCount(dataManager.getCoinCount() - speedCost);
				dataManager.setSpeedUpgrade(dataManager.getSpeedUpgrade() + 1);
			} else if (_isPowerUpWait) {
				dataManager.setCoinCount(dataManager.getCoinCount() - powerCost);
				dataManager.setPowerUpgrade(dataManager.getPowerUpgrade() + 1);
			}

			_isHealthUpWait = false;
			_isSpeedUpWait = false;
			_isPowerUpWait = false;

			// The popup exits upward to y 300 and jumps back instantly to the parked y -250. Then
			// confirmPopupFinish re-enables the buttons.
			CCMoveTo move1 = CCMoveTo.action(0.1f, CGPoint.ccp(0, 300));// 확인 팝업을
																		// 위로 올린다
			CCMoveTo move2 = CCMoveTo.action(0.0f, CGPoint.ccp(0, -250));
			CCSequence seq = CCSequence.actions(move1, move2,
					CCCallFunc.action(this, "confirmPopupFinish"));

			confirmPopup.runAction(seq);

			// Redraws gauges and costs from the new levels. The "coinUpdate" message lets other
			// observers redraw the coin total.
			update();
			dataManager.defaultCenter().notifyObservers("coinUpdate");
		}
	}

	/**
	 * Ignored while the popup is still sliding in. Slides the popup down to y -300 without
	 * charging anything.
	 */
	public void confirmNo() {
		if (_isConfirmPopup && !_isConfirmPopupMove
				&& !dataManager.isOnConfirmPopup()) {
			_isHealthUpWait = false;
			_isSpeedUpWait = false;
			_isPowerUpWait = false;

			CCMoveTo move = CCMoveTo.action(0.1f, CGPoint.ccp(0, -300));
			CCSequence seq = CCSequence.actions(move,
					CCCallFunc.action(this, "confirmPopupFinish"));
			confirmPopup.runAction(seq);
		}
	}

	/**
	 * Does nothing while DataManager reports its own confirm popup open. Otherwise it re-enables
	 * the buttons, clears _isConfirmPopup, hides the popup and tells observers that the play
	 * button may be enabled.
	 */
	public void confirmPopupFinish() {
		if (!dataManager.isOnConfirmPopup()) {
			NLog.d("wolfboy", "# confirmPopupFinish 0 #");
			menuActive(true);

			_isConfirmPopup = false;
			confirmPopup.setVisible(false);
			dataManager.defaultCenter().notifyObservers("togglePlayBtnYes");
		}
	}

	/**
	 * Disables the buttons and tells observers to disable the play button before the 0.12 s slide.
	 * _isConfirmPopupMove blocks a second call, and confirmNo, until confirmPopupMoveFinish clears
	 * it.
	 */
	public void showConfirmPopup() {
		if (!_isConfirmPopupMove) {
			menuActive(false);

			_isConfirmPopupMove = true;
			dataManager.defaultCenter().notifyObservers("togglePlayBtnNo");
			confirmPopup.setVisible(true);
			_isConfirmPopup = true;

			CCMoveTo move = CCMoveTo.action(0.12f, CGPoint.ccp(0, -2));
			CCSequence seq = CCSequence.actions(move,
					CCCallFunc.action(this, "confirmPopupMoveFinish"));
			confirmPopup.runAction(seq);
		}
	}
	
	/**
	 * Enabling controls menu selection, which is separate from the visibility that the up handlers
	 * check.
	 */
	public void menuActive(boolean isEnble) {
		healthUpBtn.setIsEnabled(isEnble);
		speedUpBtn.setIsEnabled(isEnble);
		powerUpBtn.setIsEnabled(isEnble);
	}

	public void confirmPopupMoveFinish() {
		_isConfirmPopupMove = false;
	}

	public void onMoveMenu(boolean isEnble) {
		_isMove = isEnble;
	}

	/**
	 * Shows the first N segments of each gauge, where N is that stat's level. For example, speed
	 * level 4 shows tags 10 through 13.
	 */
	public void update() {
		CCSprite tempSprite;

		for (int i = 0; i < dataManager.getHealthUpgrade(); i++) {
			// 네모 게이지 하나씩 차오르도록하는 i 부분까지 넣어줬다.
			tempSprite = (CCSprite) getChildByTag(i);
			tempSprite.setVisible(true);
		}

		for (int i = 0; i < dataManager.getSpeedUpgrade(); i++) {
			// 네모 게이지 하나씩 차오르도록하는 i 부분까지 넣어줬다.
			tempSprite = (CCSprite) getChildByTag(i + 10);
			tempSprite.setVisible(true);
		}

		for (int i = 0; i < dataManager.getPowerUpgrade(); i++) {
			// 네모 게이지 하나씩 차오르도록하는 i 부분까지 넣어줬다.
			tempSprite = (CCSprite) getChildByTag(i + 20);
			tempSprite.setVisible(true);
		}
		// //////////////////여기까지가 업그레이드 게이지 소스 작업///////////////////

		// Plist상에서 각 업그레이드 항목별=코스트룰 가지고온다 =근데 그게 계속해서 level을 up하게 되면 가지고
		// 있는 코인
		// 보다 이제 애초에 업그레이드 버튼을 안보이게 하기위해서 플리스트상에서 먼저 코스트를 가지고와서 보이게
		// 할지 안할지를
		// 결정하는 소스 집어 넣기
		HashMap<String, Object> dict = PlistParser
				.parse("objectTexture/16bit/UpgradeProperty.plist");

		// Costs are read for the current level, which is the level the next upgrade will charge.
		int healthCost = 0;
		if (dict.get("hpCost - " + dataManager.getHealthUpgrade()) != null) {
			healthCost = (Integer) dict.get("hpCost - "
					+ dataManager.getHealthUpgrade());
		}

		int powerCost = 0;
		if (dict.get("powerCost - " + dataManager.getPowerUpgrade()) != null) {
			powerCost = (Integer) dict.get("powerCost - "
					+ dataManager.getPowerUpgrade());
		}

		int speedCost = 0;
		if (dict.get("speedCost - " + dataManager.getSpeedUpgrade()) != null) {
			speedCost = (Integer) dict.get("speedCost - "
					+ dataManager.getSpeedUpgrade());
		}

		healthCostAtlas.setString(Integer.toString(healthCost));
		speedCostAtlas.setString(Integer.toString(speedCost));
		powerCostAtlas.setString(Integer.toString(powerCost));

		// 돈이 업글비용보다 적거나 업그레이드가 10번까지 다되어있을때는 버튼을 setVisible을 false로 해준다
		if (dataManager.getCoinCount() < healthCost
				|| dataManager.getHealthUpgrade() >= 10) {
			// Hidden when coins are below the cost or the stat has reached level 10; at level 10
			// the cost label is hidden too. For example, 80 coins against a cost of 100 hides the
			// button but still shows 100.
			healthUpBtn.setVisible(false);
			if (dataManager.getHealthUpgrade() >= 10) {
				healthCostAtlas.setVisible(false);
			}
		}

		if (dataManager.getCoinCount() < speedCost
				|| dataManager.getSpeedUpgrade() >= 10) {
			speedUpBtn.setVisible(false);
			if (dataManager.getSpeedUpgrade() >= 10) {
				speedCostAtlas.setVisible(false);
			}
		}

		if (dataManager.getCoinCount() < powerCost
				|| dataManager.getPowerUpgrade() >= 10) {
			powerUpBtn.setVisible(false);
			if (dataManager.getPowerUpgrade() >= 10) {
				powerCostAtlas.setVisible(false);
			}
		}
		// Stores the current moon gauge amount, truncated to int, as the old amount.
		dataManager.setOldMoonGageAmount((int)dataManager.getMoonGageAmount());
	}

	/**
	 * Handles messages from the shared notification center and ignores any except the two confirm
	 * answers. The payload is cast to String, so a non-String payload would throw here.
	 */
	@Override
	public void update(Observable observable, Object data) {
		String msg = (String) data;

		if ("confirmYes".equals(msg)) {
			confirmYes();
		} else if ("confirmNo".equals(msg)) {
			confirmNo();
		}

	}
	
	/**
	 * Turns on back-face culling, with counter-clockwise front faces, while this node and its
	 * children draw. It then turns culling off so later nodes draw without it.
	 */
	@Override
	public void visit(GL10 gl) {
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);

		super.visit(gl);

		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
