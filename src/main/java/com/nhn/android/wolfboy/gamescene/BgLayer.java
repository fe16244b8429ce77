/*
 * Draws the scene's backdrop and the moon gauge, and redraws the gauge as the moon level changes.
 * The constructor runs init, which picks one of three backgrounds from the current level and adds
 * a tinted ground strip, a hidden blink overlay and, in QA mode only, a debug label. Each call of
 * updateWithDelta derives the moon level from DataManager's gauge values. It swaps the tagged moon
 * sprite when that level changes or wolf mode starts, and flashes the overlay when DataManager
 * asks for a blink.
 */
package com.nhn.android.wolfboy.gamescene;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

public class BgLayer extends CCLayer
{
	/**
	 * Supplies child tag 0, under which the current moon sprite is added so that getChildByTag and
	 * removeMoon can find and replace it.
	 */
	enum KTagMoon
	{
		KTagMoon(0);
		
		private final int tag;
		
		KTagMoon(int tag)
		{
			this.tag = tag;
		}
	}
	
	int 		_moonLevel;		// 현재 달 레벨
	boolean		_isRed;			// 붉은달 유무
	
	CCSprite 	blinkMoon;
	
	CCLabel		moonGageLebel;
	
	CCSprite 	moonGage;
	
	DataManager dataManager;
	
	public BgLayer()
	{
		super();
		init();
	}
	
