/*
 * Drives the options and help screens from the menu. Each switch is checked against DataManager
 * and against the sound engine's private volume fields, which are read by reflection. Each switch
 * is tapped twice at the same point, so the second tap must restore volume 1 and the flag to on.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.Option.OptionScene;
import com.nhn.android.wolfboy.help.HelpScene;
import com.nhn.android.wolfboy.menu.MenuScene;

import java.lang.reflect.Field;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsHelpTest {
	/**
	 * Options: each switch turns its volume off and on again; Main returns to the menu.
	 * How-to opens five pages; each tap turns one, the last brings the menu back.
	 */
	@Test
	public void switchesTurnVolumesOffAndOnThenHelpPagesTurn() throws Exception {
		Game g = new Game();
		DataManager dm = DataManager.sharedManager();
		g.toMenu();
		g.tap(363, 140);
		assertTrue(g.playUntil(OptionScene.class, 1));
		g.tap(309.5f, 188);
		assertEquals(0f, volume("soundVolume"), 0);
		assertFalse(dm.isBgmOn());
		g.tap(309.5f, 188);
		assertEquals(1f, volume("soundVolume"), 0);
		assertTrue(dm.isBgmOn());
		g.tap(309.5f, 125);
		assertEquals(0f, volume("effectsVolume"), 0);
		assertFalse(dm.isEffectOn());
		g.tap(309.5f, 125);
		assertEquals(1f, volume("effectsVolume"), 0);
		assertTrue(dm.isEffectOn());
		g.tap(242.5f, 41.5f);
		assertTrue(g.playUntil(MenuScene.class, 1));

		g.tap(363, 96);
		assertTrue(g.playUntil(HelpScene.class, 1));
		// Four taps keep the scene on HelpScene, each given 0.4 s for the page to turn, and the
		// fifth tap returns to the menu, so there are five pages.
		for (int i = 0; i < 4; i++) {
			g.tap(240, 160);
			g.play(0.4);
			assertTrue(g.scene() instanceof HelpScene);
		}
		g.tap(240, 160);
		assertTrue(g.playUntil(MenuScene.class, 1));
	}

	/**
	 * Reads a private float of the shared SoundEngine by its field name, such as soundVolume or
	 * effectsVolume.
	 */
	private static float volume(String name) throws Exception {
		Field f = SoundEngine.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getFloat(SoundEngine.sharedEngine());
	}
}
