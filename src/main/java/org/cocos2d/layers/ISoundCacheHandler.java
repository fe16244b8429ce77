/*
 * Callback that RefreshSoundEffects invokes after purging the shared sound engine.
 */
package org.cocos2d.layers;

public interface ISoundCacheHandler {
	void ClearItems();
}
