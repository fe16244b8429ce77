package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;

/** Stand-in for the engine's cubic bezier move, relative to the start position. */
public class CCBezierBy extends CCIntervalAction {
	private final CCBezierConfig config;
	private float startX, startY;

	private CCBezierBy(float d, CCBezierConfig c) {
		duration = d;
		config = c;
	}

	public static CCBezierBy action(float d, CCBezierConfig c) { return new CCBezierBy(d, c); }

	public CCBezierBy copy() { return new CCBezierBy(duration, config); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.position_.x;
		startY = t.position_.y;
	}

	private static float at(float b, float c, float d, float t) {
		float u = 1 - t;
		return 3 * u * u * t * b + 3 * u * t * t * c + t * t * t * d;
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + at(config.controlPoint_1.x, config.controlPoint_2.x, config.endPosition.x, t),
				startY + at(config.controlPoint_1.y, config.controlPoint_2.y, config.endPosition.y, t));
	}
}
