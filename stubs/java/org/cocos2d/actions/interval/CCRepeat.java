package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's repeat: runs its action the given number of times. */
public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction other;
	private final int times;
	private int count;

	private CCRepeat(CCFiniteTimeAction other, int times) {
		this.other = other;
		this.times = times;
		duration = other.getDuration() * times;
	}

	public static CCRepeat action(CCFiniteTimeAction other, int times) { return new CCRepeat(other, times); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		count = 0;
		other.start(t);
	}

	@Override
	public void stop() {
		if (count < times) other.stop();
		super.stop();
	}

	@Override
	public void update(float t) {
		int r = run;
		float n = t * times;
		while (count < times && (t >= 1 || n >= count + 1)) {
			other.update(1);
			if (r != run) return;
			other.stop();
			if (++count < times) other.start(target);
		}
		if (count < times) other.update(n - count);
	}
}
