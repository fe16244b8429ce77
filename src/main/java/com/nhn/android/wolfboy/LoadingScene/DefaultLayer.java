/*
 * First splash layer. It shows Default.png centred at (240,160), and after 0.5 s the action
 * sequence calls startLoadingGame, which fades over 0.4 s to GradeIntroScene. visit wraps drawing
 * of the layer and its children in back-face culling.
 */
package com.nhn.android.wolfboy.LoadingScene;

import com.nhn.android.wolfboy.NLog;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class DefaultLayer extends CCLayer {

	public DefaultLayer() {
		init();
	}

	private void init() {
		NLog.d("wolfboy", "# DefaultLayer 0 #");
		
		CCSprite defaultLogo = CCSprite.sprite("Default.png");
		defaultLogo.setPosition(CGPoint.ccp(240, 160));
		this.addChild(defaultLogo, 0);
		
		CCDelayTime delay2 = CCDelayTime.action_3(0.5f);
		// CCCallFunc finds the target method by its name string, so startLoadingGame must stay
		// public under exactly that name.
		CCSequence sq2 = CCSequence.actions(delay2, CCCallFunc.action(this, "startLoadingGame"));
		runAction(sq2);
	}

	public void startLoadingGame() {
		NLog.d("wolfboy", "Go startLoadingGame 0");
		GradeIntroScene gs = new GradeIntroScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.4f,gs));
	}
	
	/**
	 * Culling is enabled with counter-clockwise front faces only while this layer's subtree draws.
	 * It is then disabled, so nodes drawn afterwards are unaffected.
	 */
	public void visit(GL10 gl){
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}		

}
