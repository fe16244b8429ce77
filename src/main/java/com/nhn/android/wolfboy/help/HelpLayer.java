/*
 * Walks through five tutorial images that are set up as menu items. Only the first starts at the
 * shared centre point; the others wait transparent, 480 units to the left. Tapping a page moves it
 * 480 left and centres and fades in the next one. Tapping the fifth page replaces the scene with a
 * new MenuScene using a 0.3 s fade.
 */
package com.nhn.android.wolfboy.help;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.menu.MenuScene;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class HelpLayer extends CCLayer {
	DataManager dataManager;
	CCMenuItem help0;
	CCMenuItem help1;
	CCMenuItem help2;
	CCMenuItem help3;
	CCMenuItem help4;

	public HelpLayer() {
		init();
	}

	public void init() {
		dataManager = DataManager.sharedManager();

		// ---------------------------------------------------------------------
		// menu
		help0 = CCMenuItemImage.item(
				CCSprite.sprite("img/tutorial/tutorial01.png"),
				CCSprite.sprite("img/tutorial/tutorial01.png"), this,
				"showHelp1");
		help1 = CCMenuItemImage.item(
				CCSprite.sprite("img/tutorial/tutorial02.png"),
				CCSprite.sprite("img/tutorial/tutorial02.png"), this,
				"showHelp2");
		help2 = CCMenuItemImage.item(
				CCSprite.sprite("img/tutorial/tutorial03.png"),
				CCSprite.sprite("img/tutorial/tutorial03.png"), this,
				"showHelp3");
		help3 = CCMenuItemImage.item(
				CCSprite.sprite("img/tutorial/tutorial04.png"),
				CCSprite.sprite("img/tutorial/tutorial04.png"), this,
				"showHelp4");
		help4 = CCMenuItemImage.item(
				CCSprite.sprite("img/tutorial/tutorial05.png"),
				CCSprite.sprite("img/tutorial/tutorial05.png"), this,
				"gotoMenu");

		CCMenu optionMenu = CCMenu.menu(help0, help1, help2, help3, help4);
		// With the menu at the origin, item positions act directly as layer coordinates.
		optionMenu.setPosition(CGPoint.zero());

		help0.setPosition(CGPoint.ccp(240, 160));
		help1.setPosition(CGPoint.ccp(240 - 480, 160));
		help2.setPosition(CGPoint.ccp(240 - 480, 160));
		help3.setPosition(CGPoint.ccp(240 - 480, 160));
		help4.setPosition(CGPoint.ccp(240 - 480, 160));
		// A zero-length fade-out makes these pages start transparent, ready for the later fade-in.
		help1.runAction(CCFadeOut.action_3(0));
		help2.runAction(CCFadeOut.action_3(0));
		help3.runAction(CCFadeOut.action_3(0));
		help4.runAction(CCFadeOut.action_3(0));
		addChild(optionMenu, 0);
	}

	/**
	 * The zero-duration move takes page 0 from x 240 to -240, leaving help1 alone at the centre.
	 * showHelp2 to showHelp4 repeat this for each following pair.
	 */
	public void showHelp1(Object obj) {
		help0.runAction(CCMoveBy.action_3(0, CGPoint.ccp(-480, 0)));
		help1.setPosition(CGPoint.ccp(240, 160));
		help1.runAction(CCFadeIn.action_3(0.4f));

	}

	public void showHelp2(Object obj) {
		help1.runAction(CCMoveBy.action_3(0, CGPoint.ccp(-480, 0)));
		help2.setPosition(CGPoint.ccp(240, 160));
		help2.runAction(CCFadeIn.action_3(0.4f));
	}

	public void showHelp3(Object obj) {
		help2.runAction(CCMoveBy.action_3(0, CGPoint.ccp(-480, 0)));
		help3.setPosition(CGPoint.ccp(240, 160));
		help3.runAction(CCFadeIn.action_3(0.4f));
	}

	public void showHelp4(Object obj) {
		help3.runAction(CCMoveBy.action_3(0, CGPoint.ccp(-480, 0)));
		help4.setPosition(CGPoint.ccp(240, 160));
		help4.runAction(CCFadeIn.action_3(0.4f));
	}

	/**
	 * A fresh MenuScene replaces this scene, so the help layer is not kept after the transition.
	 */
	public void gotoMenu(Object obj) {
		MenuScene s = new MenuScene();
		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition_2(0.3f, s));
	}
}
