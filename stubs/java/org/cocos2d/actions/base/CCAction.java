package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for the engine's action base. run counts starts and stops, so a composite can tell that
 * a callback it ran stopped or restarted it.
 */
public abstract class CCAction {
	protected CCNode target;
	protected int run;
	private int tag = -1;

	public void setTag(int tag) { this.tag = tag; }

	public int getTag() { return tag; }

	public void start(CCNode t) {
		target = t;
		run++;
	}

	public void stop() {
		target = null;
		run++;
	}

	public abstract boolean isDone();

	public abstract void step(float dt);
}
