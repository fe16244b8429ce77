package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** Stand-in for the engine's sprite frame: a rectangle of a sheet texture. */
public class CCSpriteFrame {
	final CCTexture2D texture;
	final CGRect rect;

	CCSpriteFrame(CCTexture2D texture, CGRect rect) { this.texture = texture; this.rect = rect; }
}
