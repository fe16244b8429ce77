/*
 * Starts with no save and walks the menu and five tutorial pages into stage 1, then checks what
 * was saved. It then calls the controller's pause and resume to check the director and sound
 * state, both in play and under the game's pause menu. soundPaused reads SoundEngine's private
 * flag by reflection.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.gamescene.game.GameScene;
import com.nhn.android.wolfboy.tutorialscene.TutorialScene;

import java.lang.reflect.Field;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * New game with no save: Next goes straight to the tutorial, whose pages lead to stage 1, saved.
	 * There a jump's counter is saved at once; pause stops director and sound; resume restarts them,
	 * but not under the game's pause menu.
	 */
	@Test
	public void tutorialToSavedStageOneThenLifecycle() throws Exception {
		Game g = new Game();
		g.toMenu();
		g.tap(363, 185);
		g.tap(236, 102);
		g.tap(340, 30);
		assertTrue(g.playUntil(TutorialScene.class, 1));
		// Each of the first four taps must leave the tutorial showing; the fifth tap, below, leads
		// to the game.
		for (int i = 0; i < 4; i++) {
			g.tap(240, 160);
			g.play(0.4);
			assertTrue(g.scene() instanceof TutorialScene);
		}
		g.tap(240, 160);
		assertTrue(g.playUntil(GameScene.class, 3));
		SharedPreferences p = g.prefs();
		assertEquals(1, p.getInt("sLevel", 0));
		// The default of -1 makes this pass only if 0 was actually stored.
		assertEquals(0, p.getInt("coinCount", -1));
		assertEquals(3, p.getInt("sGameMode", 0));
		assertEquals(1, p.getInt("hardModeRunCount", 0));
		DataManager dm = DataManager.sharedManager();
		assertEquals(1, dm.getStoryCurrentStage());
		assertEquals(3, dm.getGameMode());

		CCDirector director = CCDirector.sharedDirector();
		g.play(3);
		g.tap(350, 40);
		g.play(0.5);
		assertEquals(1, dm.getA12JumpCount());
		assertEquals(1, p.getInt("a12JumpCount", -1));
		g.controller.pause();
		// Pausing leaves the saved count unchanged.
		assertEquals(1, p.getInt("a12JumpCount", -1));
		assertTrue(director.getIsPaused());
		assertTrue(soundPaused());
		g.controller.resume();
		assertFalse(director.getIsPaused());
		assertFalse(soundPaused());
		g.tap(154, 289);
		assertTrue(dm.isPaused());
		g.controller.pause();
		g.controller.resume();
		// With the game's pause menu open, resume leaves the director and sound paused.
		assertTrue(director.getIsPaused());
		assertTrue(soundPaused());
	}

	private static boolean soundPaused() throws Exception {
		// The field is private, so it is read by reflection; if the field is renamed in
		// SoundEngine, this throws NoSuchFieldException.
		Field f = SoundEngine.class.getDeclaredField("paused");
		f.setAccessible(true);
		return f.getBoolean(SoundEngine.sharedEngine());
	}
}
