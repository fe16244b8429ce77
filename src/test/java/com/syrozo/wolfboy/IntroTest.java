/*
 * Plays from launch to the intro, then checks that Skip leads to the menu and that the menu's
 * sign-in lock holds taps until it lifts. The spinner is read from the menu layer's private field
 * by reflection. Its parent and the main menu's touch flag serve as the lock's visible state.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.Option.OptionScene;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.introscene.IntroScene;
import com.nhn.android.wolfboy.menu.MenuLayer;
import com.nhn.android.wolfboy.menu.MenuScene;

import java.lang.reflect.Field;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	/**
	 * A tap on a panel does nothing, Skip goes to the menu at once with both sounds on.
	 * There the sign-in runs behind the spinner; taps wait out the 7 s lock, then the menu works.
	 */
	@Test
	public void skipToMenuWhoseLoginLocksTapsBehindSpinner() throws Exception {
		Game g = new Game();
		assertTrue(g.playUntil(IntroScene.class, 5));
		g.play(1);
		// A tap at the centre lands on a panel, and half a second later the scene must still be
		// IntroScene.
		g.tap(240, 160);
		g.play(0.5);
		assertTrue(g.scene() instanceof IntroScene);
		g.tap(376.5f, 300);
		g.play(0.5);
		assertTrue(g.scene() instanceof MenuScene);
		DataManager dm = DataManager.sharedManager();
		assertTrue(dm.isBgmOn() && dm.isEffectOn());

		MenuLayer layer = ((MenuScene) g.scene()).getLayerInstance();
		Field f = MenuLayer.class.getDeclaredField("spriteHsp");
		f.setAccessible(true);
		CCNode spinner = (CCNode) f.get(layer);
		assertSame(layer, spinner.parent_);
		assertFalse(layer.getMainMenu().isTouchEnabled_);
		g.play(1);
		assertTrue(HspController.getUserLogonState());
		assertTrue(dm.isLogin());
		// The same point later opens OptionScene, so a MenuScene here shows that the lock still
		// swallows taps after the login has succeeded.
		g.tap(363, 140);
		g.play(0.5);
		assertTrue(g.scene() instanceof MenuScene);
		// By this point about 0.5 + 1 + 0.15 + 0.5 + 6 = 8.15 s have passed on the menu, beyond
		// the 7 s lock, so the spinner has been detached.
		g.play(6);
		assertNull(spinner.parent_);
		assertTrue(layer.getMainMenu().isTouchEnabled_);
		g.tap(363, 140);
		assertTrue(g.playUntil(OptionScene.class, 1));
	}
}
