/*
 * Callback that RefreshSpriteFrameAll invokes after purging sprite-frame and texture caches.
 */
package org.cocos2d.layers;

public interface ISpriteFrameCacheHandler {
	void ClearItems();
}
