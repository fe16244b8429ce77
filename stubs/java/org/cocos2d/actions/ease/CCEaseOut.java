package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Stand-in for the engine's ease out (t to the power 1/rate). */
public class CCEaseOut extends CCEaseAction {
	private final float rate;

	private CCEaseOut(CCIntervalAction other, float rate) {
		super(other);
		this.rate = rate;
	}

	public static CCEaseOut action_3(CCIntervalAction other, float rate) { return new CCEaseOut(other, rate); }

	@Override
	protected float ease(float t) { return (float) Math.pow(t, 1 / rate); }
}
