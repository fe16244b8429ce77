package org.cocos2d.layers;

import java.util.HashSet;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

/** Stand-in for the engine's TMX tile layer: its name and its tileset texture. */
public class CCTMXLayer {
	private static final HashSet<String> usedMapTextureIds = new HashSet<String>();
	private final String name;
	private final CCTexture2D texture;

	/** The tileset image path is the texture id kept by purgeSharedTextureCacheWithoutMapIds. */
	CCTMXLayer(String name, String tilesetImage) {
		this.name = name;
		texture = CCTextureCache.addImage(tilesetImage);
		usedMapTextureIds.add(tilesetImage);
	}

	public static HashSet<String> GetUsedMapTextureIdsCache() { return usedMapTextureIds; }

	public CCTexture2D getTexture() { return texture; }
}
