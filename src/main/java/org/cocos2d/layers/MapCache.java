/*
 * Lazily loads and memoizes tiled maps by integer key, building each from a numbered file under
 * mapTmx on first request. The backing map is created on first use, and ClearCache drops every
 * entry so later requests load again.
 */
package org.cocos2d.layers;

import java.util.concurrent.ConcurrentHashMap;

public class MapCache {
	
	
	private static ConcurrentHashMap<Integer, CCTMXTiledMap> _cahce;
	private MapCache() {}
	
	private static ConcurrentHashMap<Integer,CCTMXTiledMap> GetCache() {
		if(_cahce == null) {
			_cahce = new ConcurrentHashMap<Integer,CCTMXTiledMap>();
		}
		return _cahce;
	}
	
	private static void PutMap(int Key) {
		if(!GetCache().containsKey(Key)) {
			// For example, key 3 loads mapTmx/map3.tmx.
			CCTMXTiledMap map = CCTMXTiledMap.tiledMap(String.format("mapTmx/map%d.tmx", Key));
			
			GetCache().put(Key, map);
		}
	}
	
	
	public static CCTMXTiledMap GetMap(int Key) {
		
		if(!GetCache().containsKey(Key)) {
			PutMap(Key);
		}
		
		CCTMXTiledMap r = GetCache().get(Key);
		
		return r;
	}
	
	public static void ClearCache() {
		GetCache().clear();
	}

	

}
