package com.syrozo.wolfboy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: the launcher activity RWSex in Robolectric, the Android host here. Plays
 * -Dseconds of game time on the main looper and prints each scene as it becomes the running one,
 * with the game's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(RWSex.class).setup();
		long ticks = Long.getLong("seconds", 20) * 10;
		String shown = null;
		for (long i = 0; i <= ticks; i++) {
			CCScene scene = CCDirector.sharedDirector().getRunningScene();
			String name = scene == null ? "none" : scene.getClass().getSimpleName();
			if (!name.equals(shown)) {
				System.out.printf("%6.1f s  scene: %s%n", i / 10.0, name);
				shown = name;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
