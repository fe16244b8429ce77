package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's timed action: counts elapsed time from its first step. */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;
	private boolean firstTick;

	@Override
	public void start(CCNode t) {
		super.start(t);
		elapsed = 0;
		firstTick = true;
	}

	public float getElapsed() { return elapsed; }

	@Override
	public boolean isDone() { return elapsed >= duration; }

	@Override
	public void step(float dt) {
		if (firstTick) firstTick = false;
		else elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}
}
