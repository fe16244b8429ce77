package org.cocos2d.actions.interval;

import org.cocos2d.types.ccColor3B;

/** Stand-in for the engine's tint: the colour is set when the tint ends (it is only drawn). */
public class CCTintTo extends CCIntervalAction {
	private final ccColor3B color;

	private CCTintTo(float d, ccColor3B c) {
		duration = d;
		color = c;
	}

	public static CCTintTo action(float d, ccColor3B c) { return new CCTintTo(d, c); }

	@Override
	public void update(float t) {
		if (t >= 1) target.setColor(color);
	}
}
