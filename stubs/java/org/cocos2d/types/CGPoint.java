package org.cocos2d.types;

/** Stand-in for the engine's mutable 2D point. */
public class CGPoint {
	public float x, y;

	public CGPoint(float x, float y) { this.x = x; this.y = y; }

	public static CGPoint ccp(float x, float y) { return new CGPoint(x, y); }

	public static CGPoint make(float x, float y) { return new CGPoint(x, y); }

	public static CGPoint zero() { return new CGPoint(0, 0); }

	public static CGPoint getZero() { return new CGPoint(0, 0); }

	/**
	 * A zero-length point gives (0,0) in this stub, unlike the engine, which divides by the
	 * length.
	 */
	public static CGPoint ccpNormalize(CGPoint p) {
		float l = (float) Math.sqrt(p.x * p.x + p.y * p.y);
		return l == 0 ? new CGPoint(0, 0) : new CGPoint(p.x / l, p.y / l);
	}
}
