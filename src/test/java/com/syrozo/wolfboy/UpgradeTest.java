package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.UpgradeScene.HeroPopup;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.UpgradeScene.WolfPopup;
import com.nhn.android.wolfboy.gamescene.game.GameScene;
import com.nhn.android.wolfboy.menu.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade scene between stages: hero and wolf upgrades, Play and Main. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private Game g;
	private DataManager dm;

	/** A saved game at stage 3 with the given coins; speed and transform time are at level 10. */
	private void resume(int coins) {
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationInfo", 0).edit().putInt("sLevel", 3)
				.putInt("coinCount", coins).putInt("healthUpgrade", 1).putInt("speedUpgrade", 10).putInt("powerUpgrade", 1)
				.putInt("moonTransformGageUpgrade", 1).putInt("transformTimeSpeedUpgrade", 10).putInt("wolfPowerUpgrade", 1)
				.commit();
		g = new Game();
		dm = DataManager.sharedManager();
		g.toMenu();
		toUpgrade();
	}

	private void toUpgrade() {
		g.tap(363, 230);
		assertTrue(g.playUntil(UpgradeScene.class, 2));
		g.play(1);
	}

	private void tap(float x, float y) {
		g.tap(x, y);
		g.play(0.3);
	}

	private UpgradeScene upgrade() {
		return (UpgradeScene) g.scene();
	}

	@Test
	public void heroUpgrade() {
		resume(50);
		HeroPopup hero = upgrade().getLayerInstance().getHeroPopup();
		assertFalse(hero.getSpeedUpBtn().getVisible());
		tap(408, 151.5f); // speed at level 10: no confirm
		assertFalse(dm.isOnConfirmPopup());
		tap(408, 218.5f);
		assertTrue(dm.isOnConfirmPopup());
		tap(357.5f, 97); // No
		assertEquals(1, dm.getHealthUpgrade());
		assertEquals(50, dm.getCoinCount());
		tap(408, 218.5f);
		tap(221.5f, 97); // Yes: hpCost - 1 = 30
		assertEquals(2, dm.getHealthUpgrade());
		assertEquals(20, dm.getCoinCount());
		assertEquals(10, dm.getSpeedUpgrade());
		assertFalse(hero.getHealthUpBtn().getVisible()); // 20 coins < hpCost - 2 = 60
		assertFalse(hero.getPowerUpBtn().getVisible());
		tap(408, 218.5f);
		assertFalse(dm.isOnConfirmPopup());
		assertEquals(20, dm.getCoinCount());
	}

	@Test
	public void wolfUpgrade() {
		resume(80);
		tap(55.5f, 103.5f);
		WolfPopup wolf = upgrade().getLayerInstance().getWolfPopup();
		tap(408, 151.5f); // transform time at level 10: no confirm
		assertFalse(dm.isOnConfirmPopup());
		tap(408, 218.5f); // moon gauge, then No
		tap(357.5f, 97);
		tap(408, 84.5f); // wolf power, then Yes: the cancelled moon gauge is not bought
		tap(221.5f, 97);
		assertEquals(1, dm.getMoonTransformGageUpgrade());
		assertEquals(2, dm.getWolfPowerUpgrade());
		assertEquals(30, dm.getCoinCount());
		assertEquals(10, dm.getTransformTimeSpeedUpgrade());
		assertFalse(wolf.getMoonTransformGageUpBtn().getVisible()); // 30 < 40
		tap(408, 218.5f);
		assertFalse(dm.isOnConfirmPopup());
	}

	@Test
	public void nextStage() {
		resume(100);
		tap(44, 27); // Main
		assertTrue(g.playUntil(MenuScene.class, 1));
		toUpgrade();
		tap(408, 218.5f);
		tap(397.5f, 24.5f); // Play while the confirm is open: ignored
		assertTrue(g.scene() instanceof UpgradeScene);
		tap(221.5f, 97);
		float hp = dm.getFullHP();
		tap(397.5f, 24.5f);
		assertTrue(g.playUntil(GameScene.class, 1));
		assertEquals(3, dm.getCurrentLevel()); // the saved stage
		assertEquals(hp + 10, dm.getFullHP(), 0.01); // hp - 2 = 10
		assertEquals(dm.getFullHP(), dm.getCurHP(), 0.01);
	}
}
