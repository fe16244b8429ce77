package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.util.HashMap;

import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.opengl.CCTexture2D;

/** Stand-in for the engine's texture cache: textures by asset path, sized from the PNG header. */
public class CCTextureCache {
	private static final HashMap<String, CCTexture2D> cache = new HashMap<String, CCTexture2D>();

	public static CCTexture2D addImage(String path) {
		CCTexture2D t = cache.get(path);
		if (t != null) return t;
		try (DataInputStream in = new DataInputStream(CCDirector.theApp.getAssets().open(path))) {
			in.skipBytes(16);
			t = new CCTexture2D(in.readInt(), in.readInt());
		} catch (Exception e) {
			throw new RuntimeException("image " + path, e);
		}
		cache.put(path, t);
		return t;
	}

	public static void purgeSharedTextureCache() { cache.clear(); }

	/** Keeps the textures of loaded maps. */
	public static void purgeSharedTextureCacheWithoutMapIds() {
		cache.keySet().retainAll(CCTMXLayer.GetUsedMapTextureIdsCache());
	}
}
