package org.cocos2d.opengl;

import android.graphics.Bitmap;

/** Stand-in for the engine's GL texture: keeps only the image size (no pixels, no GL). */
public class CCTexture2D {
	private static Bitmap.Config defaultFormat = Bitmap.Config.ARGB_8888;
	private final int width, height;

	public CCTexture2D() { this(0, 0); }

	public CCTexture2D(int width, int height) { this.width = width; this.height = height; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	public static Bitmap.Config defaultAlphaPixelFormat() { return defaultFormat; }

	public static void setDefaultAlphaPixelFormat(Bitmap.Config c) { defaultFormat = c; }

	public void setAntiAliasTexParameters() { }
}
