package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/** Stand-in for the engine's sprite-frame cache: frames by name from sprite-sheet plists. */
public class CCSpriteFrameCache {
	private static CCSpriteFrameCache shared;
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (shared == null) shared = new CCSpriteFrameCache();
		return shared;
	}

	public static void purgeSharedSpriteFrameCache() { shared = null; }

	/** Reads frames -> name -> frame "{{x,y},{w,h}}" and metadata.textureFileName (beside the plist). */
	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plist) {
		HashMap<String, Object> d = PlistParser.parse(plist);
		String dir = plist.substring(0, plist.lastIndexOf('/') + 1);
		String tex = (String) ((HashMap<String, Object>) d.get("metadata")).get("textureFileName");
		org.cocos2d.opengl.CCTexture2D t = CCTextureCache.addImage(dir + tex);
		for (Map.Entry<String, Object> e : ((HashMap<String, Object>) d.get("frames")).entrySet()) {
			String r = (String) ((HashMap<String, Object>) e.getValue()).get("frame");
			String[] n = r.replaceAll("[{}\\s]", "").split(",");
			frames.put(e.getKey(), new CCSpriteFrame(t, CGRect.make(Float.parseFloat(n[0]),
					Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]))));
		}
	}

	/** Null for a name no added sheet holds. */
	public CCSpriteFrame getSpriteFrame(String name) { return frames.get(name); }
}
