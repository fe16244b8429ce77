/*
 * Shows an upgrade confirmation as a blank-textured sprite holding a background, six hidden
 * explanation images tagged 1 to 6, and yes/no buttons. showExplain raises DataManager's popup
 * flag and reveals one image. yes or no clears the flag and broadcasts "confirmYes" or "confirmNo"
 * through DataManager's defaultCenter, leaving the reaction to observers.
 */
package com.nhn.android.wolfboy.UpgradeScene;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class ConfirmPopup extends CCSprite {
	private Context context;
	private CCMenuItem yes, no;
	private CCMenu menu;

	DataManager dataManager;

	public ConfirmPopup() {
		this.setTexture(new CCTexture2D());
		init_confirm();
	}

	public void init_confirm() {
		dataManager = DataManager.sharedManager();
		context = CCDirector.sharedDirector().getActivity()
				.getApplicationContext();

		NLog.d("wolfboy", "# ConfirmPopup #");

		CCSprite background = CCSprite.sprite("img/upgrade/upg_pop_bg.png");
		// Children are placed around the popup's own origin: background centered on it,
		// explanation images 50 above, buttons 53.5 below.
		background.setPosition(CGPoint.ccp(0, 0));
		this.addChild(background, 0);

		CCSprite health = CCSprite.sprite("img/upgrade/health_explain.png");
		health.setPosition(CGPoint.ccp(0, 50));
		health.setVisible(false);
		// Tags 1 to 6 stand for health, speed, power, transfor gauge, transfor time and power wolf
		// in that order; z 102 draws them above the menu at 101.
		this.addChild(health, 102, 1);

		CCSprite speed = CCSprite.sprite("img/upgrade/speed_explain.png");
		speed.setPosition(CGPoint.ccp(0, 50));
		speed.setVisible(false);
		this.addChild(speed, 102, 2);

		CCSprite power = CCSprite.sprite("img/upgrade/power_explain.png");
		power.setPosition(CGPoint.ccp(0, 50));
		power.setVisible(false);
		this.addChild(power, 102, 3);

		CCSprite transforGauge = CCSprite
				.sprite("img/upgrade/transfor_gauge_explain.png");
		transforGauge.setPosition(CGPoint.ccp(0, 50));
		transforGauge.setVisible(false);
		this.addChild(transforGauge, 102, 4);

		CCSprite transforTime = CCSprite
				.sprite("img/upgrade/transfor_time_explain.png");
		transforTime.setPosition(CGPoint.ccp(0, 50));
		transforTime.setVisible(false);
		this.addChild(transforTime, 102, 5);

		CCSprite powerWolf = CCSprite
				.sprite("img/upgrade/power_explain_wolf.png");
		powerWolf.setPosition(CGPoint.ccp(0, 50));
		powerWolf.setVisible(false);
		this.addChild(powerWolf, 102, 6);
		
		yes = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/upgrade_yes_btn_default.png"),
				CCSprite.sprite("img/upgrade/upgrade_yes_btn_press.png"), this,
				"yes");
		no = CCMenuItemImage.item(
				CCSprite.sprite("img/upgrade/upgrade_no_btn_default.png"),
				CCSprite.sprite("img/upgrade/upgrade_no_btn_press.png"), this,
				"no");
		menu = CCMenu.menu(yes, no);

		menu.setPosition(CGPoint.zero());

		yes.setPosition(CGPoint.ccp(-71, -53.5f));
		no.setPosition(CGPoint.ccp(65, -53.5f));
		this.addChild(menu, 101);
	}

	/**
	 * explainTag must be a tag from 1 to 6. All six images are hidden first, so only one shows. Setting
	 * the flag blocks the option screen's buttons until yes or no clears it.
	 */
	public void showExplain(int explainTag) {
		NLog.d("wolfboy", "# showExplain #");
		dataManager.setOnConfirmPopup(true);
		// The bound of 7 covers exactly tags 1 to 6.
		for (int i = 1; i < 7; i++) {
			((CCSprite) this.getChildByTag(i)).setVisible(false);
		}
		CCSprite explainImg = (CCSprite) this.getChildByTag(explainTag);
		explainImg.setVisible(true);

		SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
	}

	public void yes(Object sender) {
		// Taps count only while the popup is visible; the flag is cleared before notifying, so
		// observers see it closed. This handler does not hide the popup itself.
		if (visible_) {
			NLog.d("wolfboy", "# yes #");
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			SoundEngine.sharedEngine().playEffect(context,
					R.raw.up_grade_coin_snd);
			dataManager.setOnConfirmPopup(false);
			dataManager.defaultCenter().notifyObservers("confirmYes");
		}
	}

	public void no(Object sender) {
		// Same as yes but without the coin sound, and observers receive "confirmNo".
		if (visible_) {
			NLog.d("wolfboy", "# no #");
			SoundEngine.sharedEngine().playEffect(context, R.raw.button_snd);
			dataManager.setOnConfirmPopup(false);
			dataManager.defaultCenter().notifyObservers("confirmNo");
		}
	}

	@Override
	public void visit(GL10 gl) {
		// Back-face culling with counter-clockwise fronts applies only while this popup and its
		// children draw; it is turned off afterwards so later nodes draw without it.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);

		super.visit(gl);

		gl.glDisable(GL10.GL_CULL_FACE);
	}

}
