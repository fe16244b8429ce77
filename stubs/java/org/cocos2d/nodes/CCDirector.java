package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for the engine's director. Nothing is drawn: once a view is attached and a scene runs,
 * a Handler on the main Looper runs a frame every animation interval (scheduled selectors, then
 * actions, then a pending scene change), with the time passed on SystemClock.uptimeMillis().
 */
public class CCDirector {
	public static Activity theApp;
	public static GL10 gl;
	private static CCDirector shared;
	private View view;
	private Handler handler;
	private CCScene running, next;
	private boolean paused, looping, zeroDelta;
	private long last;
	private float interval = 1 / 60f;
	private CGSize winSize = new CGSize(0, 0);
	private final Runnable frame = new Runnable() {
		public void run() { mainLoop(); }
	};

	public static CCDirector sharedDirector() {
		if (shared == null) shared = new CCDirector();
		return shared;
	}

	/**
	 * The view's activity becomes theApp. A new view is a new start: a scene left from an earlier
	 * view is ended. The frame loop starts here or when the first scene runs.
	 */
	public void attachInView(View v) {
		stopLoop();
		endRunningScene();
		CCScheduler.sharedScheduler().setTimeScale(1);
		view = v;
		theApp = (Activity) v.getContext();
		handler = new Handler(Looper.getMainLooper());
		paused = zeroDelta = false;
		startLoop();
	}

	public Activity getActivity() { return theApp; }

	public void setAnimationInterval(float seconds) { interval = seconds; }

	public void setDisplayFPS(boolean show) { }

	public void setDeviceOrientation(int orientation) { }

	public void setScreenSize(float w, float h) { winSize = new CGSize(w, h); }

	public CGSize winSize() { return new CGSize(winSize.width, winSize.height); }

	public void setNextDeltaTimeZero(boolean zero) { zeroDelta = zero; }

	public boolean getIsPaused() { return paused; }

	public CCScene getRunningScene() { return running; }

	public void pause() {
		if (paused) return;
		paused = true;
		stopLoop();
	}

	public void resume() {
		if (!paused) return;
		paused = false;
		startLoop();
	}

	/** Starts the given scene as the only one: a scene still running is exited and cleaned up. */
	public void runWithSceneForOnlyOne(CCScene scene) {
		endRunningScene();
		running = scene;
		scene.onEnter();
		startLoop();
	}

	/** The change happens at the end of the next frame. */
	public void replaceScene(CCScene scene) {
		if (running == null) runWithSceneForOnlyOne(scene);
		else next = scene;
	}

	/** View pixels (origin top-left) to the design space (origin bottom-left). */
	public CGPoint convertToGL(CGPoint p) {
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : winSize.width;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : winSize.height;
		return CGPoint.ccp(p.x * winSize.width / w, winSize.height - p.y * winSize.height / h);
	}

	private void startLoop() {
		if (looping || paused || handler == null || running == null) return;
		looping = true;
		last = SystemClock.uptimeMillis();
		handler.postDelayed(frame, delayMillis());
	}

	private void stopLoop() {
		looping = false;
		if (handler != null) handler.removeCallbacks(frame);
	}

	private long delayMillis() { return Math.max(1, Math.round(interval * 1000)); }

	private void mainLoop() {
		if (!looping) return;
		handler.postDelayed(frame, delayMillis());
		long now = SystemClock.uptimeMillis();
		float dt = zeroDelta ? 0 : (now - last) / 1000f;
		zeroDelta = false;
		last = now;
		CCScheduler.sharedScheduler().tick(dt);
		if (next != null) setNextScene();
	}

	/**
	 * A transition keeps the outgoing scene until it ends (it exits and cleans it up then); any
	 * other change exits and cleans up the running scene at once.
	 */
	private void setNextScene() {
		CCScene old = running, s = next;
		next = null;
		running = s;
		if (!(s instanceof CCFadeTransition)) {
			old.onExit();
			old.cleanup();
		}
		if (!s.isRunning()) s.onEnter();
	}

	private void endRunningScene() {
		CCScene old = running;
		running = next = null;
		if (old == null) return;
		old.onExit();
		old.cleanup();
	}
}
