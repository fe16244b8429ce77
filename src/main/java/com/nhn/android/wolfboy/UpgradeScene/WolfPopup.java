/*
 * Builds an upgrade panel for three stats (moon transform gauge, transform time speed, wolf
 * power), each with ten gauge pips, a cost label read from a plist by current level, and an up
 * button. Pressing a button marks that stat as pending, disables the buttons and slides a
 * ConfirmPopup into view. The answer comes back through the DataManager notification center as
 * "confirmYes" or "confirmNo" and is routed by the Observer callback. A yes spends coins, raises
 * the level and refreshes the panel. Both answers slide the popup away and end in
 * confirmPopupFinish, which re-enables the buttons.
 */
package com.nhn.android.wolfboy.UpgradeScene;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFuncN;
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

public class WolfPopup extends CCSprite implements Observer
{
	/**
	 * Shared DataManager singleton that holds upgrade levels, coin count, the confirm-popup state
	 * and the notification center used for every message here.
	 */
	DataManager dataManager;
	
	CCMenuItem moonTransformGageUpBtn;
	CCMenuItem transformTimeUpBtn;
	CCMenuItem wolfPowerUpBtn;
	
	CCLabelAtlas moonTransformGageCostAtlas;
	CCLabelAtlas transformTimeCostAtlas;	
	CCLabelAtlas wolfPowerCostAtlas;
	
	/**
	 * Pending flags, set by the matching button handler to mark which upgrade a later "yes"
	 * applies to; confirmYes and confirmNo both clear all three.
	 */
	boolean _iswolfPowerWait;
	boolean _isTransformTimeSpeedWait;
	boolean _isMoonTransformGageWait;
	/**
	 * True from showConfirmPopup until confirmPopupFinish; while set, all three button handlers
	 * ignore presses.
	 */
	boolean _isConfirmPopup;
	/**
	 * True while the popup slides in; confirmNo and showConfirmPopup do nothing until
	 * confirmPopupMoveFinish clears it.
	 */
	boolean _isConfirmPopupMove;
	
	ConfirmPopup confirmPopup;
	
	/**
	 * Set from outside through onMoveMenu; while true, button presses are ignored.
	 */
	boolean _isMove;
	
	
	public CCMenuItem getMoonTransformGageUpBtn() {
		return moonTransformGageUpBtn;
	}
	
	public CCMenuItem getTransformTimeUpBtn() {
		return transformTimeUpBtn;
	}
	
	public CCMenuItem getWolfPowerUpBtn() {
		return wolfPowerUpBtn;
	}
	
	public WolfPopup() {
		super();
		setTexture(new CCTexture2D());
		initWolf();
	}

