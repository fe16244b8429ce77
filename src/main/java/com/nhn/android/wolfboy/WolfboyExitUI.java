/*
 * A Dialog subclass with no behavior of its own; WolfBoyGameActivity creates it with a theme and
 * the exit layout.
 */
package com.nhn.android.wolfboy;

import android.app.Dialog;
import android.content.Context;

public class WolfboyExitUI extends Dialog{

	public WolfboyExitUI(Context context, int theme)
	{
		super(context, theme);
	}
	public WolfboyExitUI(Context context)
	{
		super(context);
	}
}
