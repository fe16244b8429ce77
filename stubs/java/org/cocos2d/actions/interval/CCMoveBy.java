package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Stand-in for the engine's relative move; action_3 is the fork's name for the same action. */
public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private float startX, startY;

	private CCMoveBy(float d, CGPoint delta) {
		duration = d;
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	public static CCMoveBy action(float d, CGPoint delta) { return new CCMoveBy(d, delta); }

	public static CCMoveBy action_3(float d, CGPoint delta) { return new CCMoveBy(d, delta); }

	public CCMoveBy copy() { return new CCMoveBy(duration, delta); }

	public CCMoveBy reverse() { return new CCMoveBy(duration, CGPoint.ccp(-delta.x, -delta.y)); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.position_.x;
		startY = t.position_.y;
	}

	@Override
	public void update(float t) { target.setPosition(startX + delta.x * t, startY + delta.y * t); }
}
