/*
 * Drops a ball to the ground, then shows an opening burst and a portal at one horizontal map
 * position, and ends the stage once the hero stands close enough to that portal. The per-frame
 * update polls the shared DataManager and calls createBallDown once, which fixes _positionX. The
 * ball's action sequence then calls createEffect and createPortal by name, and createPortal
 * schedules repeatPortal 0.3 s later to swap the one-shot opening animation for a looping one. All
 * sprites and animations are built in the constructor, so the named frames must already be in the
 * sprite frame cache.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.portalsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class PortalSprite extends SpriteBase{
	
	/**
	 * Tag used by createPortal so the opening portal child can be found by tag.
	 */
	public static enum PortalSpriteEnum {
	    kTagPortal(1);

	    private final int tag;

	    PortalSpriteEnum(int tagNumber) {
		this.tag = tagNumber;
	    }
	}
	
	CCSprite portalSprite;
	CCSprite portalRepeatSprite;
	CCAnimation portalAni;
	CCAnimation portalRepeatAni;
	CCSprite effectSprite;
	CCSprite effectBall;
	CCAnimation effectAni;
	float _positionX;
	/**
	 * Latches true on the first ball drop, so update never calls createBallDown twice and only
	 * starts distance checks after a portal exists.
	 */
	boolean _isCreated;
	DataManager dataManager;
	private WeakReference<Context> context;
	
	public PortalSprite() {
        setTexture(new CCTexture2D());

		initPortalSprite();
    }
	
    /**
     * Builds the sprites in advance, so the later callbacks only position them and add them as
     * children.
     */
    public void initPortalSprite() {
		NLog.d("wolfboy", "# PortalSprite #");
		
		dataManager = DataManager.sharedManager();
		context = new WeakReference<Context>((CCDirector.sharedDirector().getActivity().getApplicationContext()));
		
		portalSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_00.png"));
		portalSprite.setPosition(CGPoint.ccp(0, 0));
		
		portalAni = CCAnimation.animation("portal", 0.1f);
		portalAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_00.png"));
		portalAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_01.png"));
		portalAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_02.png"));
		portalAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_03.png"));
		portalSprite.runAction(CCAnimate.action(portalAni, false));
		
		portalRepeatSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_04.png"));
		portalSprite.setPosition(CGPoint.ccp(0, 0));
		
		portalRepeatAni = CCAnimation.animation("portal", 0.1f);
		portalRepeatAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_04.png"));
		portalRepeatAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_05.png"));
		portalRepeatAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("portal_06.png"));
		portalRepeatSprite.runAction(CCRepeatForever.action(CCAnimate.action(portalRepeatAni, false)));
		
		effectSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_openpotal_00.png"));
		effectSprite.setPosition(CGPoint.ccp(0, 0));
		
		effectAni = CCAnimation.animation("effect", 0.1f);
		effectAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_openpotal_00.png"));
		effectAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_openpotal_01.png"));
		effectAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_openpotal_02.png"));
		effectAni.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("eff_openpotal_03.png"));
		effectSprite.runAction(CCAnimate.action(effectAni, false));
	  }
    
    /**
     * Invoked by name from the ball's sequence, so the name and the Object parameter must stay as
     * they are for CCCallFuncN to find it. The 0.3 s delay runs on this node, not on portalSprite,
     * so repeatPortal can stop it along with everything else.
     */
    public void createPortal(Object sender) {
    	portalSprite.setPosition(CGPoint.ccp(_positionX,20));
    	
		CCDelayTime dt = CCDelayTime.action_3(0.3f);
    	CCSequence seq = CCSequence.actions(dt, CCCallFuncN.action_2(this, "repeatPortal"));
		this.runAction(seq);
		
		addChild(portalSprite, 0, PortalSpriteEnum.kTagPortal.tag);
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.portal_snd);
    }
        
    /**
     * The 0.4 s delay matches the four 0.1 s effect frames; the zero-length fade then hides the
     * burst at once.
     */
    public void createEffect(Object sender) {
    	dataManager.setVibrationNum(2);
    	
    	CCDelayTime dt = CCDelayTime.action_3(0.4f);
    	CCFadeOut fadeOut = CCFadeOut.action_3(0.0f);
    	CCSequence action = CCSequence.actions(dt, fadeOut);
    	
    	effectSprite.runAction(action);
    	effectSprite.setPosition(CGPoint.ccp(_positionX, 90));
    	addChild(effectSprite, 0);
    } 
    
	/**
	 * The ball spawns at the map offset plus 20, made positive. For example, a map x of -300 gives
	 * |-280| = 280. It falls from y 400 to y 80 in 0.1 s and vanishes instantly. The callbacks
	 * then fire in order: effect first, then portal.
	 */
	public void createBallDown() {
		_positionX = dataManager.getBgMapX() + 20;
		_positionX = Math.abs(_positionX);
		
		CCSprite ballSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("move_boxball.png"));
		ballSprite.setPosition(CGPoint.ccp(_positionX, 400));
		
		CCMoveTo moveTo = CCMoveTo.action(0.1f, CGPoint.ccp(_positionX, 80));
		CCFadeOut fadeOut = CCFadeOut.action_3(0.0f);
		CCSequence action = CCSequence.actions(moveTo, fadeOut, 
				CCCallFuncN.action_2(this, "createEffect"), 
				CCCallFuncN.action_2(this, "createPortal"));
		
		ballSprite.runAction(action);
		addChild(ballSprite, 0);
	}   
	
    /**
     * Stops this node's pending delay sequence and the opening animation before removing the
     * opening sprite. The looping sprite takes its place at the same x and y 20.
     */
    public void repeatPortal(Object sender) {
    	this.stopAllActions();
    	portalSprite.stopAllActions();
    	
    	removeChild(portalSprite, true);
    	portalRepeatSprite.setPosition(CGPoint.ccp(_positionX,20));
    	addChild(portalRepeatSprite, 0);
	}
    
	@Override
 	public void update(float dt) {
    	// On every fifth level, the portal waits for the moonk-die flag. On other levels, it waits
    	// until no boxes remain and portal-create time is set.
    	if((dataManager.getCurrentLevel()%5 == 0)) {
    		if(dataManager.isMoonkDieForPortalOpen() && !_isCreated) {
    			_isCreated = true;
    			createBallDown();
    		}
    	} else {
    		if(dataManager.getTotalBoxCount() <= 0 && !_isCreated && dataManager.isPortalCreateTime()) {
    			_isCreated = true;
    			createBallDown();
    		} 
    	}
		
		if(!dataManager.isStageClear()) {
			if(_isCreated){
				// Gap between the portal's screen x and the hero. For example, a map x of -300, a
				// node x of 0 and a portal x of 280 give -20. With a hero centre and first-end
				// move of 0, the distance is 20.
				float _gapSpace = (dataManager.getBgMapX() + getPosition().x + _positionX) - dataManager.getHeroCenter() - dataManager.getHeroMapFirstEndMoveX();
				
				int enemyDis = (int)Math.abs(_gapSpace);
			
				// Beyond 480 the portal is hidden. Within 30, with the hero not jumping, the stage
				// clears and movement, camera smoothing and dash are reset. A jumping hero passes
				// over without clearing.
				if(enemyDis > 480) {
					setVisible(false);
				} else {
					setVisible(true);
					if(enemyDis < 30) {
						if(!dataManager.isOnJump()) {
							dataManager.setStageClear(true);
							dataManager.setJoyPadMovex(0);
							dataManager.setSmoothCamera(0.0f);
							dataManager.setDashAttack(false);
							dataManager.setDash(false);
						}
					}
				}
			}
		}
	}
    
    @Override
    public void cleanup() {
		// Drops the context reference before the superclass cleanup.
		context.clear();
		super.cleanup();
	}
}