	/**
	 * Every child is placed relative to this node's origin, because the background sits at (0,0).
	 */
	public void initWolf(){
		dataManager = DataManager.sharedManager();
		NLog.d("wolfboy", "# WolfPopup #");
		
		CCSprite background = CCSprite.sprite("img/upgrade/pop_upgrade_bg.png");
		background.setPosition(CGPoint.ccp(0,0));
		this.addChild(background, 0);
		
		// 아이콘
		CCSprite moonTransformGage_Icon = CCSprite.sprite("img/upgrade/transfor_gauge_icon.png");
		moonTransformGage_Icon.setPosition(CGPoint.ccp(-132.5f,68.5f));
		this.addChild(moonTransformGage_Icon,1);
		
		CCSprite transformTime_Icon = CCSprite.sprite("img/upgrade/transfor_time_icon.png");
		transformTime_Icon.setPosition(CGPoint.ccp(-132.5f,1.5f));
		this.addChild(transformTime_Icon,1);
		
		CCSprite wolfPower_Icon = CCSprite.sprite("img/upgrade/power_icon.png");
		wolfPower_Icon.setPosition(CGPoint.ccp(-132.5f,-65.5f));
		this.addChild(wolfPower_Icon,1);
		
		// 내용
		CCSprite moonTransformGage_text = CCSprite.sprite("img/upgrade/transfor_gauge_text.png");
		moonTransformGage_text.setPosition(CGPoint.ccp(-60.5f,77.0f));
		this.addChild(moonTransformGage_text,1);
		
		CCSprite transformTime_text = CCSprite.sprite("img/upgrade/transfor_time_text.png");
		transformTime_text.setPosition(CGPoint.ccp(-60.5f,10.0f));
		this.addChild(transformTime_text,1);
	
		CCSprite wolfPower_text = CCSprite.sprite("img/upgrade/power_text.png");
		wolfPower_text.setPosition(CGPoint.ccp(-60.5f,-57.0f));
		this.addChild(wolfPower_text,1);
		 
		 // Row pips are tagged 0-9 (yellow), 10-19 (orange) and 20-29 (red) so update can find
		 // them with getChildByTag; x = -94 + i*18, e.g. pip 9 sits at x = 68.
		 for (int i = 0; i < 10; i++) {
			 CCSprite yellowGauge = CCSprite.sprite("img/upgrade/yellow_gauge.png");
			 yellowGauge.setPosition(CGPoint.ccp(-94.0f + i * 18,56));
			 yellowGauge.setVisible(false);
			 this.addChild(yellowGauge, 1, i);
			 
			 CCSprite orangeGauge = CCSprite.sprite("img/upgrade/orange_gauge.png");
			 orangeGauge.setPosition(CGPoint.ccp(-94.0f + i * 18,-11));
			 orangeGauge.setVisible(false);
			 this.addChild(orangeGauge, 1, i + 10);
			 
			 CCSprite redGauge = CCSprite.sprite("img/upgrade/red_gauge.png");
			 redGauge.setPosition(CGPoint.ccp(-94.0f + i * 18,-78));
			 redGauge.setVisible(false);
			 this.addChild(redGauge, 1, i + 20);
		 }
		
		 // 기본 비용 설정
		 HashMap<String, Object> upgradeProperty = PlistParser.parse("objectTexture/16bit/UpgradeProperty.plist");
		 int moonTransformGageCost = 0;
		 if(upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade()) != null) {
			 moonTransformGageCost = (Integer)upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade());		 
		 }
		 int transformTimeSpeedCost = 0;
		 if(upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade()) != null) {
			 transformTimeSpeedCost = (Integer)upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade());
		 }
		 int wolfPowerCost = 0;
		 if(upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade()) != null) {
			 wolfPowerCost = (Integer) upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade());
		 }
		 
		// 비용
		 moonTransformGageCostAtlas = CCLabelAtlas.label("%d", "img/number/score_number.png", 10, 14, '0');
		 moonTransformGageCostAtlas.setPosition(CGPoint.ccp(53.0f,77.0f));
		 moonTransformGageCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		 this.addChild(moonTransformGageCostAtlas,101);
		 moonTransformGageCostAtlas.setString(Integer.toString(moonTransformGageCost));
	
		 transformTimeCostAtlas = CCLabelAtlas.label("%d", "img/number/score_number.png", 10, 14, '0');
		 transformTimeCostAtlas.setPosition(CGPoint.ccp(53.0f,10.0f));
		 transformTimeCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		 this.addChild(transformTimeCostAtlas,101);
		 transformTimeCostAtlas.setString(Integer.toString(transformTimeSpeedCost));
	 
		 wolfPowerCostAtlas = CCLabelAtlas.label("%d", "img/number/score_number.png", 10, 14, '0');
		 wolfPowerCostAtlas.setPosition(CGPoint.ccp(53.0f,-57.0f));
		 wolfPowerCostAtlas.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		 this.addChild(wolfPowerCostAtlas,101);
		 wolfPowerCostAtlas.setString(Integer.toString(wolfPowerCost));
	
		// 업그레이드 버튼
		moonTransformGageUpBtn = CCMenuItemImage.item(CCSprite.sprite("img/upgrade/up_btn.png"), 
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this, "moonTransformGageUp");
		moonTransformGageUpBtn.setPosition(CGPoint.ccp(115.5f,66.0f));
		// Each button gets its own menu placed at zero, so the button positions above are in this
		// popup's coordinates.
		CCMenu moonTransformGageMenu = CCMenu.menu(moonTransformGageUpBtn);
		moonTransformGageMenu.setPosition(CGPoint.zero());
		this.addChild(moonTransformGageMenu,101);
		
		transformTimeUpBtn = CCMenuItemImage.item(CCSprite.sprite("img/upgrade/up_btn.png"), 
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this, "transformTimeUp");
		transformTimeUpBtn.setPosition(CGPoint.ccp(115.5f,-1.0f));
		CCMenu transformTimeMenu = CCMenu.menu(transformTimeUpBtn);
		transformTimeMenu.setPosition(CGPoint.zero());
		this.addChild(transformTimeMenu,101);
		
		wolfPowerUpBtn = CCMenuItemImage.item(CCSprite.sprite("img/upgrade/up_btn.png"), 
				CCSprite.sprite("img/upgrade/up_btn_press.png"), this, "wolfPowerUp");
		wolfPowerUpBtn.setPosition(CGPoint.ccp(115.5f,-68.0f));
		CCMenu wolfPowerMenu = CCMenu.menu(wolfPowerUpBtn);
		wolfPowerMenu.setPosition(CGPoint.zero());
		this.addChild(wolfPowerMenu,101);

		// The confirm popup is drawn above the menus (z 200 vs 101) and ends up hidden at
		// (0,-250), the resting spot both exit animations return it to.
		confirmPopup = new ConfirmPopup();
		confirmPopup.setPosition(CGPoint.ccp(0, -450));
		confirmPopup.setVisible(true);
		this.addChild(confirmPopup, 200);

		confirmPopup.setPosition(CGPoint.ccp(0, -250));
		confirmPopup.setVisible(false);

		// Shows pips, costs and button visibility for the saved levels before any interaction.
		update();
		
		// Removing before adding keeps this popup registered once even if initWolf runs again.
		dataManager.defaultCenter().deleteObserver(this);
		dataManager.defaultCenter().addObserver(this);
	}
	
	/**
	 * The three handlers share one guard: button visible (update hides it when coins are short or
	 * level is 10+), no popup shown or moving, menu not moving, and DataManager reporting no other
	 * confirm popup. The explanation number is 4 here, 5 and 6 in the other two.
	 */
	public void moonTransformGageUp(Object sender) {
		if (moonTransformGageUpBtn.getVisible() && _isConfirmPopup == false && _isMove == false
				&& _isConfirmPopupMove == false && dataManager.isOnConfirmPopup() == false) {
			NLog.d("wolfboy", "healthUp");
			this._isMoonTransformGageWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(4);
		}
	}
	
	public void transformTimeUp(Object sender) {
		if (transformTimeUpBtn.getVisible() && _isConfirmPopup == false && _isMove == false
				&& _isConfirmPopupMove == false && dataManager.isOnConfirmPopup() == false) {
			 NLog.d("wolfboy", "speedUp");
			this._isTransformTimeSpeedWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(5);
		}
	}
	
	public void wolfPowerUp(Object sender) {
		if (wolfPowerUpBtn.getVisible() && _isConfirmPopup == false && _isMove == false
				&& _isConfirmPopupMove == false && dataManager.isOnConfirmPopup() == false) {
			 NLog.d("wolfboy", "powerUp");
			this._iswolfPowerWait = true;
			showConfirmPopup();
			confirmPopup.showExplain(6);
		}
	}
	
	/**
	 * Costs are re-read for the current levels, so the charge equals the label shown. Only the
	 * first set flag is applied, in gauge, time, power order; e.g. with 500 coins and a looked-up
	 * cost of 100, coins become 400 and that level rises by one.
	 */
	public void confirmYes() {
		if (_isConfirmPopup && (_isMoonTransformGageWait || _isTransformTimeSpeedWait || _iswolfPowerWait)
				&& dataManager.isOnConfirmPopup() == false) {
			HashMap<String, Object> upgradeProperty = PlistParser.parse("objectTexture/16bit/UpgradeProperty.plist");
			int moonTransformGageCost = 0;
			if (upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade()) != null) {
				moonTransformGageCost = (Integer)upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade());		 
			}
			int transformTimeSpeedCost = 0;
			if(upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade()) != null) {
				transformTimeSpeedCost = (Integer)upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade());
			}
			int wolfPowerCost = 0;
			if(upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade()) != null) {
				wolfPowerCost = (Integer) upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade());
			}
			
			if (_isMoonTransformGageWait) {
				dataManager.setCoinCount(dataManager.getCoinCount() - moonTransformGageCost);
				dataManager.setMoonTransformGageUpgrade(dataManager.getMoonTransformGageUpgrade() + 1);
			} else if (_isTransformTimeSpeedWait) {
				dataManager.setCoinCount(dataManager.getCoinCount() - transformTimeSpeedCost);
				dataManager.setTransformTimeSpeedUpgrade(dataManager.getTransformTimeSpeedUpgrade() + 1);
			} else if (_iswolfPowerWait) {
				dataManager.setCoinCount(dataManager.getCoinCount() - wolfPowerCost);
				dataManager.setWolfPowerUpgrade(dataManager.getWolfPowerUpgrade() + 1);
			}

			_isMoonTransformGageWait = false;
			_isTransformTimeSpeedWait = false;
			_iswolfPowerWait = false;

			// The popup moves up to (0,300) in 0.1s, then snaps instantly back to (0,-250), so it
			// leaves upward yet rests where the next slide-in expects it; confirmPopupFinish runs
			// last.
			CCMoveTo move1 = CCMoveTo.action(0.1f, CGPoint.ccp(0,300));
			CCMoveTo move2 = CCMoveTo.action(0.0f, CGPoint.ccp(0, -250));
			CCSequence seq = CCSequence.actions(move1, move2, CCCallFuncN.action_2(this, "confirmPopupFinish"));

			confirmPopup.runAction(seq);
		
			// Refresh runs after the level change, so pips and the next cost reflect the new level
			// before "coinUpdate" tells other observers about the coin change.
			update();

			// 다시 업데이트
			
			dataManager.defaultCenter().notifyObservers("coinUpdate");
		}       
	}

	/**
	 * Unlike confirmYes, this also waits until the slide-in has finished; it clears the pending
	 * flags and slides the popup straight down to (0,-250).
	 */
	public void confirmNo() {
		if (_isConfirmPopup && _isConfirmPopupMove == false && dataManager.isOnConfirmPopup() == false) {
			_isMoonTransformGageWait = false;
			_isTransformTimeSpeedWait = false;
			_iswolfPowerWait = false;
			CCMoveTo move = CCMoveTo.action(0.1f, CGPoint.ccp(0,-250));
			CCSequence seq = CCSequence.actions(move, CCCallFuncN.action_2(this, "confirmPopupFinish"));

			confirmPopup.runAction(seq);
		}
	}

	/**
	 * End callback of both exit sequences. If DataManager still reports a confirm popup, nothing
	 * is reset, so buttons stay disabled and _isConfirmPopup stays true.
	 */
	public void confirmPopupFinish(Object sender) {
		if (dataManager.isOnConfirmPopup() == false) {
			NLog.d("wolfboy", "# confirmPopupFinish 1 #");
			menuActive(true);
			_isConfirmPopup = false;
			confirmPopup.setVisible(false);
			
			dataManager.defaultCenter().notifyObservers("togglePlayBtnYes");
		}
	}

	/**
	 * Disables the buttons and sets both popup flags before animating, so a second press during
	 * the 0.12s slide to (0,-2) is ignored; "togglePlayBtnNo" is paired with "togglePlayBtnYes" in
	 * confirmPopupFinish.
	 */
	public void showConfirmPopup() {
		if (_isConfirmPopupMove == false) {
			menuActive(false);
			_isConfirmPopupMove = true;
			dataManager.defaultCenter().notifyObservers("togglePlayBtnNo");
			confirmPopup.setVisible(true);

			_isConfirmPopup = true;

			CCMoveTo move = CCMoveTo.action(0.12f, CGPoint.ccp(0, -2));
			CCSequence seq = CCSequence.actions(move, CCCallFuncN.action_2(this, "confirmPopupMoveFinish"));

			confirmPopup.runAction(seq);
		}
	}


	/**
	 * Ending the slide-in is what lets confirmNo act.
	 */
	public void confirmPopupMoveFinish(Object sender) {
		this._isConfirmPopupMove = false;
	}
	
	/**
	 * Enabling controls whether the items react to touches; the handlers separately check
	 * visibility, which update manages.
	 */
	public void menuActive(boolean isEnable) {
		moonTransformGageUpBtn.setIsEnabled(isEnable);
		transformTimeUpBtn.setIsEnabled(isEnable);
		wolfPowerUpBtn.setIsEnabled(isEnable);
	}
	
	/**
	 * Lets outside code block button presses while the menu is moving.
	 */
	public void onMoveMenu(boolean isMove) {
		_isMove = isMove;
	}
	
	/**
	 * Turns on one pip per level, e.g. moon level 3 shows tags 0, 1 and 2; it only ever turns pips
	 * on, never off.
	 */
	public void update() {
		int i = 0;	
		CCSprite gagechild;
		
		//reloadGage
		for (i = 0; i < dataManager.getMoonTransformGageUpgrade(); i++){
			gagechild = (CCSprite) getChildByTag(i);
			gagechild.setVisible(true);
		}
		for (i = 0; i < dataManager.getTransformTimeSpeedUpgrade(); i++){
			gagechild = (CCSprite) getChildByTag(i+10);
			gagechild.setVisible(true);
		}
		for (i = 0; i < dataManager.getWolfPowerUpgrade(); i++){
			gagechild = (CCSprite) getChildByTag(i+20);
			gagechild.setVisible(true);
		}		
		//비용설정
		HashMap<String, Object> upgradeProperty = PlistParser.parse("objectTexture/16bit/UpgradeProperty.plist");
		int moonTransformGageCost = 0;
		if (upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade()) != null){
			moonTransformGageCost = (Integer)upgradeProperty.get("moonTransformGageCost - "+dataManager.getMoonTransformGageUpgrade());		 
		}
		int transformTimeSpeedCost = 0;
		if(upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade()) != null){
			transformTimeSpeedCost = (Integer)upgradeProperty.get("transformTimeSpeedCost - "+dataManager.getTransformTimeSpeedUpgrade()); 
		}
		int wolfPowerCost = 0;
		if(upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade()) != null){
			wolfPowerCost = (Integer) upgradeProperty.get("wolfPowerCost - "+dataManager.getWolfPowerUpgrade());
		}
		moonTransformGageCostAtlas.setString(Integer.toString(moonTransformGageCost));
		transformTimeCostAtlas.setString(Integer.toString(transformTimeSpeedCost));
		wolfPowerCostAtlas.setString(Integer.toString(wolfPowerCost));

		//upBtnVisible
		if (dataManager.getCoinCount() < moonTransformGageCost || dataManager.getMoonTransformGageUpgrade() >= 10) {
			moonTransformGageUpBtn.setVisible(false);
			if (dataManager.getMoonTransformGageUpgrade() >= 10) {
				moonTransformGageCostAtlas.setVisible(false);
			}
		} 
		if (dataManager.getCoinCount() < transformTimeSpeedCost || dataManager.getTransformTimeSpeedUpgrade() >= 10) {
			transformTimeUpBtn.setVisible(false);
			if (dataManager.getTransformTimeSpeedUpgrade() >= 10) {
				transformTimeCostAtlas.setVisible(false);
			}
		} 
		if (dataManager.getCoinCount() < wolfPowerCost || dataManager.getWolfPowerUpgrade() >= 10) {
			wolfPowerUpBtn.setVisible(false);
			if (dataManager.getWolfPowerUpgrade() >= 10) {
				wolfPowerCostAtlas.setVisible(false);
			}
		} 
		
		// Copies the current moon gauge amount, truncated to int, into the old amount.
		dataManager.setOldMoonGageAmount((int)dataManager.getMoonGageAmount());
	}
	
	/**
	 * Observer callback for the shared center; data is cast to String, and any other message,
	 * including this class's own "coinUpdate" and toggle messages, is ignored.
	 */
	public void update(Observable observable, Object data) {
		String string = (String) data;

		if ("confirmYes".equals(string)) {
			confirmYes();
		} else if ("confirmNo".equals(string)) {
			confirmNo();
		}
	}
	
	/**
	 * Back-face culling with counter-clockwise front faces applies only while this node and its
	 * children draw, and is switched off again afterwards.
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
