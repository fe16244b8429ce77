package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's scale by factors; action_3/action_4 are the fork's names. */
public class CCScaleBy extends CCIntervalAction {
	private final float byX, byY;
	private float startX, startY;

	private CCScaleBy(float d, float sx, float sy) {
		duration = d;
		byX = sx;
		byY = sy;
	}

	public static CCScaleBy action(float d, float s) { return new CCScaleBy(d, s, s); }

	public static CCScaleBy action_3(float d, float s) { return new CCScaleBy(d, s, s); }

	public static CCScaleBy action_4(float d, float sx, float sy) { return new CCScaleBy(d, sx, sy); }

	public CCScaleBy reverse() { return new CCScaleBy(duration, 1 / byX, 1 / byY); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.scaleX_;
		startY = t.scaleY_;
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + (startX * byX - startX) * t);
		target.setScaleY(startY + (startY * byY - startY) * t);
	}
}
