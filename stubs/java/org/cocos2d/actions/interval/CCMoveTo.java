package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Stand-in for the engine's move to a point. */
public class CCMoveTo extends CCIntervalAction {
	private final CGPoint end;
	private float startX, startY;

	private CCMoveTo(float d, CGPoint end) {
		duration = d;
		this.end = CGPoint.ccp(end.x, end.y);
	}

	public static CCMoveTo action(float d, CGPoint end) { return new CCMoveTo(d, end); }

	public CCMoveTo copy() { return new CCMoveTo(duration, end); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		startX = t.position_.x;
		startY = t.position_.y;
	}

	@Override
	public void update(float t) { target.setPosition(startX + (end.x - startX) * t, startY + (end.y - startY) * t); }
}
