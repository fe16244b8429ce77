package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Stand-in for the engine's ease in (t to the power rate; rate 2 when none is given). */
public class CCEaseIn extends CCEaseAction {
	private final float rate;

	private CCEaseIn(CCIntervalAction other, float rate) {
		super(other);
		this.rate = rate;
	}

	public static CCEaseIn action(CCIntervalAction other) { return new CCEaseIn(other, 2); }

	public static CCEaseIn action_3(CCIntervalAction other, float rate) { return new CCEaseIn(other, rate); }

	@Override
	protected float ease(float t) { return (float) Math.pow(t, rate); }
}
