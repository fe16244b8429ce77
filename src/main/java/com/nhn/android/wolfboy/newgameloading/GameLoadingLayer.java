/*
 * Shows a loading screen, may reset and rebuild the player's stats for a new run, then switches to
 * the game after a short delay. Construction calls init, which clears every action in the shared
 * action manager and adds a static loading image and a looping spinner. Only when the current
 * level is 1, init also resets progress and upgrade levels in the DataManager, saves them to
 * preferences, and applies upgrade bonuses read from a plist. init then schedules startGame half a
 * second later, and startGame swaps the running scene for a GameScene with a fade. visit wraps the
 * drawing of this layer and its children in back-face culling.
 */
package com.nhn.android.wolfboy.newgameloading;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.game.GameScene;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class GameLoadingLayer extends CCLayer {

	DataManager dataManager;
	
    public GameLoadingLayer() {
        this.init();
    }

    public void init() {
    	
    	dataManager = DataManager.sharedManager();
    	
    	// Clears actions left running by the previous scene; this must come before the spinner and
    	// delay actions below are started, or those would be removed too.
    	CCActionManager.sharedManager().removeAllActions();
    	
    	NLog.d("wolfboy", "# GameLoadingLayer #");
    	
        CCSprite back = CCSprite.sprite("img/intro/loading.png");
        back.setPosition(CGPoint.ccp(420, 15));
        addChild(back, 0);
        
        // The sprite-frame atlas must be loaded before any getSpriteFrame call below, because
        // those lookups read frames from this cache by name.
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/ProgressDialog.plist");
        
        CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
        
        sprite.setScale(0.5f);
        sprite.setPosition(CGPoint.ccp(360, 20));
        this.addChild(sprite, 1);
        
        // Eight frames at 0.04 seconds each give one spinner cycle of 0.32 seconds, which
        // CCRepeatForever loops until the layer is removed.
        CCAnimation ani = CCAnimation.animation( "Loading", 0.04f);
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_01.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_02.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_03.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_04.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_05.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_06.png"));
        ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_07.png"));
        
        sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
        
        // UpgradeProperty 파일로부터 데이타 읽어들인다
        
        if(dataManager.getCurrentLevel() == 1)
        {
        	// This block treats level 1 as a new run: the progress counters and score go to zero
        	// and every upgrade level goes to 1.
        	dataManager.setCurrentLevel(1);
        	dataManager.setStoryCurrentStage(1);
        	dataManager.setOldCoinCount(0);
        	dataManager.setCoinCount(0);
        	dataManager.setOldMoonGageAmount(0);
        	dataManager.setScore(0);
        	dataManager.setMoonGageAmount(0);
        	
        	dataManager.setHealthUpgrade(1);
        	dataManager.setSpeedUpgrade(1);
        	dataManager.setPowerUpgrade(1);
        	dataManager.setMoonTransformGageUpgrade(1);
        	dataManager.setTransformTimeSpeedUpgrade(1);
        	dataManager.setWolfPowerUpgrade(1);
        	
        	// The mode picked on the selection screen becomes the active mode; it is saved below
        	// and later decides which run counter is incremented.
        	dataManager.setGameMode(dataManager.getSelectGameMode());
        	
        	Activity activity = CCDirector.sharedDirector().getActivity();
        	// Progress is written to the private "LocationInfo" preferences; commit writes
        	// synchronously, so the reset values are stored before the plist is parsed and the
        	// game starts.
        	SharedPreferences pref = activity.getSharedPreferences("LocationInfo", Activity.MODE_PRIVATE);
        	
        	SharedPreferences.Editor editor = pref.edit();
        	editor.putInt("sLevel", dataManager.getStoryCurrentStage());
        	editor.putInt("coinCount", dataManager.getCoinCount());
        	editor.putInt("score", dataManager.getScore());
        	editor.putFloat("moonGageAmount", dataManager.getMoonGageAmount());
        	editor.putInt("healthUpgrade", dataManager.getHealthUpgrade());
        	editor.putInt("speedUpgrade", dataManager.getSpeedUpgrade());
        	editor.putInt("powerUpgrade", dataManager.getPowerUpgrade());
        	editor.putInt("moonTransformGageUpgrade", dataManager.getMoonTransformGageUpgrade());
        	editor.putInt("transformTimeSpeedUpgrade", dataManager.getTransformTimeSpeedUpgrade());
        	editor.putInt("wolfPowerUpgrade", dataManager.getWolfPowerUpgrade());
        	editor.putInt("sGameMode", dataManager.getGameMode());
        	
        	editor.commit();
        	
            // Keys have the form "name - level", so with every upgrade at level 1 the lookups read
            // keys such as "hp - 1" and "wolfPower - 1". Each value is converted to a string and
            // parsed; a missing key yields null, and the toString call then throws a
            // NullPointerException.
            HashMap<?, ?> allData = PlistParser.parse("objectTexture/16bit/UpgradeProperty.plist");

            int moonGage = Integer.valueOf(allData.get(String.format("moonTransformGage - %d", dataManager.getMoonTransformGageUpgrade())).toString()).intValue();
    		float timeSpeed = Float.valueOf(allData.get(String.format("transformTimeSpeed - %d", dataManager.getTransformTimeSpeedUpgrade())).toString()).floatValue();
    		int wolfAtk = Integer.valueOf(allData.get(String.format("wolfPower - %d", dataManager.getWolfPowerUpgrade())).toString()).intValue();

    		dataManager.setMoonTransformGageUpgradeNum(moonGage);
    		// The transform-time bonus is subtracted from the current timer speed rather than
    		// assigned, so the result depends on the value the DataManager already holds.
    		dataManager.setWolfUseTimerSpeed(dataManager.getWolfUseTimerSpeed() - timeSpeed);
    		
    		int hp = Integer.valueOf(allData.get(String.format("hp - %d", dataManager.getHealthUpgrade())).toString()).intValue();
    		int atk = Integer.valueOf(allData.get(String.format("power - %d", dataManager.getPowerUpgrade())).toString()).intValue();
    		int speed = Integer.valueOf(allData.get(String.format("speed - %d", dataManager.getSpeedUpgrade())).toString()).intValue();
    		
    		// Full HP grows by the hp bonus and current HP is filled to that new maximum, e.g.
    		// full HP 100 with a bonus of 20 gives 120 for both; wolf full HP is then that value
    		// times the wolf HP ratio.
    		dataManager.setFullHP(dataManager.getFullHP() + hp);	
    		dataManager.setCurHP(dataManager.getFullHP());
    		dataManager.setWolfFullHP(dataManager.getCurHP() * dataManager.getWolfHpRatio());
    		// Speed is rebuilt from the origin speed, so repeated runs do not stack it, whereas
    		// power and wolf power add their bonus to whatever value is already stored.
    		dataManager.setSpeed(dataManager.getOriginSpeed() + speed);
    		dataManager.setPower(dataManager.getPower() + atk);
    		dataManager.setWolfPower(dataManager.getWolfPower() + wolfAtk);
    		
    		// Only modes 1, 2 and 3 have a run counter; any other mode value increments none of
    		// them, but saveBIData still runs.
    		if(dataManager.getGameMode() == 1)
    			dataManager.setEasyModeRunCount(dataManager.getEasyModeRunCount() + 1);
    		else if(dataManager.getGameMode() == 2)
    			dataManager.setNormalModeRunCount(dataManager.getNormalModeRunCount() + 1);
    		else if(dataManager.getGameMode() == 3)
    			dataManager.setHardModeRunCount(dataManager.getHardModeRunCount() + 1);
    		
    		dataManager.saveBIData();
		}
        // CCCallFuncN looks up startGame by name, so renaming that method breaks this call; the
        // 0.5 second delay lets the loading screen appear before the switch.
        CCDelayTime timeDelay = CCDelayTime.action_3(.5f);
        CCSequence sequence = CCSequence.actions(timeDelay, CCCallFuncN.action_2(this, "startGame"));
        this.runAction(sequence);  
    }
    
    public void startGame(Object sender)
    {
    	NLog.d("wolfboy", "Go startGame");
    	// The next scene is built before this layer drops its children and removes itself; the
    	// running scene is then cleaned up and replaced through a 0.5 second fade.
    	GameScene gs = new GameScene();
    	this.removeAllChildren(true);
        this.removeSelf();
    	CCDirector.sharedDirector().getRunningScene().cleanup();
    	CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(.5f, gs));
    }
    
    @Override
    public void visit(GL10 gl)
    {
    	// Culling is on only while this layer's subtree is drawn, with counter-clockwise faces
    	// treated as front and back faces dropped; turning it off afterwards keeps the setting
    	// from affecting nodes drawn later.
    	gl.glEnable(GL10.GL_CULL_FACE);
    	gl.glFrontFace(GL10.GL_CCW);
    	gl.glCullFace(GL10.GL_BACK);
    	
    	super.visit(gl);
    	
    	gl.glDisable(GL10.GL_CULL_FACE);
    }
}
