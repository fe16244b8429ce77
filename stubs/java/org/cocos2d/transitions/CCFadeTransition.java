package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * Stand-in for the engine's fade transition (transition_2 is the fork's name). While it runs, the
 * outgoing scene (the running one when it was made) and the incoming one both run; after the
 * duration the incoming scene becomes the running one and the outgoing one gets onExit and cleanup.
 * Ended before that, it ends the incoming scene too.
 */
public class CCFadeTransition extends CCScene {
	private final CCScene inScene, outScene;
	private final float duration;

	private CCFadeTransition(float d, CCScene s) {
		duration = d;
		inScene = s;
		outScene = CCDirector.sharedDirector().getRunningScene();
	}

	public static CCFadeTransition transition(float d, CCScene s) { return new CCFadeTransition(d, s); }

	public static CCFadeTransition transition_2(float d, CCScene s) { return new CCFadeTransition(d, s); }

	@Override
	public void onEnter() {
		super.onEnter();
		inScene.onEnter();
		runAction(CCSequence.actions(CCDelayTime.action(duration), CCCallFunc.action(this, "finish")));
	}

	/** Called when the duration has passed. */
	public void finish() { CCDirector.sharedDirector().replaceScene(inScene); }

	@Override
	public void onExit() {
		super.onExit();
		if (outScene != null) outScene.onExit();
		if (CCDirector.sharedDirector().getRunningScene() != inScene) inScene.onExit();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (outScene != null) outScene.cleanup();
		if (CCDirector.sharedDirector().getRunningScene() != inScene) inScene.cleanup();
	}
}
