/*
 * Drives the back key through the launcher activity and checks the exit dialog it opens. back()
 * sends a down and then an up key event, press() touches a dialog button, and paused() reads the
 * sound engine's private flag by reflection. The single test runs splash, menu, dialog, No and OK
 * in that order, and each step relies on the state the one before left.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.LoadingScene.DefaultScene;

import java.lang.reflect.Field;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	/** On the splash back is taken with no dialog; on the menu it opens the exit dialog. */
	@Test
	public void backOpensExitDialog() throws Exception {
		Game g = new Game();
		assertTrue(g.scene() instanceof DefaultScene);
		// True means the activity consumed the up event, and the null check after it shows no
		// dialog was made on the splash.
		assertTrue(back(g));
		assertNull(ShadowDialog.getLatestDialog());
		g.toMenu();
		assertFalse(paused());
		assertTrue(back(g));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(paused());
		press(d.findViewById(R.id.btn_NO));
		// The dialog and the sound flag are read only after a tenth of a second of looper time has
		// run.
		g.play(0.1);
		assertFalse(d.isShowing());
		assertFalse(paused());
		back(g);
		assertTrue(d.isShowing());
		// Robolectric records a kill instead of ending the JVM, so this check followed by the
		// later one shows it is OK that kills.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		press(d.findViewById(R.id.btn_OK));
		g.play(0.1);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static boolean back(Game g) {
		// Only the up event's result is returned, and the down goes first so the pair forms a full
		// press.
		g.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return g.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void press(View b) {
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up share one time and the view-relative point (1, 1), which lies inside the
			// button whenever it is larger than a pixel.
			MotionEvent e = MotionEvent.obtain(t, t, a, 1, 1, 0);
			b.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static boolean paused() throws Exception {
		Field f = SoundEngine.class.getDeclaredField("paused");
		f.setAccessible(true);
		return f.getBoolean(SoundEngine.sharedEngine());
	}
}
