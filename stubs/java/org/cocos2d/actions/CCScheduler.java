package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Stand-in for the engine's scheduler: each frame it calls the scheduled selectors (public void
 * name(float delta)), then steps the actions, with the delta scaled by the time scale.
 */
public class CCScheduler {
	private static final CCScheduler shared = new CCScheduler();
	private final ArrayList<Timer> timers = new ArrayList<Timer>();
	private float timeScale = 1;

	private static class Timer {
		Object target;
		Method method;
		float interval, elapsed;
		boolean paused, removed;
	}

	public static CCScheduler sharedScheduler() { return shared; }

	public void setTimeScale(float scale) { timeScale = scale; }

	public void schedule(String selector, Object target, float interval, boolean paused) {
		for (Timer t : timers) {
			if (t.target == target && t.method.getName().equals(selector)) {
				t.interval = interval;
				return;
			}
		}
		Timer t = new Timer();
		try {
			t.method = target.getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		t.target = target;
		t.interval = interval;
		t.paused = paused;
		timers.add(t);
	}

	public void unscheduleAllSelectors(Object target) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (t.target == target) {
				t.removed = true;
				timers.remove(t);
			}
		}
	}

	public void pauseTarget(Object target) { setPaused(target, true); }

	public void resumeTarget(Object target) { setPaused(target, false); }

	private void setPaused(Object target, boolean paused) {
		for (Timer t : timers) if (t.target == target) t.paused = paused;
	}

	/** One frame. */
	public void tick(float dt) {
		dt *= timeScale;
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (t.paused || t.removed) continue;
			t.elapsed += dt;
			if (t.elapsed < t.interval) continue;
			float delta = t.elapsed;
			t.elapsed = 0;
			try {
				t.method.invoke(t.target, delta);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// Here actions step after the scheduled selectors, unlike the engine, where the action
		// manager is an update target at priority 0, so its actions step before custom selectors
		// in the same frame.
		CCActionManager.sharedManager().update(dt);
	}
}
