/*
 * Second splash layer. It shows wolfboy_level.png centred, and after 0.5 s startLoading fades over
 * 0.1 s to LoadingScene, continuing the chain that DefaultLayer began.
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

public class GradeIntroLayer extends CCLayer {

	public GradeIntroLayer() {
		init();
	}

	private void init() {
		NLog.d("wolfboy", "# GradeIntroLayer 0 #");
		
		CCSprite image = CCSprite.sprite("img/title/wolfboy_level.png");
		image.setPosition(CGPoint.ccp(240, 160));
		this.addChild(image, 0);
		
		CCDelayTime delay2 = CCDelayTime.action_3(0.5f);
		// The callback is looked up by the name "startLoading", so renaming that method breaks the
		// transition.
		CCSequence sq2 = CCSequence.actions(delay2, CCCallFunc.action(this, "startLoading"));
		runAction(sq2);
	}

	public void startLoading() {
		NLog.d("wolfboy", "Go startLoading 0");
		LoadingScene gs = new LoadingScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.1f,gs));
	}
	
	/**
	 * Back-face culling with counter-clockwise front faces is turned on only around this subtree's
	 * drawing and switched off afterwards.
	 */
	public void visit(GL10 gl){
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}		

}
