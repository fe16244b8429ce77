package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's sequence: runs its actions one after the other. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final float[] starts;
	private int current;
	private boolean started;

	private CCSequence(CCFiniteTimeAction[] actions) {
		this.actions = actions;
		starts = new float[actions.length];
		for (int i = 0; i < actions.length; i++) {
			starts[i] = duration;
			duration += actions[i].getDuration();
		}
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] a = new CCFiniteTimeAction[rest.length + 1];
		a[0] = first;
		System.arraycopy(rest, 0, a, 1, rest.length);
		return new CCSequence(a);
	}

	@Override
	public void start(CCNode t) {
		super.start(t);
		current = 0;
		started = false;
	}

	@Override
	public void stop() {
		if (started && current < actions.length) actions[current].stop();
		started = false;
		super.stop();
	}

	/** Finishes every action whose time has passed (zero-length ones at once), then advances the current one. */
	@Override
	public void update(float t) {
		int r = run;
		float time = t * duration;
		while (current < actions.length) {
			CCFiniteTimeAction a = actions[current];
			if (!started) {
				started = true;
				a.start(target);
			}
			float local = time - starts[current], d = a.getDuration();
			if (t < 1 && d > 0 && local < d) {
				a.update(Math.max(0, local) / d);
				return;
			}
			a.update(1);
			if (r != run) return;
			started = false;
			a.stop();
			current++;
		}
	}
}
