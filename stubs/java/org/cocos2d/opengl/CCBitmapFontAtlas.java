package org.cocos2d.opengl;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's bitmap-font label: keeps its text and font file, draws nothing. */
public class CCBitmapFontAtlas extends CCNode {
	private String text, fntFile;

	public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) {
		CCBitmapFontAtlas l = new CCBitmapFontAtlas();
		l.text = text;
		l.fntFile = fntFile;
		return l;
	}
}