	private void init()
	{
		NLog.d("wolfboy", "# BgLayer #");
		
		dataManager = DataManager.sharedManager();
				
		// 배경
		int bgNum = (int)Math.floor((dataManager.getCurrentLevel() - 1) / 5) % 3;
		// bgNum cycles through three backgrounds every five levels: level 12 gives floor(11 / 5) =
		// 2, so bg_2.png, and level 16 gives 3 % 3 = 0, so bg_0.png.
		CCSprite bgSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("bg_%d.png", bgNum)));
		// ONE/ZERO blending copies the sprite's pixels over whatever lies below and ignores alpha,
		// so the background draws fully opaque.
		bgSprite.setBlendFunc(new ccBlendFunc(GL10.GL_ONE, GL10.GL_ZERO));
		bgSprite.setPosition(CGPoint.ccp(240f, 177f));		
		addChild(bgSprite, 0);
				
		CCSprite bottomBgSprite = new CCSprite();
		bottomBgSprite.setTexture(new CCTexture2D());
		bottomBgSprite.setTextureRect(CGRect.make(0, 0, 480, 22));
		bottomBgSprite.setPosition(CGPoint.ccp(240f,  44f));
		
		CCAction tintAction;
		// A zero-duration tint applies its colour at once; background 1 gets one colour and
		// backgrounds 0 and 2 share the other.
		if ( bgNum == 1 )
		{
			tintAction = CCTintTo.action(0, new ccColor3B(0x33, 0x22, 0x22));
		}
		else
		{	
			tintAction = CCTintTo.action(0, new ccColor3B(0x22, 0x33, 0x55));
		}
		bottomBgSprite.setBlendFunc(new ccBlendFunc(GL10.GL_ONE, GL10.GL_ZERO));
		bottomBgSprite.runAction(tintAction);

		addChild(bottomBgSprite, 0);
		
		
		// 달
		_oldMoonLevel = -1;		
		blinkMoon = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon13.png"));		
		blinkMoon.setPosition(CGPoint.ccp(417.5f, 276.5f));
		blinkMoon.setVisible(false);
		addChild(blinkMoon, 30);
		
		if ( dataManager.isQAmode() )
		{
			moonGageLebel = CCLabel.makeLabel(String.format("%d / %d", (int) dataManager.getBossHp(), (int) dataManager.getBossFullHp()), "Arial", 14);
			addChild(moonGageLebel, 60);
			moonGageLebel.setPosition(CGPoint.ccp(417f, 235f));
		}
		
	}
	
	/**
	 * Starts at -1 in init, so the first update sees a changed level and builds the moon; it is
	 * set back to -1 after wolf mode to force a rebuild.
	 */
	int _oldMoonLevel;	// 이전 달 레벨
	
	public void updateWithDelta(float d)
	{
		try
		{
    		if ( dataManager.isDie() )
    		{
    			return;
    		}
    		
    		float level = 0; 
    		
    		// In wolf mode the level is not recomputed, so _moonLevel keeps its last value and the
    		// QA text shows a divisor of 0.
    		if ( !dataManager.isWolf() )
    		{
        		// Divisor for the gauge: with story stage 2, ratio 1 and 0 upgrades it is (2 + 10)
        		// * 1 - 0 = 12, so a gauge of 50 gives moon level 4 and moon04.png.
        		level = ((dataManager.getStoryCurrentStage() + 10) * dataManager.getMoonTransformGageIncreaseRatio()) - dataManager.getMoonTransformGageUpgradeNum();
        		if ( level <= 1 )
        			level = 1; 	// minimum 1   (divide zero is dangerous)
        		
        		_moonLevel = (int)Math.floor(dataManager.getMoonGageAmount() / level);					
    		}    		
    		
    		if ( _moonLevel > 9 || dataManager.isGetFullMoonItem() )
    			_moonLevel = 9;
    		
    		if ( dataManager.isQAmode() )
    		{
    			moonGageLebel.setString(String.format("%02d / %02d : %d", (int) dataManager.getMoonGageAmount(), (int) level, _moonLevel));
    		}
    			
    		// On entering wolf mode the moon is replaced once by a static moon09 frame; _isRed
    		// stops later calls from repeating this.
    		if ( dataManager.isWolf() && !_isRed )
    		{
    			_isRed = true;
    			removeMoon();
    			
				moonGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon09.png"));
				moonGage.setPosition(CGPoint.ccp(417.5f, 276.5f));
				addChild(moonGage, 20, KTagMoon.KTagMoon.tag);	
    		}
    		else if ( !dataManager.isWolf() )			
    		{	
    			if ( _isRed )
    			{
    				// 붉은색 -> 일반달 전환
    				_oldMoonLevel = -1;
    			}
    		}   		
    		
    		if ( _moonLevel != _oldMoonLevel &&
    			 _moonLevel < 10 )
    		{ 
    			_isRed = false;
    			_oldMoonLevel = _moonLevel;
       			
    			removeMoon();
    			
    			CCSprite tempMoon = (CCSprite)getChildByTag(KTagMoon.KTagMoon.tag);
    			if ( tempMoon != null )
    			{
    				tempMoon.stopAllActions();
    				removeChild(tempMoon, true);
    			}
    			
    			// Level 9 enables transformation and loops moon09 to moon12 at 0.1 s per frame;
    			// levels 0 to 8 show one still moon0N.png frame.
    			if ( _moonLevel == 9 )
    			{
    				dataManager.setEnableTransform(true);
    				
    				moonGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon09.png"));
    				moonGage.setPosition(CGPoint.ccp(417.5f, 276.5f));
    				
    				CCAnimation ani = CCAnimation.animation("moon", 0.1f);
    				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon09.png"));		    				
    				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon10.png"));
    				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon11.png"));
    				ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("moon12.png"));
    				
    				moonGage.runAction(CCRepeatForever.action(CCAnimate.action(ani, false)));
    				
    				addChild(moonGage, 20, KTagMoon.KTagMoon.tag);	
    			}
    			else
    			{
    				moonGage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("moon0%d.png", _moonLevel)));
    				moonGage.setPosition(CGPoint.ccp(417.5f, 276.5f));
    				addChild(moonGage, 20, KTagMoon.KTagMoon.tag);	
    			}		    				
    				
    			// The blink request is consumed here, so each request shows the overlay once for
    			// 0.05 s before blinkFinish hides it; it is acted on only when the level changes
    			// outside wolf mode.
    			if ( dataManager.isMoonBlink() &&
    				 !dataManager.isWolf() )
    			{		
    				dataManager.setMoonBlink(false);
    				
    				blinkMoon.setVisible(true);
    				CCDelayTime delay = CCDelayTime.action(0.05f);		    				
    				CCSequence seq = CCSequence.actions(delay, CCCallFuncN.action(this, "blinkFinish"));
    				blinkMoon.runAction(seq);
    			}
    		}
		}
		catch( Exception e )
		{}		
	}
	
	/**
	 * Stops the tagged moon's actions, such as the level 9 loop, before detaching it; does nothing
	 * when no moon is present.
	 */
	public void removeMoon()
	{
		CCSprite tempMoon = (CCSprite)getChildByTag(KTagMoon.KTagMoon.tag);
		if ( tempMoon != null )
		{
			tempMoon.stopAllActions();
			removeChild(tempMoon, true);
		}
	}
	
	public void blinkFinish(Object sender)
	{
		blinkMoon.setVisible(false);
	}

    /**
     * Back-face culling with counter-clockwise front faces is on only while this layer's children
     * draw, then turned off so that later nodes draw without it.
     */
    @Override
    public void visit(GL10 gl)
    {
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
        
    	// maunually draw children
    	super.visit(gl);
    	
    	gl.glDisable(GL10.GL_CULL_FACE);
    } 	
}
