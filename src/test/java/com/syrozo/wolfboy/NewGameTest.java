/*
 * Saves stage 3 before launch so that New Game meets an existing save, then drives the menu by
 * taps. It reads the menu layer's children by tag and the mode that DataManager has selected. The
 * steps run in a fixed order: the popup opens and closes, modes are switched, the warning opens
 * and is cancelled, and a last pass confirms and reaches the tutorial.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.menu.MenuLayer;
import com.nhn.android.wolfboy.menu.MenuScene;
import com.nhn.android.wolfboy.tutorialscene.TutorialScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	/** New game over a saved stage: the mode popup opens and closes, modes are chosen, the warning asks first. */
	@Test
	public void modePopupAndOverwriteWarning() {
		// Written before Game is built, so the program finds it when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationInfo", 0).edit().putInt("sLevel", 3).commit();
		Game g = new Game();
		DataManager dm = DataManager.sharedManager();
		g.toMenu();
		MenuLayer layer = ((MenuScene) g.scene()).getLayerInstance();
		g.tap(363, 185);
		assertNotNull(layer.getChildByTag(17));
		assertEquals(2, dm.getSelectGameMode());
		g.tap(363, 140); // Options is off while the popup is open
		g.play(0.5);
		assertTrue(g.scene() instanceof MenuScene);
		g.tap(145, 30);
		assertNull(layer.getChildByTag(17));
		g.tap(363, 185);
		assertNotNull(layer.getChildByTag(17));
		// The three taps at x 236 pick modes 1, 3 and then 2 again, leaving the default of 2
		// selected before the confirm tap.
		g.tap(236, 212);
		assertEquals(1, dm.getSelectGameMode());
		g.tap(236, 102);
		assertEquals(3, dm.getSelectGameMode());
		g.tap(236, 157);
		assertEquals(2, dm.getSelectGameMode());
		g.tap(340, 30);
		g.play(0.5);
		// The child tagged 12 appears while the scene stays MenuScene, so confirming over a save
		// asks first instead of starting the game.
		assertNotNull(layer.getChildByTag(12));
		assertTrue(g.scene() instanceof MenuScene);
		g.tap(346.5f, 40);
		assertNull(layer.getChildByTag(12));
		g.play(0.5);
		assertTrue(g.scene() instanceof MenuScene);
		// Open, confirm and then the warning's other button follow with no extra wait, and this
		// time they lead to the tutorial.
		g.tap(363, 185);
		g.tap(340, 30);
		g.tap(149.5f, 40);
		assertTrue(g.playUntil(TutorialScene.class, 1));
	}
}
