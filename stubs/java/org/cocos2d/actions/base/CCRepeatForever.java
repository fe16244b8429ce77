package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's endless repeat: restarts its action each time it ends. */
public class CCRepeatForever extends CCAction {
	private final CCIntervalAction other;

	private CCRepeatForever(CCIntervalAction other) { this.other = other; }

	public static CCRepeatForever action(CCIntervalAction other) { return new CCRepeatForever(other); }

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

	@Override
	public boolean isDone() { return false; }

	@Override
	public void step(float dt) {
		int r = run;
		other.step(dt);
		if (r != run || !other.isDone()) return;
		float over = other.getElapsed() - other.getDuration();
		other.start(target);
		other.step(0);
		if (r == run) other.step(over);
	}
}
