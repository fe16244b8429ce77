package org.cocos2d.nodes;

import java.util.ArrayList;

/** Stand-in for the engine's animation: named list of frames with a delay per frame. */
public class CCAnimation {
	private final String name;
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	private CCAnimation(String name, float delay) { this.name = name; this.delay = delay; }

	public static CCAnimation animation(String name) { return new CCAnimation(name, 0); }

	public static CCAnimation animation(String name, float delay) { return new CCAnimation(name, delay); }

	public void addFrame(CCSpriteFrame f) { frames.add(f); }

	public ArrayList<CCSpriteFrame> frames() { return frames; }

	public float delay() { return delay; }
}
