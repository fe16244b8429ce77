package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's blink: toggles visibility, and restores it when it ends. */
public class CCBlink extends CCIntervalAction {
	private final int times;
	private boolean originalVisible;

	private CCBlink(float d, int times) {
		duration = d;
		this.times = times;
	}

	public static CCBlink action(float d, int times) { return new CCBlink(d, times); }

	@Override
	public void start(CCNode t) {
		super.start(t);
		originalVisible = t.visible_;
	}

	@Override
	public void stop() {
		if (target != null) target.setVisible(originalVisible);
		super.stop();
	}

	@Override
	public void update(float t) {
		float slice = 1f / times;
		target.setVisible(t % slice > slice / 2);
	}
}
