package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's ease base: runs its action on a reshaped time. */
public class CCEaseAction extends CCIntervalAction {
	protected final CCIntervalAction other;

	protected CCEaseAction(CCIntervalAction other) {
		this.other = other;
		duration = other.getDuration();
	}

	@Override
	public void start(CCNode t) {
		super.start(t);
		other.start(t);
	}

	@Override
	public void stop() {
		other.stop();
		super.stop();
	}

	protected float ease(float t) { return t; }

	@Override
	public void update(float t) { other.update(ease(t)); }
}
