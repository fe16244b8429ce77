package org.cocos2d.actions.interval;

/** Stand-in for the engine's fade in (opacity 0 to 255); action_3 is the fork's name. */
public class CCFadeIn extends CCIntervalAction {
	private CCFadeIn(float d) { duration = d; }

	public static CCFadeIn action(float d) { return new CCFadeIn(d); }

	public static CCFadeIn action_3(float d) { return new CCFadeIn(d); }

	public CCFadeIn copy() { return new CCFadeIn(duration); }

	@Override
	public void update(float t) { target.setOpacity((int) (255 * t)); }
}
