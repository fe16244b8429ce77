package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's scale to given factors (scaleX_/scaleY_). */
public class CCScaleTo extends CCIntervalAction {
	private final float endX, endY;
	private float startX, startY;

	private CCScaleTo(float d, float sx, float sy) {
		duration = d;
		endX = sx;
		endY = sy;
	}

	public static CCScaleTo action(float d, float s) { return new CCScaleTo(d, s, s); }

	public static CCScaleTo action(float d, float sx, float sy) { return new CCScaleTo(d, sx, sy); }

	public CCScaleTo copy() { return new CCScaleTo(duration, endX, endY); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.scaleX_;
		startY = t.scaleY_;
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + (endX - startX) * t);
		target.setScaleY(startY + (endY - startY) * t);
	}
}
