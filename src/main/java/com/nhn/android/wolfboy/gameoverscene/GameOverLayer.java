/*
 * Builds the game-over screen: a result panel, a looping skeleton and a medal case slide up from
 * below. When the panel arrives, dieMenuPopUp plays the game-over sound and adds the replay,
 * main-menu and ranking buttons, plus the stage reached and the score. Construction also updates
 * DataManager's count of consecutive game overs on one stage. While that run continues, it also
 * raises the per-mode deepest game-over stage and saves best stages and scores to shared
 * preferences. Both navigation buttons commit achievement data and call DataManager.init before
 * switching scenes. Replay leads to UpgradeScene or, at a high enough level, to EndingScene.
 */
package com.nhn.android.wolfboy.gameoverscene;

import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.endingscene.EndingScene;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.menu.MenuScene;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class GameOverLayer extends CCLayer{

	/**
	 * Shared DataManager, fetched in init before anything reads it; the button handlers use it
	 * too.
	 */
	DataManager dataManager;
	
	/**
	 * Integer node tags; the value of kTagMenu is passed to addChild for the button menu.
	 */
	public enum GameOverLayerEnum
	{
		kTagBack(1),
		kTagMenu(2);
		
		private final int tag;

		private GameOverLayerEnum(int tag) {
			this.tag = tag;
		}		
	};		
	
	public GameOverLayer(){
		init();
	}

    public void init() {
        NLog.d("wolfboy", "# GameOverLayer #");
        
        HspController.setGameOver(true);
        dataManager = DataManager.sharedManager();

        CCSprite resultTable = CCSprite.sprite("img/popupBg/gameover_bg.png");
        resultTable.setPosition(CGPoint.ccp(240.0F, -452.5F));
        CCDelayTime delay3 = CCDelayTime.action_3(0.2F);
        CCMoveTo moveToDie = CCMoveTo.action(2.5F, CGPoint.ccp(240.0F, 147.5F));
        CCCallFunc dieMenuPopup = CCCallFunc.action(this, "dieMenuPopUp");
        // The panel rises for 2.5 s and then waits 0.2 s, so the buttons and labels appear about
        // 2.7 s after construction. Until then getMenu and getRankingmenu return null.
        resultTable.runAction(CCSequence.actions(moveToDie, delay3, dieMenuPopup));
        // Z-orders 106–108 for the sliding pieces keep them below the buttons and labels (110, 111
        // and 199) added later.
        addChild(resultTable, 106);

        CCSprite animSke = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("skeleton_01.png"));
        animSke.setPosition(CGPoint.ccp(88.5F, -357.0F));
        CCAnimation ani = CCAnimation.animation("skeleton", 0.1F);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("skeleton_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("skeleton_02.png"));
        CCAnimate animate = CCAnimate.action(ani, false);
        // Two frames of 0.1 s each loop forever while a separate move raises the sprite over the
        // same 2.5 s as the panel; both actions run at once on one sprite.
        CCRepeatForever aniRepeatForever = CCRepeatForever.action(animate);
        animSke.runAction(aniRepeatForever);
        
        CCMoveTo moveToShow = CCMoveTo.action(2.5F, CGPoint.ccp(88.5F, 243.0F));
        animSke.runAction(moveToShow);
        addChild(animSke, 107);

        CCSprite medalBox = CCSprite.sprite("img/upgrade/upgrade_ui_case_down.png");
        medalBox.setPosition(CGPoint.ccp(240.0F, -200.0F));
        CCMoveTo moveToMedalBox = CCMoveTo.action(2.0F, CGPoint.ccp(240.0F, 15.0F));
        medalBox.runAction(moveToMedalBox);
        addChild(medalBox, 108);

        // count consecutive game overs on the same stage
        if (dataManager.getOldStageNum() == dataManager.getStoryCurrentStage()) {
            // Equal stage numbers mean the player died again on the stage last played: old 5 and
            // current 5 with a count of 2 gives 3. A different stage resets the count to 0 and
            // skips checkMaxGameOverStage.
            dataManager.setGameOverCount(dataManager.getGameOverCount() + 1);
            checkMaxGameOverStage();
        } else
            dataManager.setGameOverCount(0);

        HspController.executeUnlockAchievementAction(false);
        HspController.pushMyDataToHSP();
    }
	
	/**
	 * Raises the deepest game-over stage of the current mode: 1 is easy, 2 normal and 3 hard. Any
	 * other mode changes nothing here, but the preferences are still written. For example, current
	 * stage 7 in mode 2 with a recorded 5 stores 7, while an equal value is left alone.
	 */
	public void checkMaxGameOverStage()
	{
		if(dataManager.getGameMode() == 1)
		{
			if (dataManager.getStoryCurrentStage() > dataManager.getEasyModeMaxGameOverStage()) 
			{
				dataManager.setEasyModeMaxGameOverStage(dataManager.getStoryCurrentStage());
			}
		}
		else if(dataManager.getGameMode() == 2)
		{
			if (dataManager.getStoryCurrentStage() > dataManager.getNormalModeMaxGameOverStage()) 
			{
				dataManager.setNormalModeMaxGameOverStage(dataManager.getStoryCurrentStage());
			}
		}
		
		if(dataManager.getGameMode() == 3)
		{
			if (dataManager.getStoryCurrentStage() > dataManager.getHardModeMaxGameOverStage()) 
			{
				dataManager.setHardModeMaxGameOverStage(dataManager.getStoryCurrentStage());
			}
		}
		
		// Writes best stage and score for all three modes whatever the current mode. Keys must
		// match where they are read.
		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);			
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt("bestEasyModeStageNum",  dataManager.getBestEasyModeStageNum());
		prefEditor.putInt("bestEasyModeScore",  dataManager.getBestEasyModeScore());
		prefEditor.putInt("bestNormalModeStageNum",  dataManager.getBestNormalModeStageNum());
		prefEditor.putInt("bestNormalModeScore",  dataManager.getBestNormalModeScore());
		prefEditor.putInt("bestHardModeStageNum",  dataManager.getBestHardModeStageNum());
		prefEditor.putInt("bestHardModeScore",  dataManager.getBestHardModeScore());
		prefEditor.commit();
	}

	CCMenu menu;
	CCMenu rankingmenu;
	
	public CCMenu getRankingmenu() {
		return rankingmenu;
	}

	public CCMenu getMenu() {
		return menu;
	}

	/**
	 * Called by name through CCCallFunc once the panel has risen; builds everything the player can
	 * interact with.
	 */
	public void dieMenuPopUp()
	{
		NLog.d("wolfboy", "dieMenuPopUp");
		
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.game_over_snd);

		CCMenuItem replay = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/playagain_btn_default.png"),
				CCSprite.sprite("img/btn/playagain_btn_press.png"),
				this,
				"gotoUpgrade");
	
		CCMenuItem go_main = CCMenuItemImage.item(
				CCSprite.sprite("img/btn/main02_btn_default.png"),
				CCSprite.sprite("img/btn/main02_btn_press.png"),
				this,
					"gotoMain");
		
		menu = CCMenu.menu(replay, go_main);
		// The menu sits at the origin, so the item positions below are layer coordinates.
		menu.setPosition(CGPoint.getZero());
		replay.setPosition(CGPoint.ccp(334, 62));
		go_main.setPosition(CGPoint.ccp(150, 62));
		addChild(menu, 110, GameOverLayerEnum.kTagMenu.tag);
		
		// Digits come from a number atlas of 15x19 glyphs starting at '0'. The right anchor at
		// x=380 keeps numbers right-aligned as they grow.
		CCLabelAtlas currentState = CCLabelAtlas.label("%d", "img/number/number_record.png", 15, 19, '0');
		currentState.setPosition(CGPoint.ccp(380, 160));
		currentState.setAnchorPoint(CGPoint.ccp(1, 0.5f));
		addChild(currentState, 111);
		currentState.setString(String.format("%d", dataManager.getEndStageNum()));
		
		CCLabelAtlas currentScore = CCLabelAtlas.label("%d", "img/number/number_record.png", 15, 19, '0');
		currentScore.setPosition(CGPoint.ccp(380, 117));
		currentScore.setAnchorPoint(CGPoint.ccp(1, 0.5f));
		addChild(currentScore, 111);
		currentScore.setString(String.format("%d", dataManager.getEndScore()));
		
		CCMenuItem rankingBtn = CCMenuItemImage.item(
				CCSprite.sprite("img/jpn/rank_btn_d.png"),
				CCSprite.sprite("img/jpn/rank_btn_p.png"),
				this,
				"rankingBtnPushed");
		
		rankingBtn.setPosition(CGPoint.ccp(437, 14));
		
		rankingmenu = CCMenu.menu(rankingBtn);
		
		rankingmenu.setPosition(CGPoint.zero());
		addChild(rankingmenu, 199);
	}
	
	/**
	 * Invoked by name from the ranking button; the sender is ignored.
	 */
	public void rankingBtnPushed(Object sender){
		HspController.gotoRankingPage();
	}
	
	/**
	 * Commits achievement data, then calls init on DataManager, then fades to the menu over 0.5 s.
	 */
	public void gotoMain(Object sender)
	{
		dataManager.commitAchievementData();
		dataManager.init();

		MenuScene menuScene = new MenuScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f,  menuScene));
		return;
	}
	
	public void gotoUpgrade(Object sender)
	{
		// Loaded sounds are released only on this path.
		SoundEngine.sharedEngine().realesAllSounds();
		dataManager.commitAchievementData();
		dataManager.init();
		
		// The level is read after dataManager.init, so it sees whatever level init leaves. Below
		// 101 goes to the upgrade screen; 101 or more goes to the ending.
		if(dataManager.getCurrentLevel() < 101){
			UpgradeScene upgradeScene = new UpgradeScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f,  upgradeScene));
		}
		else{
			EndingScene endingScene = new EndingScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f,  endingScene));
		}
		return;
	}
}
