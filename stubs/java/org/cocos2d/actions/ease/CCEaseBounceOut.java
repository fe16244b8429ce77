package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Stand-in for the engine's bounce-out ease. */
public class CCEaseBounceOut extends CCEaseAction {
	private CCEaseBounceOut(CCIntervalAction other) { super(other); }

	public static CCEaseBounceOut action_3(CCIntervalAction other) { return new CCEaseBounceOut(other); }

	static float bounce(float t) {
		if (t < 1 / 2.75f) return 7.5625f * t * t;
		if (t < 2 / 2.75f) { t -= 1.5f / 2.75f; return 7.5625f * t * t + 0.75f; }
		if (t < 2.5f / 2.75f) { t -= 2.25f / 2.75f; return 7.5625f * t * t + 0.9375f; }
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}

	@Override
	protected float ease(float t) { return bounce(t); }
}
