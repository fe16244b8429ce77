package org.cocos2d.actions.interval;

/** Stand-in for the engine's fade out (opacity 255 to 0); action_3 is the fork's name. */
public class CCFadeOut extends CCIntervalAction {
	private CCFadeOut(float d) { duration = d; }

	public static CCFadeOut action(float d) { return new CCFadeOut(d); }

	public static CCFadeOut action_3(float d) { return new CCFadeOut(d); }

	public CCFadeOut copy() { return new CCFadeOut(duration); }

	@Override
	public void update(float t) { target.setOpacity((int) (255 * (1 - t))); }
}
