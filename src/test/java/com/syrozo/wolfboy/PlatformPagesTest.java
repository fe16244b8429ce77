package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.gameoverscene.GameOverScene;
import com.nhn.android.wolfboy.gamescene.game.GameScene;
import com.wannimei.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The platform's pages from the game's buttons (ranking, achievements, messages) and the offer wall. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPagesTest {
	private Game g;

	/**
	 * The same saved game for every test (the platform and DataManager live on between them): Hard
	 * stage 40, score 500, 70 coins, achievement 3 cleared and not yet sent.
	 */
	private void start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationInfo", 0).edit().putInt("sLevel", 40)
				.putInt("sGameMode", 3).putInt("score", 500).putInt("coinCount", 70).putInt("healthUpgrade", 1)
				.putInt("speedUpgrade", 1).putInt("powerUpgrade", 1).putInt("moonTransformGageUpgrade", 1)
				.putInt("transformTimeSpeedUpgrade", 1).putInt("wolfPowerUpgrade", 1).putInt("isActiveAchievement", 1)
				.putInt("achievement_3", 1).commit();
		g = new Game();
		g.toMenu();
	}

	private static String page() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	/** Turns the network off and returns the way to turn it on again. */
	private static Runnable offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return () -> shadowOf(cm).setActiveNetworkInfo(on);
	}

	@Test
	public void ranking() {
		start();
		g.tap(363, 230);
		assertTrue(g.playUntil(UpgradeScene.class, 2));
		g.play(1);
		g.tap(348, 279);
		assertEquals("Rankings: {2=500}", page()); // the saved Hard score, pushed
		Runnable online = offline();
		g.tap(348, 279);
		assertEquals(": 网络连接失败，请再试一次。", page());
		online.run();
		g.tap(397.5f, 24.5f);
		assertTrue(g.playUntil(GameScene.class, 2));
		g.play(3);
		g.touch(MotionEvent.ACTION_DOWN, 150, 40); // walk into the enemies
		assertTrue(g.playUntil(GameOverScene.class, 60));
		g.play(3);
		g.tap(437, 14);
		assertEquals("Rankings: {2=" + DataManager.sharedManager().getEndScore() + "}", page());
	}

	@Test
	public void achievementsAndMessages() {
		start();
		g.tap(355, 45);
		g.play(0.5);
		assertEquals("Achievements: [1_00004]", page());
		SharedPreferences p = g.prefs();
		assertEquals(3, p.getInt("achievement_3", 0));
		assertTrue(p.getBoolean("isCheckedForAchi", false));
		g.play(3);
		g.tap(455, 295);
		g.play(0.5);
		assertEquals("Customer centre: local", page());
	}

	@Test
	public void offerWall() {
		start();
		g.tap(48, 299);
		assertEquals("Offers: points: 0", page());
		assertEquals(70, g.prefs().getInt("coinCount", 0)); // no points: nothing added
		AppConnect.setPoints(3);
		g.controller.pause().resume();
		assertEquals(370, g.prefs().getInt("coinCount", 0));
		g.controller.pause().resume(); // the points were spent: not added twice
		assertEquals(370, g.prefs().getInt("coinCount", 0));
		g.play(3);
		g.tap(363, 230);
		assertTrue(g.playUntil(UpgradeScene.class, 2));
		assertEquals(370, DataManager.sharedManager().getCoinCount());
	}
}
