package org.cocos2d.types;

/** Stand-in for the engine's bezier configuration (points relative to the start). */
public class CCBezierConfig {
	public CGPoint controlPoint_1, controlPoint_2, endPosition;
}
