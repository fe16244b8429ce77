package org.cocos2d.actions.interval;

/** Stand-in for the engine's rotation: only its duration counts, as nothing is drawn or reads the angle. */
public class CCRotateBy extends CCIntervalAction {
	private final float angle;

	private CCRotateBy(float d, float angle) {
		duration = d;
		this.angle = angle;
	}

	public static CCRotateBy action(float d, float angle) { return new CCRotateBy(d, angle); }

	@Override
	public void update(float t) { }
}
