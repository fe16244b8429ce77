package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Stand-in for the engine's bounce-in ease. */
public class CCEaseBounceIn extends CCEaseAction {
	private CCEaseBounceIn(CCIntervalAction other) { super(other); }

	public static CCEaseBounceIn action_3(CCIntervalAction other) { return new CCEaseBounceIn(other); }

	@Override
	protected float ease(float t) { return 1 - CCEaseBounceOut.bounce(1 - t); }
}
