package org.cocos2d.types;

/** Stand-in for the engine's size value. */
public class CGSize {
	public float width, height;

	public CGSize(float w, float h) { width = w; height = h; }
}
