package org.cocos2d.nodes;

/** Stand-in for the engine's system-font label: keeps text, font name and size, draws nothing. */
public class CCLabel extends CCNode {
	private String text, fontName;
	private float fontSize;

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		CCLabel l = new CCLabel();
		l.fontName = fontName;
		l.fontSize = fontSize;
		l.setString(text);
		return l;
	}

	public void setString(String s) { text = s; }
}
