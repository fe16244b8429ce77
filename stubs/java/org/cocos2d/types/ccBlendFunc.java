package org.cocos2d.types;

/** Stand-in for the engine's blend function pair; only kept, nothing is drawn. */
public class ccBlendFunc {
	public int src, dst;

	public ccBlendFunc(int src, int dst) { this.src = src; this.dst = dst; }
}
