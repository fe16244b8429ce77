package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's spawn: runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] done;

	private CCSpawn(CCFiniteTimeAction[] actions) {
		this.actions = actions;
		done = new boolean[actions.length];
		for (CCFiniteTimeAction a : actions) duration = Math.max(duration, a.getDuration());
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] a = new CCFiniteTimeAction[rest.length + 1];
		a[0] = first;
		System.arraycopy(rest, 0, a, 1, rest.length);
		return new CCSpawn(a);
	}

	@Override
	public void start(CCNode t) {
		super.start(t);
		for (int i = 0; i < actions.length; i++) {
			done[i] = false;
			actions[i].start(t);
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++) if (!done[i]) actions[i].stop();
		super.stop();
	}

	@Override
	public void update(float t) {
		int r = run;
		for (int i = 0; i < actions.length; i++) {
			if (done[i]) continue;
			float d = actions[i].getDuration();
			float local = d > 0 ? Math.min(1, t * duration / d) : 1;
			actions[i].update(local);
			if (r != run) return;
			if (local >= 1) {
				done[i] = true;
				actions[i].stop();
			}
		}
	}
}
