package org.cocos2d.utils;

import android.view.MotionEvent;

/** Stand-in for the engine's API-5 helper: maps a pointer index to its pointer id. */
public class Util5 {
	public static int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
}
