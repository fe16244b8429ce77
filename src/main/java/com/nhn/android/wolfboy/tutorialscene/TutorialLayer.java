/*
 * Presents five full-screen tutorial pages as tappable menu items and steps through them one tap
 * at a time. init places the first page at (240, 160), parks the other four at (-240, 160) and
 * makes them transparent with zero-length fades. Each page's tap handler, found by name, moves the
 * current page 480 units left and fades the next page in at the centre. The fifth page's handler
 * stops and hides every page and replaces the scene with a GameLoadingScene. cleanup releases the
 * five items and the DataManager reference before the base cleanup runs.
 */
package com.nhn.android.wolfboy.tutorialscene;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.newgameloading.GameLoadingScene;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * TutorialLayer.java<BR />
 * 설명 : Tutorial 화면의 Layer
 */
public class TutorialLayer extends CCLayer {

    CCMenuItem help0;
    CCMenuItem help1;
    CCMenuItem help2;
    CCMenuItem help3;
    CCMenuItem help4;
    
    DataManager dataManager;
    
    public TutorialLayer() {
    	this.init();
    }

    public void init() {
    	
    	dataManager = DataManager.sharedManager();
    	
    	// Selectors are method names looked up on this layer, so each string must match a public
    	// method taking one Object argument; tapping page n runs the handler that reveals page
    	// n+1.
    	help0 = CCMenuItemImage.item(CCSprite.sprite("img/tutorial/tutorial01.png"), CCSprite.sprite("img/tutorial/tutorial01.png"), this, "showHelp1");
    	help1 = CCMenuItemImage.item(CCSprite.sprite("img/tutorial/tutorial02.png"), CCSprite.sprite("img/tutorial/tutorial02.png"), this, "showHelp2");
    	help2 = CCMenuItemImage.item(CCSprite.sprite("img/tutorial/tutorial03.png"), CCSprite.sprite("img/tutorial/tutorial03.png"), this, "showHelp3");
    	help3 = CCMenuItemImage.item(CCSprite.sprite("img/tutorial/tutorial04.png"), CCSprite.sprite("img/tutorial/tutorial04.png"), this, "showHelp4");
    	help4 = CCMenuItemImage.item(CCSprite.sprite("img/tutorial/tutorial05.png"), CCSprite.sprite("img/tutorial/tutorial05.png"), this, "gotoMenu");

    	CCMenu menu = CCMenu.menu(help0, help1, help2, help3, help4);
    	
        // With the menu at the origin, item positions are in this layer's coordinates, so (240,
        // 160) is the point every visible page is centred on.
        menu.setPosition(CGPoint.zero());
        help0.setPosition(CGPoint.ccp(240, 160));
        help1.setPosition(CGPoint.ccp(-240, 160));
        help2.setPosition(CGPoint.ccp(-240, 160));
        help3.setPosition(CGPoint.ccp(-240, 160));
        help4.setPosition(CGPoint.ccp(-240, 160));
        
    	// A zero-duration fade-out makes the waiting pages fully transparent at once, so the 0.4
    	// second fade-in in the handlers starts from zero opacity.
    	help1.runAction(CCFadeOut.action_3(0));
    	help2.runAction(CCFadeOut.action_3(0));
    	help3.runAction(CCFadeOut.action_3(0));
    	help4.runAction(CCFadeOut.action_3(0));

        addChild(menu, 0);
    }

    public void showHelp1(Object obj) {	 	

    	// A zero-duration move shifts the page at once, e.g. from x 240 to -240, the same
    	// off-screen spot where the later pages started.
    	help0.runAction(CCMoveBy.action_3(.0f, CGPoint.ccp(-480, 0)));
    	help1.setPosition(CGPoint.ccp(240, 160));
    	help1.runAction(CCFadeIn.action_3(.4f));
    }
    
    public void showHelp2(Object obj) {	 	
 
    	help1.runAction(CCMoveBy.action_3(.0f, CGPoint.ccp(-480, 0)));
    	help2.setPosition(CGPoint.ccp(240, 160));
    	help2.runAction(CCFadeIn.action_3(.4f));
    }
    
    public void showHelp3(Object obj) {	 	
     
    	help2.runAction(CCMoveBy.action_3(.0f, CGPoint.ccp(-480, 0)));
    	help3.setPosition(CGPoint.ccp(240, 160));
    	help3.runAction(CCFadeIn.action_3(.4f));
    }
    
    public void showHelp4(Object obj) {	 	

    	help3.runAction(CCMoveBy.action_3(.0f, CGPoint.ccp(-480, 0)));
    	help4.setPosition(CGPoint.ccp(240, 160));
    	help4.runAction(CCFadeIn.action_3(.4f));
    }
    
    public void gotoMenu(Object obj) 
    {
        NLog.d("wolfboy", "Go gotoGame");

    	// Running fades and moves are stopped before the pages are hidden, so nothing changes them
    	// while the scene is being replaced.
    	help0.stopAllActions();
    	help1.stopAllActions();
    	help2.stopAllActions();
    	help3.stopAllActions();
    	help4.stopAllActions();
    	
    	help0.setVisible(false);
    	help1.setVisible(false);
    	help2.setVisible(false);
    	help3.setVisible(false);
    	help4.setVisible(false);
    	
    	GameLoadingScene gameLoadingScene = new GameLoadingScene();
        CCDirector.sharedDirector().replaceScene(gameLoadingScene);
    }
    
	@Override
	public void cleanup() {

		// Each item is cleaned up before its field is cleared, and the base cleanup runs only
		// after all five are released.
		dataManager = null;
		
		help0.cleanup();
		help0 = null;
		help1.cleanup();
		help1 = null;
		help2.cleanup();
		help2 = null;
		help3.cleanup();
		help3 = null;
		help4.cleanup();
		help4 = null;
		
		super.cleanup();
	}
}
