/*
 * Plays stages with the touches and tilts a player uses, and each test starts from a save written
 * by start(). The helpers share the fields set there: g drives time and touches, d is the
 * DataManager read for game state, sm and acc feed accelerometer events, and coins carries the
 * count left by openChest. start() must run first in every test, and started() before any input
 * that needs the stage running. walk, attack, enterPortal, fightBoss and die chain these into
 * longer play, while field and pushed read private state by reflection.
 */
package com.syrozo.wolfboy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.UpgradeScene.UpgradeScene;
import com.nhn.android.wolfboy.endingscene.EndingScene;
import com.nhn.android.wolfboy.gameoverscene.GameOverScene;
import com.nhn.android.wolfboy.gamescene.BgLayer;
import com.nhn.android.wolfboy.gamescene.game.GameScene;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.molesprite.MoleSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.moonksprite.MoonkSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.pinkdingsprite.PinkDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.spoonsprite.SpoonSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.yellowdingsprite.YellowDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.coinsprite.CoinSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.itemcube.ItemCube;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.portalsprite.PortalSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.ghostsprite.GhostSprite;
import com.nhn.android.wolfboy.gamescene.uilayer.ComboSprite;
import com.nhn.android.wolfboy.gamescene.uilayer.UILayer;
import com.nhn.android.wolfboy.menu.MenuScene;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Playing a stage, each test from a saved game: the save is written to "LocationInfo" before the
 * start, then Resume and Play lead to the stage as a player goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private Game g;
	private DataManager d;
	private SensorManager sm;
	/**
	 * start() registers this accelerometer with the activity's sensor manager, and tiltMovesCoins
	 * sends events from it.
	 */
	private final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Holds the coin count just before the attack that opened the chest, set by openChest and read
	 * by chestDropsCoins.
	 */
	private int coins;

	/**
	 * Saves a game at the stage (upgrade levels 1 unless given as key, value pairs), starts the
	 * program with an accelerometer and a fresh DataManager (as a new process has), and plays it
	 * up to the stage banner.
	 */
	private void start(int stage, Object... kv) throws Exception {
		// Clearing the static singleton makes DataManager.sharedManager() start from the save
		// written next, not from state left by an earlier test in the same JVM.
		field(DataManager.class, "sharedDataManager").set(null, null);
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("LocationInfo", 0).edit();
		e.putInt("isActiveAchievement", 1).putInt("sLevel", stage);
		// Every upgrade key gets level 1 first, and a pair in kv with the same key overwrites it
		// because the pair loop runs afterwards.
		for (String k : new String[] {"health", "speed", "power", "moonTransformGage", "transformTimeSpeed", "wolfPower"})
			e.putInt(k + "Upgrade", 1);
		// kv is read in pairs of a String key and a value: a Float is stored with putFloat and
		// anything else is cast to Integer, so start(1, "moonGageAmount", 999f) stores a float.
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Float) e.putFloat((String) kv[i], (Float) kv[i + 1]);
			else e.putInt((String) kv[i], (Integer) kv[i + 1]);
		e.commit();
		g = new Game();
		sm = (SensorManager) g.activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(acc);
		g.toMenu();
		g.tap(363, 230);
		assertTrue(g.playUntil(UpgradeScene.class, 3));
		g.play(1);
		g.tap(397.5f, 24.5f);
		assertTrue(g.playUntil(GameScene.class, 3));
		// d is fetched only once GameScene runs, since the singleton was cleared at the start.
		d = DataManager.sharedManager();
	}

	/** Lets the stage banner pass. */
	private void started() {
		// 2.5 s after GameScene appears is allowed for the banner, and the assertion fails if the
		// stage has not begun by then.
		g.play(2.5);
		assertTrue(d.isGameStart());
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The scores pushed to the platform since the last call, by mode index. */
	@SuppressWarnings("unchecked")
	private Map<Integer, Integer> pushed() throws Exception {
		// Takes the platform object's private bestScores map, copies it into a TreeMap so its keys
		// are sorted, and clears the original so the next call sees only newer pushes.
		Map<Integer, Integer> m = (Map<Integer, Integer>) field(MobileIxrorioImpl.class, "bestScores")
				.get(MHGContainer.getInstance().getMobileIxrorio());
		Map<Integer, Integer> copy = new TreeMap<Integer, Integer>(m);
		m.clear();
		return copy;
	}

	private float hero() {
		// The hero's x in map coordinates is its screen centre plus its first-end offset minus the
		// background scroll, and it grows while running right because getBgMapX falls.
		return d.getHeroCenter() + d.getHeroMapFirstEndMoveX() - d.getBgMapX();
	}

	/** Holds the pad towards x until the hero reaches it, then lets go. */
	private void walk(float x) {
		// The pad's right side is at x 150 and its left at 20, and s is the direction. For
		// example, with the hero at 300 and x at 600, s = 1 and the right side stays pressed until
		// hero() reaches 600.
		float px = x > hero() ? 150 : 20, s = Math.signum(x - hero());
		g.touch(MotionEvent.ACTION_DOWN, px, 40);
		// At most 300 steps of 0.02 s, so a walk gives up after 6 s if the hero is blocked, and
		// when x already equals hero() s is 0 and the pad at 20 is only pressed and released.
		for (int i = 0; i < 300 && (x - hero()) * s > 0; i++) g.play(0.02);
		g.touch(MotionEvent.ACTION_UP, px, 40);
		g.play(0.3);
	}

	private void attack(int times) {
		for (int i = 0; i < times; i++) {
			// Each attack plays about 0.45 s: the tap's 0.05 + 0.1 s plus the 0.3 s after it.
			g.tap(430, 60);
			g.play(0.3);
		}
	}

	private <T> List<T> all(Class<T> c, CCNode n, List<T> out) {
		// Depth-first over children_, visiting a node before its children, so find returns the
		// first match in that order.
		if (c.isInstance(n)) out.add(c.cast(n));
		for (CCNode k : n.children_) all(c, k, out);
		return out;
	}

	private <T> T find(Class<T> c) {
		List<T> l = all(c, g.scene(), new ArrayList<T>());
		// Null when nothing of the class is in the running scene.
		return l.isEmpty() ? null : l.get(0);
	}

	@Test
	public void stageStartsAfterBanner() throws Exception {
		start(3);
		assertEquals(3, d.getCurrentLevel());
		UILayer ui = find(UILayer.class);
		g.play(1);
		assertNotNull("banner", ui.getChildByTag(23));
		// A press while the banner (tag 23) is up must leave the pad at 0.
		g.touch(MotionEvent.ACTION_DOWN, 150, 40);
		g.play(0.3);
		assertEquals(0, d.getJoyPadMovex());
		g.touch(MotionEvent.ACTION_UP, 150, 40);
		assertFalse(d.isGameStart());
		g.play(1);
		assertTrue(d.isGameStart());
		assertNull(ui.getChildByTag(23));
		// The strip is recognised by its position (240, 44) and height 22 among the background
		// layer's children, not by its type.
		boolean strip = false;
		for (CCNode n : find(BgLayer.class).children_)
			strip |= n.getPosition().x == 240 && n.getPosition().y == 44 && n.getContentSize().height == 22;
		assertTrue("bottom strip on the background layer", strip);
		YellowDingSprite y = find(YellowDingSprite.class);
		float x = y.getPosition().x;
		walk(350);
		g.play(2);
		assertNotEquals("the enemy comes", x, y.getPosition().x, 0.5);
	}

	@Test
	public void padMovesAndDoubleTapDashes() throws Exception {
		start(1);
		started();
		g.touch(MotionEvent.ACTION_DOWN, 150, 40);
		g.play(0.5);
		// Holding the right side gives movex 1, and the background x falls as the hero runs, so
		// run is the distance scrolled in 0.5 s.
		assertEquals(1, d.getJoyPadMovex());
		assertFalse(d.isDash());
		float x = d.getBgMapX();
		g.play(0.5);
		float run = x - d.getBgMapX();
		assertTrue(run > 20);
		g.touch(MotionEvent.ACTION_UP, 150, 40);
		g.play(0.5);
		assertEquals(0, d.getJoyPadMovex());
		g.touch(MotionEvent.ACTION_DOWN, 20, 40);
		g.play(0.3);
		assertEquals(-1, d.getJoyPadMovex());
		x = d.getBgMapX();
		g.play(0.3);
		// Holding the left side gives -1, and the background x rises.
		assertTrue(d.getBgMapX() > x);
		g.touch(MotionEvent.ACTION_UP, 20, 40);
		g.play(1.2);
		// Two taps 0.15 s apart dash, also when a second of uptime begins between them.
		while (SystemClock.uptimeMillis() % 1000 < 900) g.play(0.05);
		g.tap(150, 40);
		g.touch(MotionEvent.ACTION_DOWN, 150, 40);
		assertTrue(d.isDash());
		x = d.getBgMapX();
		g.play(0.5);
		// The dash must scroll more than 1.5 times the distance of the earlier 0.5 s run.
		assertTrue(x - d.getBgMapX() > run * 1.5f);
		g.touch(MotionEvent.ACTION_UP, 150, 40);
		g.play(1);
		// A second finger on the pad while the first holds jump is found by its pointer id.
		pointers(MotionEvent.ACTION_DOWN, new int[] {0}, 350);
		// The new finger's pointer index, 1, is packed into the action's high bits with
		// ACTION_POINTER_INDEX_SHIFT.
		pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] {0, 1}, 350, 150);
		assertEquals(1, d.getJoyPadMovex());
		pointers(MotionEvent.ACTION_MOVE, new int[] {0, 1}, 350, 20);
		assertEquals(-1, d.getJoyPadMovex());
		pointers(MotionEvent.ACTION_POINTER_UP, new int[] {0, 1}, 350, 20);
		pointers(MotionEvent.ACTION_MOVE, new int[] {1}, 150);
		assertEquals(1, d.getJoyPadMovex());
		pointers(MotionEvent.ACTION_UP, new int[] {1}, 150);
		assertEquals(0, d.getJoyPadMovex());
	}

	/** Sends one event carrying the given pointer ids at design-space x on the pad's row. */
	private void pointers(int action, int[] ids, float... xs) {
		View v = g.view();
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = ids[i];
			pc[i] = new MotionEvent.PointerCoords();
			// Design x is scaled to view pixels by width / 480, and y is fixed at view-space 280
			// of 320, which is design y 40, the pad's row.
			pc[i].x = xs[i] * v.getWidth() / 480f;
			pc[i].y = 280 * v.getHeight() / 320f;
		}
		long now = SystemClock.uptimeMillis();
		// xs must hold one x for each id, because pointerCount is ids.length.
		MotionEvent e = MotionEvent.obtain(now, now, action, ids.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void jumpAndDoubleJump() throws Exception {
		start(1);
		started();
		int jumps = d.getA12JumpCount();
		// getJumpDelta is taken as the hero's height, and its value at rest is the ground for both
		// jumps.
		float ground = d.getJumpDelta(), top = ground, top2 = ground;
		g.tap(350, 40);
		assertTrue(d.isJump());
		// Samples every 0.02 s while the jump flag is set and keeps the highest point.
		for (; d.isJump(); g.play(0.02)) top = Math.max(top, d.getJumpDelta());
		assertEquals(ground, d.getJumpDelta(), 0.1);
		assertEquals(jumps + 1, d.getA12JumpCount());
		g.play(0.3);
		g.tap(350, 40);
		// The second tap comes 0.15 s after the first, while the first jump is still rising.
		g.tap(350, 40);
		for (; d.isJump(); g.play(0.02)) top2 = Math.max(top2, d.getJumpDelta());
		assertTrue(top - ground > 80);
		assertTrue("the second press jumps higher", top2 > top + 20);
	}

	@Test
	public void attackComboAndKill() throws Exception {
		start(1);
		started();
		walk(615);
		ComboSprite combo = find(ComboSprite.class);
		int best = 0;
		boolean shown = false;
		// Up to 10 attacks at x 615, each followed by 15 samples of 0.02 s so the combo count and
		// the sprite's visibility are caught between frames, stopping at the first kill.
		for (int i = 0; i < 10 && d.getKillCount() == 0; i++) {
			g.tap(430, 60);
			for (int k = 0; k < 15; k++) {
				g.play(0.02);
				best = Math.max(best, d.getComboCount());
				shown |= combo.getVisible();
			}
		}
		assertEquals(1, d.getKillCount());
		assertTrue(best >= 2);
		assertTrue(shown);
		// (50 + 8) / 5 is 11.6, rounded up to 12, and start() saves no coins here.
		assertEquals("ceil((50 + 8) / 5) coins", 12, d.getCoinCount());
		assertEquals(10, d.getMoonGageAmount(), 0.01);
		assertNotNull("its ghost flies to the moon", find(GhostSprite.class));
		g.play(1);
		assertTrue(d.getScore() > best);
	}

	@Test
	public void pinkMoleAndSpoonKillScoreAndGauge() throws Exception {
		// Each row gives a stage and the enemy class sought there, and start() runs again for each
		// row with a fresh DataManager.
		for (Object[] c : new Object[][] {{6, PinkDingSprite.class}, {8, MoleSprite.class}, {4, SpoonSprite.class}}) {
			start((Integer) c[0]);
			started();
			Object e = find((Class<?>) c[1]);
			walk(565);
			for (int i = 0; i < 15 && d.getKillCount() == 0; i++) attack(1);
			assertEquals(1, d.getKillCount());
			g.play(0.1);
			int score = d.getScore();
			// Expected kill score is (private _originHp + _power) times the score ratio, truncated
			// when added; for example, hp 30 and power 6 at ratio 1.5 add (int) 54.0 = 54.
			float kill = (field(e.getClass(), "_originHp").getFloat(e)
					+ field(e.getClass(), "_power").getFloat(e)) * d.getScoreRatio();
			// The base score is read 0.1 s after the kill, and then 3 s are given for the kill
			// score to arrive.
			g.play(3);
			assertEquals(c[1] + " kill score", score + (int) kill, d.getScore());
			if (e instanceof SpoonSprite)
				assertEquals("a spoon killed by the hero fills the moon gauge",
						field(SpoonSprite.class, "_transformGagePoint").getFloat(e), d.getMoonGageAmount(), 0.01);
		}
	}

	@Test
	public void achievementBanner() throws Exception {
		// The save sets the white-ding count to 49, so the first kill makes it 50.
		start(1, "a9WdingCount", 49);
		started();
		walk(615);
		for (int i = 0; i < 10 && d.getKillCount() == 0; i++) attack(1);
		assertEquals("the 50th white ding", 50, d.getA9WdingCount());
		assertEquals(1, d.getAchievement_9());
		assertNotNull(find(UILayer.class).getChildByTag(32));
		// The save is read after the activity pauses, when it must already hold achievement_9; the
		// banner is the UI child tagged 32.
		g.controller.pause();
		assertEquals(1, g.prefs().getInt("achievement_9", 0));
	}

	@Test
	public void itemCubeDropsAWeapon() throws Exception {
		start(1, "healthUpgrade", 10, "powerUpgrade", 10);
		started();
		// Stage 1's cube draws from ItemCube0's first list, which holds the four weapons only.
		ItemCube cube = find(ItemCube.class);
		float x = cube.getPosition().x;
		// Clears the way in steps of 100 from x 600 to 60 short of the cube, attacking four times
		// at each stop.
		for (float to = 600; to < x - 60; to += 100) {
			walk(to);
			attack(4);
		}
		walk(x - 60);
		for (int i = 0; i < 10 && !d.isBrokenItemCube(); i++) attack(1);
		// The cube's private _itemNum counts from 0, so the expected weapon number is one higher,
		// and the UI shows it as the child tagged 24 + weapon.
		int weapon = field(ItemCube.class, "_itemNum").getInt(cube) + 1;
		g.play(1);
		// Walks over the dropped item's spot and then 40 back.
		walk(cube.getPosition().x);
		walk(cube.getPosition().x - 40);
		assertEquals(weapon, d.getWeaponNum());
		g.play(0.1);
		assertTrue(find(UILayer.class).getChildByTag(24 + weapon).getVisible());
	}

	/** Opens the first chest (x 900) of stage 1 and waits for its coins to land. */
	private CoinSprite openChest() {
		walk(600);
		attack(4);
		walk(840);
		// Up to 12 attacks while no box is open.
		for (int i = 0; i < 12 && d.getBoxOpenCount() == 0; i++) {
			// Taken before each attack, so after the loop coins holds the count from before the
			// attack that opened the chest.
			coins = d.getCoinCount();
			attack(1);
		}
		assertEquals(1, d.getBoxOpenCount());
		g.play(0.5);
		return find(CoinSprite.class);
	}

	@Test
	public void chestDropsCoins() throws Exception {
		start(1, "healthUpgrade", 10, "powerUpgrade", 10);
		started();
		int chests = d.getA16ChestCount();
		CoinSprite c = openChest();
		assertEquals(chests + 1, d.getA16ChestCount());
		// Walks from 130 left of the coin group to 130 right of it, passing through the coins.
		walk(c.getPosition().x - 130);
		walk(c.getPosition().x + 130);
		int left = c.children_.size();
		assertTrue(left < 8);
		// Each coin taken removes a child and adds 2; with 3 left, 5 were taken and coins + 10 is
		// expected.
		assertEquals("2 for each of the 8 coins taken", coins + 2 * (8 - left), d.getCoinCount());
	}

	@Test
	public void tiltMovesCoins() throws Exception {
		start(1, "healthUpgrade", 10, "powerUpgrade", 10);
		started();
		CoinSprite c = openChest();
		walk(700);
		// The children are copied because coins that are taken leave children_, and then each x is
		// recorded.
		List<CCNode> l = new ArrayList<CCNode>(c.children_);
		float[] x = new float[l.size()];
		for (int i = 0; i < x.length; i++) x[i] = l.get(i).getPosition().x;
		// An accelerometer y of 1 must make DataManager report a tilt of -2, and half a second
		// later every coin has moved more than 40 to the right.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0, 1, 0}).build());
		assertEquals(-2, d.getDeviceTilt(), 0.01);
		g.play(0.5);
		for (int i = 0; i < x.length; i++) assertTrue(l.get(i).getPosition().x > x[i] + 40);
	}

	@Test
	public void wolfTransformAndBack() throws Exception {
		// A float gauge of 999 makes the transform available at once, and with sGameMode 2 the
		// count is expected under normalModeTransfromCount.
		start(1, "moonGageAmount", 999f, "sGameMode", 2);
		started();
		assertTrue(d.isEnableTransform());
		g.tap(435, 280);
		g.play(1);
		assertTrue(d.isWolf());
		assertEquals(1, d.getA1TransformCount());
		assertEquals(1, g.prefs().getInt("normalModeTransfromCount", 0));
		// Waits up to 30 s in 0.1 s steps for the wolf form to end, after which the gauge must be
		// empty.
		for (int i = 0; i < 300 && d.isWolf(); i++) g.play(0.1);
		assertFalse(d.isWolf());
		assertEquals(0, d.getMoonGageAmount(), 0.01);
		// Pauses and leaves through the pause menu, and the count checked afterwards is the one
		// DataManager reads back from the save.
		g.tap(154, 289);
		g.tap(159.5f, 41.5f);
		assertEquals("read back by DataManager.init", 1, d.getNomalModeTrsanfromCount());
	}

	@Test
	public void pauseMenu() throws Exception {
		start(1);
		// Only 0.5 s passes, so the stage banner is still up when the game is paused.
		g.play(0.5);
		g.tap(154, 289);
		assertTrue(d.isPaused());
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		// 3 s would have let the banner pass, so isGameStart staying false shows that game time
		// stopped.
		g.play(3);
		assertFalse("no game time passes", d.isGameStart());
		Field volume = field(SoundEngine.class, "soundVolume");
		g.tap(309.5f, 188);
		assertFalse(d.isBgmOn());
		assertEquals(0f, volume.get(SoundEngine.sharedEngine()));
		// The effects switch is tapped at y 128 here, against 125 in the options scene.
		g.tap(309.5f, 128);
		assertFalse(d.isEffectOn());
		g.tap(309.5f, 188);
		assertTrue(d.isBgmOn());
		assertEquals(1f, volume.get(SoundEngine.sharedEngine()));
		g.tap(322.5f, 41.4f);
		assertFalse(d.isPaused());
		assertFalse(CCDirector.sharedDirector().getIsPaused());
		g.play(1.5);
		assertTrue(d.isGameStart());
		g.tap(154, 289);
		assertTrue("pause works again", d.isPaused());
		// Leaving from the pause menu reaches MenuScene and clears the pause flag.
		g.tap(159.5f, 41.5f);
		assertTrue(g.playUntil(MenuScene.class, 2));
		assertFalse(d.isPaused());
	}

	/** Waits for the portal to open, then walks into it; returns the score and HP of the frame before the clear. */
	private float[] enterPortal() throws Exception {
		PortalSprite p = find(PortalSprite.class);
		Field open = field(PortalSprite.class, "_isCreated");
		// Waits up to 5 s for the portal's private _isCreated flag.
		for (int i = 0; i < 50 && !open.getBoolean(p); i++) g.play(0.1);
		assertTrue("portal opens", open.getBoolean(p));
		// The entry point is the portal's position plus its private _positionX offset.
		float x = p.getPosition().x + field(PortalSprite.class, "_positionX").getFloat(p);
		float px = x > hero() ? 150 : 20, score = 0, hp = 0;
		g.touch(MotionEvent.ACTION_DOWN, px, 40);
		// Score and HP are recorded before each step, so when isStageClear turns true they hold
		// the last frame before the clear, within 500 steps of 0.02 s, which is 10 s.
		for (int i = 0; i < 500 && !d.isStageClear(); i++) {
			score = d.getScore();
			hp = d.getCurHP();
			g.play(0.02);
		}
		g.touch(MotionEvent.ACTION_UP, px, 40);
		assertTrue(d.isStageClear());
		return new float[] {score, hp};
	}

	@Test
	public void stageClearToUpgrade() throws Exception {
		start(1, "healthUpgrade", 10, "powerUpgrade", 10);
		started();
		// Fights forward stop by stop with four attacks at each, so the second chest opens on the
		// way.
		for (float x : new float[] {600, 840, 1000, 1200, 1400, 1540}) {
			walk(x);
			attack(4);
		}
		for (int i = 0; i < 10 && d.getBoxOpenCount() < 2; i++) attack(1);
		assertEquals(2, d.getBoxOpenCount());
		// Discards the scores pushed so far, so the next pushed() holds only the clear's.
		pushed();
		float[] before = enterPortal();
		// The score before the clear plus HP times 10 rounded plus 100: a score of 400 and HP of
		// 37.4 give 400 + 374 + 100 = 874.
		int score = (int) before[0] + Math.round(before[1] * 10) + 100;
		assertEquals(score, d.getScore());
		assertEquals(2, d.getCurrentLevel());
		assertTrue(g.playUntil(UpgradeScene.class, 3));
		assertEquals(2, g.prefs().getInt("sLevel", 0));
		assertEquals(score, g.prefs().getInt("score", 0));
		// The map is keyed by mode index, which is the game mode minus 1.
		assertEquals(score, (int) pushed().get(d.getGameMode() - 1));
	}

	/** Transforms, then chases the boss and attacks it until it dies or the time is up. */
	private void fightBoss(double seconds) {
		MoonkSprite m = find(MoonkSprite.class);
		g.tap(435, 280);
		g.play(1);
		assertTrue(d.isWolf());
		for (double t = 0; t < seconds && d.getBossHp() > 0 && !d.isDie(); ) {
			// l is the boss's x minus the hero's map x, positive when the boss is to the right.
			float l = d.getBgMapX() + m.getPosition().x - d.getHeroCenter() - d.getHeroMapFirstEndMoveX();
			// Steps towards the boss while it is more than 85 away or the hero faces away from it,
			// that is, when heroScaleX differs from the sign of l; otherwise it attacks.
			if (Math.abs(l) > 85 || Math.signum(l) != d.getHeroScaleX()) {
				float px = l > 0 ? 150 : 20;
				g.touch(MotionEvent.ACTION_DOWN, px, 40);
				g.play(0.05);
				g.touch(MotionEvent.ACTION_UP, px, 40);
				t += 0.05;
			} else {
				g.tap(430, 60);
				g.play(0.1);
				// t adds the time each branch plays: 0.05 for a step and 0.25 for an attack, the
				// tap's 0.15 s plus 0.1.
				t += 0.25;
			}
		}
		// The loop ends when the boss dies, the hero dies or the time runs out, and only the first
		// of these passes.
		assertEquals(0, d.getBossHp(), 0.01);
	}

	@Test
	public void bossStage() throws Exception {
		// Upgrades at 10 and a full gauge let fightBoss transform at once.
		start(5, "healthUpgrade", 10, "powerUpgrade", 10, "wolfPowerUpgrade", 10, "moonGageAmount", 999f);
		started();
		assertTrue(d.isBossStage());
		assertEquals(d.getBossFullHp(), d.getBossHp(), 0.01);
		CCNode gauge = (CCNode) field(UILayer.class, "bossGage").get(find(UILayer.class));
		assertTrue(gauge.getVisible());
		assertNull("no chest slots", find(UILayer.class).getChildByTag(11));
		walk(find(MoonkSprite.class).getPosition().x - 150);
		// Waits up to 20 s near the boss until at least 15 damage has been taken.
		for (int i = 0; i < 200 && d.getDamagedAmount() < 15; i++) g.play(0.1);
		assertTrue(d.getCurHP() < d.getFullHP());
		assertTrue("the boss hits harder than the white dings", d.getDamagedAmount() >= 15);
		for (int i = 0; i < 300 && !d.isBlinkWhiteScreen(); i++) g.play(0.1);
		assertTrue("a thunder asks for a white blink", d.isBlinkWhiteScreen());
		for (int i = 0; i < 100 && d.isBlinkWhiteScreen(); i++) g.play(0.1);
		assertFalse("the blink ran and ended", d.isBlinkWhiteScreen());
		fightBoss(40);
		// At boss hp 0 the gauge's x is 125 - 172 = -47.
		assertEquals("gauge emptied", 125 - 172, gauge.getPosition().x, 1);
		assertTrue(d.isMoonkDieForPortalOpen());
		g.play(1);
		// For a boss with full hp 300 at ratio 1.5, the score must be at least 450.
		assertTrue("the kill score counts the boss's full hp", d.getScore() >= d.getBossFullHp() * d.getScoreRatio());
		enterPortal();
		assertTrue(g.playUntil(UpgradeScene.class, 3));
		assertEquals(6, g.prefs().getInt("sLevel", 0));
	}

	@Test
	public void endingAfterStage100() throws Exception {
		// Stage 100 in mode 1, where the clear moves the level to 101 and leads to the ending
		// instead of the upgrade scene.
		start(100, "sGameMode", 1, "healthUpgrade", 10, "powerUpgrade", 10, "wolfPowerUpgrade", 10,
				"transformTimeSpeedUpgrade", 10, "moonGageAmount", 999f);
		started();
		assertEquals(100, d.getCurrentLevel());
		fightBoss(60);
		pushed();
		enterPortal();
		assertEquals(101, d.getCurrentLevel());
		assertTrue(g.playUntil(EndingScene.class, 3));
		// Mode 1's score is stored at index 0.
		assertEquals(d.getScore(), (int) pushed().get(0));
		// 20 s for the ending to run, then up to 4 more for the menu to appear.
		g.play(20);
		assertTrue(g.playUntil(MenuScene.class, 4));
	}

	/** Stands among the enemies until the hero dies, then waits for the game-over buttons. */
	private void die() {
		// Walks into the enemies near x 600 and stays up to 30 s until the hero dies.
		walk(600);
		for (int i = 0; i < 300 && !d.isDie(); i++) g.play(0.1);
		assertTrue(d.isDie());
		assertTrue(g.playUntil(GameOverScene.class, 3));
		// 3 s for the game-over buttons to take taps.
		g.play(3);
	}

	@Test
	public void deathAndGameOver() throws Exception {
		// Mode 2 at stage 99, with a score of 5000 and 300 coins saved.
		start(99, "sGameMode", 2, "score", 5000, "coinCount", 300);
		started();
		pushed();
		die();
		assertEquals(99, d.getEndStageNum());
		// Mode 2's end score is pushed at index 1.
		assertEquals(d.getEndScore(), (int) pushed().get(1));
		List<String> shown = new ArrayList<String>();
		for (CCLabelAtlas a : all(CCLabelAtlas.class, g.scene(), new ArrayList<CCLabelAtlas>()))
			shown.add((String) field(CCLabelAtlas.class, "text").get(a));
		assertTrue(shown.containsAll(Arrays.asList("99", "" + d.getEndScore())));
		assertEquals("coins back from the save", 300, d.getCoinCount());
		assertEquals(5000, g.prefs().getInt("bestNormalModeScore", 0));
		g.tap(334, 62);
		assertTrue(g.playUntil(UpgradeScene.class, 3));
		assertEquals(99, d.getStoryCurrentStage());
		assertEquals("read back by DataManager.init", 5000, d.getBestNormalModeScore());
		assertEquals(99, g.prefs().getInt("normalModeMaxGameOverStage", 0));
		g.play(1);
		g.tap(397.5f, 24.5f);
		assertTrue(g.playUntil(GameScene.class, 3));
		started();
		die();
		// The second game over leaves through the button at x 150, which leads back to the menu.
		g.tap(150, 62);
		assertTrue(g.playUntil(MenuScene.class, 3));
	}
}
