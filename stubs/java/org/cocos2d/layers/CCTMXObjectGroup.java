package org.cocos2d.layers;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the engine's TMX object group: each object's attributes and properties as strings. */
public class CCTMXObjectGroup {
	public ArrayList<HashMap<String, String>> objects = new ArrayList<HashMap<String, String>>();
}
