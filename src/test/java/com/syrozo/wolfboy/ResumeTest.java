/*
 * Seeds a save in the "LocationInfo" preferences, then checks by taps that resume is ignored while
 * the mode popup is open and, once the popup is closed, opens the upgrade scene with every saved
 * value loaded.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.menu.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
	/** Resume is off while the mode popup is open; then it opens the upgrade scene with the save. */
	@Test
	public void resumeOpensUpgradeWithSave() {
		// commit() writes at once, so the save exists before Game reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationInfo", 0).edit().putInt("isActiveAchievement", 1)
				.putInt("sLevel", 4).putInt("coinCount", 1234).putFloat("moonGageAmount", 20.5f).putInt("score", 500)
				.putInt("healthUpgrade", 3).putInt("wolfPowerUpgrade", 5).putInt("sGameMode", 1).commit();
		Game g = new Game();
		g.toMenu();
		g.tap(363, 185);
		g.tap(363, 230);
		// The scene is still the menu after this wait, which shows that the resume tap was
		// ignored.
		g.play(0.7);
		assertTrue(g.scene() instanceof MenuScene);
		g.tap(145, 30);
		g.tap(363, 230);
		assertTrue(g.playUntil(UpgradeScene.class, 1));
		DataManager dm = DataManager.sharedManager();
		assertEquals(4, dm.getStoryCurrentStage());
		assertEquals(4, dm.getCurrentLevel());
		assertEquals(1234, dm.getCoinCount());
		assertEquals(20.5f, dm.getMoonGageAmount(), 0);
		assertEquals(500, dm.getScore());
		assertEquals(3, dm.getHealthUpgrade());
		assertEquals(5, dm.getWolfPowerUpgrade());
		// Saved mode 1 is counted under easyModeRunCount, which goes from absent to 1.
		assertEquals(1, g.prefs().getInt("easyModeRunCount", 0));
	}
}
