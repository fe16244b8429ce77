/*
 * Records the order of the distinct scenes that the program passes through from launch to the
 * menu, sampling every tenth of a second for at most 16 s. It then checks the timings and the
 * values the first run writes to the save.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.transitions.CCFadeTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** The start with the intro left alone: splashes, loading, intro panels, menu; first run seeds the save. */
	@Test
	public void startRunsSplashesIntroAndPanelsToMenu() {
		Game g = new Game();
		List<String> chain = new ArrayList<>();
		double introAt = -1, menuAt = -1;
		// Each pass is 0.1 s of game time, so i / 10.0 is the time in seconds, and the loop stops
		// at the menu or after 161 samples.
		for (int i = 0; i <= 160 && menuAt < 0; i++) {
			String name = g.scene().getClass().getSimpleName();
			// Fade transitions are skipped, and each name is added only once, so the chain holds
			// first appearances in order.
			if (!(g.scene() instanceof CCFadeTransition) && !chain.contains(name)) {
				chain.add(name);
				if (name.equals("IntroScene")) introAt = i / 10.0;
				if (name.equals("MenuScene")) menuAt = i / 10.0;
			}
			g.play(0.1);
		}
		assertEquals(Arrays.asList("DefaultScene", "GradeIntroScene", "LoadingScene", "IntroScene", "MenuScene"), chain);
		assertTrue("intro at " + introAt, introAt < 3);
		assertTrue("panels play " + (menuAt - introAt) + " s", menuAt - introAt > 12);
		assertEquals(1, g.prefs().getInt("isActiveAchievement", 0));
		assertEquals(2, g.prefs().getInt("sGameMode", 0));
		assertEquals(0, g.prefs().getInt("achievement_25", -1));
		assertEquals(2, DataManager.sharedManager().getGameMode());
	}
}
