package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;

/** Stand-in for the engine's sprite: a node with a texture or sprite frame and that image's size. */
public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private CCSpriteFrame frame;
	private ccBlendFunc blendFunc;
	private boolean flipY;

	public static CCSprite sprite(String path) {
		CCSprite s = new CCSprite();
		s.texture = CCTextureCache.addImage(path);
		s.setContentSize(s.texture.getWidth(), s.texture.getHeight());
		return s;
	}

	/** The texture is kept in keep under the path, so the texture purges leave it in use. */
	public static CCSprite sprite(String path, HashMap<String, CCTexture2D> keep) {
		CCTexture2D t = keep.get(path);
		if (t == null) keep.put(path, t = CCTextureCache.addImage(path));
		CCSprite s = new CCSprite();
		s.texture = t;
		s.setContentSize(t.getWidth(), t.getHeight());
		return s;
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	/** Shows a frame (used by CCAnimate): the sprite takes its texture and size. */
	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
		texture = f.texture;
		setContentSize(f.rect.size.width, f.rect.size.height);
	}

	public CCSpriteFrame displayedFrame() { return frame; }

	public CCTexture2D getTexture() { return texture; }

	public void setTexture(CCTexture2D t) { texture = t; }

	public void setTextureRect(CGRect r) { setContentSize(r.size.width, r.size.height); }

	public void setBlendFunc(ccBlendFunc f) { blendFunc = f; }

	public void setFlipY(boolean f) { flipY = f; }
}
