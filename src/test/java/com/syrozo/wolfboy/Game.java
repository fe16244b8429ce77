package com.syrozo.wolfboy;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the program as a player does: starts the launcher activity, lets game time pass on the
 * main looper and touches the game view at points of the 480x320 design space.
 */
public class Game {
	public final ActivityController<RWSex> controller;
	public final RWSex activity;

	public Game() {
		controller = Robolectric.buildActivity(RWSex.class).setup();
		activity = controller.get();
	}

	/** Lets the given seconds of game time pass. */
	public void play(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	/** Plays until the running scene is of the given class; false when it is not within the time. */
	public boolean playUntil(Class<?> sceneClass, double maxSeconds) {
		for (double t = 0; t < maxSeconds; t += 0.1) {
			if (sceneClass.isInstance(scene())) {
				return true;
			}
			play(0.1);
		}
		return sceneClass.isInstance(scene());
	}

	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Sends one touch event at a design-space point (origin bottom-left). */
	public void touch(int action, float x, float y) {
		View v = view();
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * v.getWidth() / 480f,
				(320f - y) * v.getHeight() / 320f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		play(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		play(0.1);
	}

	/** From the start to a menu that takes taps: skips the intro and waits out the login lock. */
	public void toMenu() {
		playUntil(com.nhn.android.wolfboy.introscene.IntroScene.class, 5);
		play(0.5);
		tap(376.5f, 300);
		playUntil(com.nhn.android.wolfboy.menu.MenuScene.class, 3);
		play(8);
	}

	public SharedPreferences prefs() {
		return activity.getSharedPreferences("LocationInfo", 0);
	}
}
