package org.cocos2d.actions.base;

/** Stand-in for the engine's finite action: a duration and update(t) for t from 0 to 1. */
public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() { return duration; }

	public abstract void update(float t);
}
