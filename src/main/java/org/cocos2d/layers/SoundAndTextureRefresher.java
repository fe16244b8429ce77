/*
 * Static helpers reset the shared sprite-frame, texture and sound caches, then call an optional
 * handler so callers can clear their own items. A lazily created map keyed by path feeds
 * isNoNeedPureItem, which compares keys after trimming. The Context arguments are not used here.
 */
package org.cocos2d.layers;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

public class SoundAndTextureRefresher {
	
	private static HashMap<String, CCTexture2D> noNeedPureKeys;
	
	public static HashMap<String, CCTexture2D> getNoNeedPureKeys(){
		if(noNeedPureKeys == null) noNeedPureKeys = new HashMap<String, CCTexture2D>();
		return noNeedPureKeys;
	}
	
	public static  boolean isNoNeedPureItem(final String Key) {
		final Iterator<String> Keys = getNoNeedPureKeys().keySet().iterator();
		while(Keys.hasNext()) {
			String pathKey = Keys.next();
			
			// Linear scan over all keys, so " a.png " matches "a.png"; a null Key throws
			// NullPointerException.
			if(pathKey.trim().equals(Key.trim())) {
				return true;
			}
		}
		return false;
	}
	
	public static void RefreshSpriteFrameAll(final Context context , boolean withoutMap, final ISpriteFrameCacheHandler handler) {
		
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		
		if(withoutMap) CCTextureCache.purgeSharedTextureCacheWithoutMapIds();
		else {
			// The full purge also empties the used map texture ids cache, which the withoutMap
			// branch leaves untouched.
			CCTextureCache.purgeSharedTextureCache();
			CCTMXLayer.GetUsedMapTextureIdsCache().clear();
		}
		
		if(handler!=null) handler.ClearItems();
		
	}
	
	public static void RefreshSoundEffects(final Context context , final ISoundCacheHandler handler) {
		SoundEngine.purgeSharedEngine();
		
		// A null handler is skipped.
		if(handler!=null) handler.ClearItems();
	}

}
