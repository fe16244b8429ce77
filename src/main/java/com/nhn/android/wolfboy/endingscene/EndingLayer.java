/*
 * Plays the ending: four pictures slide in from the right one after another, a white flash and a
 * zoom open the first, and when the fourth fades out the scene is replaced by the main menu.
 * Everything is scheduled at construction as separate action sequences. Their delays are chosen so
 * each picture starts moving in as the previous one starts leaving. The layer also marks the game
 * as over and passes achievement and player data to HspController. shake and stopShake act only on
 * the layer node itself, and visit turns face culling on only while this layer draws.
 */
package com.nhn.android.wolfboy.endingscene;

import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.menu.MenuScene;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class EndingLayer extends CCLayer {
	public EndingLayer(){
		init();
	}

	public void init(){
		NLog.d("wolfboy", "# EndingLayer #");
		
		HspController.setGameOver(true);
		
		CCSprite sp1 = CCSprite.sprite("img/ending/ending_01.png");
		sp1.setPosition(CGPoint.ccp(720.0f, 150.0f));				
		addChild(sp1, 0);
		
		CCSprite sp2 = CCSprite.sprite("img/ending/ending_02.png");
		sp2.setPosition(CGPoint.ccp(740.0f, 180.0f));				
		addChild(sp2, 0);
		
		CCSprite sp3 = CCSprite.sprite("img/ending/ending_03.png");
		sp3.setPosition(CGPoint.ccp(740.0f, 160.0f));				
		addChild(sp3, 0);
		
		CCSprite sp4 = CCSprite.sprite("img/ending/ending_04.png");
		sp4.setPosition(CGPoint.ccp(740.0f, 160.0f));				
		addChild(sp4, 0);
				
		// sp2 waits 2.4 s, just after sp1 starts leaving at 2.35 s (0.35 s of zoom plus a 2 s
		// hold), reaches the centre at 6.4 s and stays there until 8.4 s.
		CCDelayTime delay2 = CCDelayTime.action_3(2.4f);
		CCMoveTo move2 = CCMoveTo.action(4.0f, CGPoint.ccp(240, 180));
		CCDelayTime delay2_2 = CCDelayTime.action_3(2f);
		CCMoveTo move2_2 = CCMoveTo.action(4.0f, CGPoint.ccp(-250, 180));
		sp2.runAction(CCSequence.actions(delay2, move2, delay2_2, move2_2));

		// The delays chain 6 s apart: sp3 starts at 8.4 s as sp2 leaves, is centred from 12.4 s to
		// 14.4 s, then exits.
		CCDelayTime delay3 = CCDelayTime.action_3(8.4f);
		CCMoveTo move3 = CCMoveTo.action(4.0f, CGPoint.ccp(240, 160));
		CCDelayTime delay3_2 = CCDelayTime.action_3(2f);
		CCMoveTo move3_2 = CCMoveTo.action(4.0f, CGPoint.ccp(-250, 160));
		sp3.runAction(CCSequence.actions(delay3, move3, delay3_2, move3_2));
		
		// the last picture fades out and then returns to the main menu
		CCDelayTime delay4 = CCDelayTime.action_3(14.4f);
		// sp4 starts at 14.4 s and is centred at 18.4 s. Its fade starts at 20.4 s, so gotoMain
		// runs about 22.4 s after construction.
		CCMoveTo move4 = CCMoveTo.action(4.0f, CGPoint.ccp(240, 160));
		CCDelayTime delay4_2 = CCDelayTime.action_3(2f);
		CCFadeOut fadeOut = CCFadeOut.action_3(2);
		// CCCallFunc finds gotoMain by its name string, so renaming the method breaks the return
		// to the menu.
		sp4.runAction(CCSequence.actions(delay4, move4, delay4_2, fadeOut, CCCallFunc.action(this, "gotoMain")));

		// white full-screen flash
		CCSprite shakeSprite = new CCSprite();
		CCTexture2D shakeTexture = new CCTexture2D();
		shakeSprite.setTexture(shakeTexture);
		
		shakeSprite.setTextureRect(CGRect.make(0, 0, 480, 320));
		shakeSprite.setColor(ccColor3B.ccWHITE);
		shakeSprite.setOpacity(60);
		// The sprite waits below the screen until the 0.2 s delay ends. It is then made
		// transparent, moved to the centre, brought to full opacity over 0.2 s and faded out over
		// 0.15 s, finishing 0.55 s in. Z-order 1 keeps it above the pictures at 0.
		shakeSprite.setPosition(CGPoint.ccp(240, -320));
		CCDelayTime shakeDelay = CCDelayTime.action_3(0.2f);
		CCFadeOut shakeFadeOut = CCFadeOut.action_3(0.0f);
		CCMoveTo shakeMove = CCMoveTo.action(0.0f, CGPoint.ccp(240, 160));
		CCFadeIn shakeFadeIn = CCFadeIn.action_3(0.2f);
		CCFadeOut shakeFadeOut2 = CCFadeOut.action_3(0.15f);
		CCSequence shakeseq = CCSequence.actions(shakeDelay, shakeFadeOut, shakeMove, shakeFadeIn, shakeFadeOut2);
		shakeSprite.runAction(shakeseq);
		addChild(shakeSprite, 1);
		
		// sp1 starts at three times its size and jumps to (240,100). Over 0.2 s it then fades in,
		// rises 50 to y=150 and shrinks to 0.8, then settles at 1 over 0.05 s. The second scale to
		// 1 only adds a 0.1 s pause.
		CCScaleTo shakeScaleTo = CCScaleTo.action(0, 3);
		CCMoveTo shakeMove01 = CCMoveTo.action(0, CGPoint.ccp(240, 100));
		CCFadeIn shakeFadeIn01 = CCFadeIn.action_3(0.2f);
		CCMoveBy shakeMoveBy01 = CCMoveBy.action_3(0.2f, CGPoint.ccp(0, 50));
		CCScaleTo shakeScaleTo01 = CCScaleTo.action(0.2f, 0.8f);
		CCSpawn shakeSpawn = CCSpawn.actions(shakeFadeIn01, shakeMoveBy01, shakeScaleTo01);
		CCScaleTo shakeScaleTo02 = CCScaleTo.action(0.05f, 1);
		CCScaleTo shakeScaleTo03 = CCScaleTo.action(0.1f, 1);
		
		CCDelayTime delay1_3 = CCDelayTime.action_3(2f);
		CCMoveTo move1_3 = CCMoveTo.action(4.0f, CGPoint.ccp(-250, 150));
		
		HspController.executeUnlockAchievementAction(false);
		HspController.pushMyDataToHSP();
		
		CCSequence seq11 = CCSequence.actions(shakeScaleTo, shakeMove01, shakeSpawn, shakeScaleTo02, shakeScaleTo03, delay1_3, move1_3);
		
		sp1.runAction(seq11);
	
	}
	
	/**
	 * Jitters the whole layer every 0.02 s. The five offsets sum to zero, so each 0.1 s cycle ends
	 * where it began.
	 */
	public void shake(){
		CCMoveBy move1 = CCMoveBy.action_3(0.02f, CGPoint.ccp(10, 0));
		CCMoveBy move2 = CCMoveBy.action_3(0.02f, CGPoint.ccp(0, 10));
		CCMoveBy move3 = CCMoveBy.action_3(0.02f, CGPoint.ccp(-10, -10));
		CCMoveBy move4 = CCMoveBy.action_3(0.02f, CGPoint.ccp(10, -10));
		CCMoveBy move5 = CCMoveBy.action_3(0.02f, CGPoint.ccp(-10, 10));
			
		CCSequence seq = CCSequence.actions(move1, move2, move3, move4, move5);
		
		runAction(CCRepeatForever.action(seq));
	}
	
	/**
	 * Stops actions run on the layer node, such as the shake loop. The pictures' sequences belong
	 * to the children and keep running.
	 */
	public void stopShake(){
		stopAllActions();
	}
	public void gotoMain()
	{
		MenuScene menuScene = new MenuScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.5f,  menuScene));

		return;		
	}
	
	@Override
	public void visit(GL10 gl) {			
		gl.glEnable(GL10.GL_CULL_FACE);			
		gl.glFrontFace(GL10.GL_CCW);			
		gl.glCullFace(GL10.GL_BACK);				
		super.visit(gl);			
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
