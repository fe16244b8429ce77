package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

/** Stand-in for the engine's character-map label: keeps its text; size is chars x item size. */
public class CCLabelAtlas extends CCNode {
	private String text;
	private CCTexture2D charMap;
	private int itemWidth, itemHeight;
	private char startChar;

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		CCLabelAtlas l = new CCLabelAtlas();
		l.charMap = CCTextureCache.addImage(charMapFile);
		l.itemWidth = itemWidth;
		l.itemHeight = itemHeight;
		l.startChar = startChar;
		l.setString(text);
		return l;
	}

	public void setString(String s) {
		text = s;
		setContentSize(s.length() * itemWidth, itemHeight);
	}
}
