package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Stand-in for the engine's jump: parabolic hops of the given height ending at start + delta. */
public class CCJumpBy extends CCIntervalAction {
	private final CGPoint delta;
	private final float height;
	private final int jumps;
	private float startX, startY;

	private CCJumpBy(float d, CGPoint delta, float height, int jumps) {
		duration = d;
		this.delta = CGPoint.ccp(delta.x, delta.y);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpBy action(float d, CGPoint delta, float height, int jumps) { return new CCJumpBy(d, delta, height, jumps); }

	public CCJumpBy copy() { return new CCJumpBy(duration, delta, height, jumps); }

	public CCJumpBy reverse() { return new CCJumpBy(duration, CGPoint.ccp(-delta.x, -delta.y), height, jumps); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.position_.x;
		startY = t.position_.y;
	}

	@Override
	public void update(float t) {
		float frac = t * jumps % 1f;
		float y = height * 4 * frac * (1 - frac) + delta.y * t;
		target.setPosition(startX + delta.x * t, startY + y);
	}
}
