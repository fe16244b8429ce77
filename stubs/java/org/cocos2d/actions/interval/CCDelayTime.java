package org.cocos2d.actions.interval;

/** Stand-in for the engine's delay; action_3 is the fork's name for the same action. */
public class CCDelayTime extends CCIntervalAction {
	private CCDelayTime(float d) { duration = d; }

	public static CCDelayTime action(float d) { return new CCDelayTime(d); }

	public static CCDelayTime action_3(float d) { return new CCDelayTime(d); }

	public CCDelayTime copy() { return new CCDelayTime(duration); }

	@Override
	public void update(float t) { }
}
