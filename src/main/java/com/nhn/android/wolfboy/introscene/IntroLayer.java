/*
 * Plays a four-panel intro animation and then switches to the menu scene. init preloads sprites
 * off-screen, parks four image items below the screen fully transparent, adds a skip button,
 * starts the first intro track and runs panel 0's sequence. Each sequence ends in a CCCallFuncN
 * that calls the next method by name, so the panels play strictly in turn: intro0, then showIntro1
 * on intro1, showIntro2 on intro2, showIntro3 on intro3, and finally gotoGame. The skip button
 * also calls gotoGame. Any renamed callback must still match the strings passed to CCCallFuncN and
 * CCMenuItemImage.item.
 */
package com.nhn.android.wolfboy.introscene;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.menu.MenuScene;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class IntroLayer extends CCLayer{
	/**
	 * Shared manager, assigned in init and used only to switch BGM and effects on.
	 */
	DataManager dataManager;  
	
	/**
	 * One panel per intro image; all four must exist before any showIntro method or gotoGame runs,
	 * because those methods stop and move them.
	 */
	CCMenuItem intro0;
	CCMenuItem intro1;
	CCMenuItem intro2;
	CCMenuItem intro3;
	
	public IntroLayer() {
        // Cocos2D-Interface does init() stuff (instead of most constructors in Java)
        init(); 
    }
	
	public void init()
	{
		NLog.d("wolfboy", "# IntroLayer #");
		
		dataManager = DataManager.sharedManager();
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		
		preLoading();	//인트로 관련 이미지/텍스쳐 로딩
		
		// The normal and selected images are the same picture, and the selector is noneAction, so
		// tapping a panel changes nothing.
		intro0 = CCMenuItemImage.item(CCSprite.sprite("img/intro/intro01.png"), CCSprite.sprite("img/intro/intro01.png"), this, "noneAction");
		intro1 = CCMenuItemImage.item( CCSprite.sprite("img/intro/intro02.png"), CCSprite.sprite("img/intro/intro02.png"), this, "noneAction");
		intro2 = CCMenuItemImage.item(CCSprite.sprite("img/intro/intro03.png"), CCSprite.sprite("img/intro/intro03.png"), this, "noneAction");
		intro3 = CCMenuItemImage.item(CCSprite.sprite("img/intro/intro04.png"), CCSprite.sprite("img/intro/intro04.png"), this, "noneAction");		
		
		// Placing the menu at the origin makes the item positions below plain layer coordinates.
		CCMenu menu = CCMenu.menu(intro0,intro1,intro2,intro3);
		menu.setPosition(CGPoint.zero());
		
		//하단 인트로 내용 배치
		intro0.setPosition(CGPoint.ccp(240, -320));
		// A y of -320 puts every panel one screen height below the 480x320 area used in this
		// layer, out of sight until its sequence moves it in.
		intro1.setPosition(CGPoint.ccp(240, -320));
		intro2.setPosition(CGPoint.ccp(240, -320));
		intro3.setPosition(CGPoint.ccp(240, -320));
		
		//시작시 투명하게
		intro0.runAction(CCFadeOut.action(0));
		// A zero-length fade-out makes each panel transparent at once, so it shows only when its
		// own sequence fades it in.
		intro1.runAction(CCFadeOut.action(0));
		intro2.runAction(CCFadeOut.action(0));
		intro3.runAction(CCFadeOut.action(0));
		
		//인트로 1 연출
		CCMoveTo mt1 = CCMoveTo.action(0, CGPoint.ccp(170, 160));
		CCFadeIn fi1 = CCFadeIn.action(1.0f);
		CCMoveBy mb1 = CCMoveBy.action(2.5f, CGPoint.ccp(60, 0));
		CCSpawn sp1 = CCSpawn.actions(fi1,mb1); 
		CCFadeOut fo1 = CCFadeOut.action(1.0f);
		CCMoveBy mb2 = CCMoveBy.action(1.0f, CGPoint.ccp(30, 0));
		CCSpawn sp2 = CCSpawn.actions(fo1,mb2);
		CCCallFunc cf1 = CCCallFuncN.action(this,"showIntro1");
		
		// Trace: jump to (170,160), then fade in over 1 s while drifting 60 px right over 2.5 s (a
		// spawn lasts as long as its longest action) to (230,160), then fade out over 1 s while
		// moving to (260,160), then call showIntro1, about 3.5 s in all.
		CCSequence sq = CCSequence.actions(mt1,sp1,sp2,cf1); 
        intro0.runAction(sq);         
		
		// The panels sit at z 0 and the skip menu at z 1, so the skip button draws above them.
		addChild(menu,0);
		
		//스킵버튼
		CCMenuItem skipBtn = CCMenuItemImage.item( CCSprite.sprite("img/btn/menuBtn/skip_btn_d.png"), CCSprite.sprite("img/btn/menuBtn/skip_btn_u.png"), this, "gotoGame");
		
		menu = CCMenu.menu(skipBtn);
		menu.setPosition(CGPoint.zero());
		// An opacity of 200 out of 255 leaves the skip button slightly see-through.
		menu.setOpacity(200);
		skipBtn.setPosition(CGPoint.ccp(376.5f, 300.0f));
		
		addChild(menu, 1);
		
		//인트로 bgm 실행
		SoundEngine engine = SoundEngine.sharedEngine();
		// Loops the first intro track until showIntro2 or gotoGame pauses it.
		engine.playSound(context, R.raw.wolfboy_intro0, true);
		dataManager.setBgmOn(true);
		dataManager.setEffectOn(true);
	}
	
	/**
	 * Creates sprites from cached frames and one image file and places them far off-screen at
	 * negative coordinates, so they belong to the layer without being visible.
	 */
	public void preLoading(){
		CCSprite mascotIcon = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("change_09.png") );
		mascotIcon.setPosition(CGPoint.ccp(-400, -400));
		addChild(mascotIcon,0);
		
		CCSprite igoo = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_ice_00.png") );
		igoo.setPosition(CGPoint.ccp(-400, -400));
		addChild(igoo,0);
		
		CCSprite igooDamage = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_ice_00.png") );
		igooDamage.setPosition(CGPoint.ccp(-400, -400));
		addChild(igooDamage,0);
		
		CCSprite totoNormal = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("toto_00.png") );
		totoNormal.setPosition(CGPoint.ccp(-400, -400));
		addChild(totoNormal,0);
		
		CCSprite boss = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bDing_00.png") );
		boss.setPosition(CGPoint.ccp(-400, -400));
		addChild(boss,0);
		
		CCSprite bg0 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bg_0.png") );
		bg0.setPosition(CGPoint.ccp(-400, -500));
		addChild(bg0,0);
		
		CCSprite box = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("box_ball.png") );
		box.setPosition(CGPoint.ccp(-400, -500));
		addChild(box,0);
		
		CCSprite caution = CCSprite.sprite( "img/popupBg/caution_bg.png");
		caution.setPosition(CGPoint.ccp(-400, -500));
		addChild(caution,0);
	}
	
	public void showIntro1(Object sender)
	{
		
		// Stops the finished sequence and shifts the panel 480 px left, from (260,160) to
		// (-220,160), out of view.
		intro0.stopAllActions();
		intro0.runAction(CCMoveBy.action(0, CGPoint.ccp(-480, 0)));
		
		CCMoveTo mt1 = CCMoveTo.action(0, CGPoint.ccp(170, 160));
		CCFadeIn fi1 = CCFadeIn.action(1.0f);
		CCMoveBy mb1 = CCMoveBy.action(2.5f, CGPoint.ccp(60, 0));
		CCSpawn sp1 = CCSpawn.actions(fi1,mb1); 
		CCFadeOut fo1 = CCFadeOut.action(1.0f);
		CCMoveBy mb2 = CCMoveBy.action(1.0f, CGPoint.ccp(30, 0));
		CCSpawn sp2 = CCSpawn.actions(fo1,mb2);
		CCCallFunc cf2 = CCCallFuncN.action(this,"showIntro2");
		
		CCSequence sq = CCSequence.actions(mt1,sp1,sp2,cf2); 
        // intro1 follows the same 3.5 s path as intro0 and then calls showIntro2.
        intro1.runAction(sq);         
	}
	
	public void showIntro2(Object sender)
	{
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		SoundEngine engine = SoundEngine.sharedEngine();
		
		// Pauses the first track before starting the second loop, so only one plays at a time.
		engine.pauseSound();
		engine.playSound(context, R.raw.wolfboy_intro1, true);
		
		intro1.stopAllActions();
		
		intro1.runAction(CCMoveBy.action(0, CGPoint.ccp(-480, 0)));
		
		CCMoveTo mt2 = CCMoveTo.action(0, CGPoint.ccp(240, 0));
		CCFadeIn fi2 = CCFadeIn.action(0.05f);
		CCMoveBy mb3 = CCMoveBy.action(0.2f, CGPoint.ccp(0, 140));
		
		//화면 번쩍임 효과 추가
		CCSprite vibeSprite = new CCSprite();
		vibeSprite.setTexture(new CCTexture2D());
		vibeSprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		vibeSprite.setColor(ccColor3B.ccWHITE);
		vibeSprite.setOpacity(60);
		vibeSprite.setPosition(CGPoint.ccp(240, -320));
		
		//잠시 후 화면 위로 옮겨 한 번 깜빡이기
		CCDelayTime dt2 = CCDelayTime.action(0.15f);
		CCFadeOut fo2 = CCFadeOut.action(0);
		CCMoveTo mt3 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		CCFadeIn fi3 = CCFadeIn.action(0.1f);
		CCFadeOut fo3 = CCFadeOut.action(0.1f);
		
		// After a 0.15 s delay the overlay turns transparent, jumps to screen centre (240,160),
		// and fades in and out over 0.2 s, giving one flash.
		CCSequence sq3 = CCSequence.actions(dt2,fo2,mt3,fi3,fo3); 
        vibeSprite.runAction(sq3); 
        
        addChild(vibeSprite, 1);
		
		CCSpawn spawn1 = CCSpawn.actions(fi2, mb3); 
		CCMoveBy mb4 = CCMoveBy.action(2.0f, CGPoint.ccp(0, 20));
		CCMoveBy mb5 = CCMoveBy.action(0.1f, CGPoint.ccp(0, -20));
		
		CCFadeOut fo4 = CCFadeOut.action(0.15f);
		CCMoveBy mb6 = CCMoveBy.action(0.15f, CGPoint.ccp(0, 200));
		CCSpawn spawn2 = CCSpawn.actions(fo4, mb6);
		CCCallFunc cf3 = CCCallFuncN.action(this,"showIntro3");
		
		// Trace: jump to (240,0), fade in over 0.05 s while rising to (240,140), drift up to
		// (240,160) over 2 s, drop back 20 px in 0.1 s, then fade out over 0.15 s while shooting
		// up 200 px, then call showIntro3.
		CCSequence sq2 = CCSequence.actions(mt2,spawn1,mb4,mb5,spawn2,cf3); 
        intro2.runAction(sq2); 
	}
	
	public void showIntro3(Object sender)
	{
		intro2.stopAllActions();
		intro2.runAction(CCMoveBy.action(0, CGPoint.ccp(-480, 0)));
		
		//화면 번쩍임 효과 추가
		CCSprite vibeSprite = new CCSprite();
		vibeSprite.setTexture(new CCTexture2D());
		vibeSprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		vibeSprite.setColor(ccColor3B.ccWHITE);
		vibeSprite.setOpacity(60);
		vibeSprite.setPosition(CGPoint.ccp(240, -320));
		
		//잠시 후 화면 위로 옮겨 한 번 깜빡이기
		CCDelayTime dt3 = CCDelayTime.action(0.2f);
		CCFadeOut fo5 = CCFadeOut.action(0);
		CCMoveTo mt4 = CCMoveTo.action(0, CGPoint.ccp(240, 160));
		CCFadeIn fi4 = CCFadeIn.action(0.1f);
		CCFadeOut fo6 = CCFadeOut.action(0.1f);
		
		CCSequence sq5 = CCSequence.actions(dt3,fo5,mt4,fi4,fo6); 
        vibeSprite.runAction(sq5); 
        
        addChild(vibeSprite, 1);
		
        CCScaleTo st1 = CCScaleTo.action(0, 3);
		CCMoveTo mt5 = CCMoveTo.action(0, CGPoint.ccp(240, 100));
		CCFadeIn fi5 = CCFadeIn.action(0.1f);
		CCMoveBy mb1 = CCMoveBy.action(0.2f, CGPoint.ccp(0, 60));
		CCScaleTo st2 = CCScaleTo.action(0.2f, 0.8f);
		CCScaleTo st3 = CCScaleTo.action(0.05f, 1.0f);
		
		CCSpawn sp1 = CCSpawn.actions(fi5,mb1,st2);
		CCScaleTo st4 = CCScaleTo.action(2, 1.1f);
		CCRotateBy r = CCRotateBy.action(0.5f, 360.0f);
		CCScaleTo st5 = CCScaleTo.action(0.5f, 3.0f);
		CCMoveBy mb3 = CCMoveBy.action(0.5f, CGPoint.ccp(50, -50));
		CCSpawn sp3 = CCSpawn.actions(r,st5,mb3);
		
		CCFadeOut fo8 = CCFadeOut.action(0.5f);
		CCScaleTo st7 = CCScaleTo.action(0.5f, 4.0f);
		CCSpawn sp4 = CCSpawn.actions(r,fo8,st7);
		
		CCCallFunc cf5 = CCCallFuncN.action(this,"gotoGame");
		
		// Trace: set scale 3 at (240,100); over 0.2 s fade in, rise to (240,160) and shrink to
		// 0.8; snap to 1.0 in 0.05 s; grow to 1.1 over 2 s; spin 360 degrees while scaling to 3
		// and moving (50,-50) over 0.5 s; spin again while fading out and scaling to 4; then call
		// gotoGame.
		CCSequence sq6 = CCSequence.actions(st1,mt5,sp1, st3,st4,sp3, sp4, cf5); 
        intro3.runAction(sq6); 
	}
	
	/**
	 * Called both by the skip button and at the end of showIntro3. Stopping all four panels'
	 * actions cancels any pending CCCallFuncN, so a skipped intro cannot go on to run a later
	 * showIntro method.
	 */
	public void gotoGame(Object sender)
	{
		//사운드 일시정지
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.pauseSound();
		
		//액션 초기화
		intro0.stopAllActions();
		intro1.stopAllActions();
		intro2.stopAllActions();
		intro3.stopAllActions();
		
		CCScene scene = new MenuScene();
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
	}
	
	/**
	 * Selector for the panel items, so a tap on a panel has no effect.
	 */
	public void noneAction(Object sender)
	{
		
	}
	

	@Override
	public void visit(GL10 gl){
		// Back-face culling with counter-clockwise front faces is on only while this layer and its
		// children draw, and is switched off again afterwards so other nodes render without it.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
