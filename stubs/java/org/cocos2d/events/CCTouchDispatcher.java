package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * Stand-in for the engine's touch dispatcher: targeted delegates in priority order (lower first;
 * among equal ones the last added first, so a menu added later lies on top). A began (first or
 * secondary pointer) returning true claims that pointer and, when the delegate swallows, is not
 * offered to lower ones; moves go to delegates holding a claim, ends and cancels to the claimer of
 * that pointer. Touches are not dispatched during a scene transition.
 */
public class CCTouchDispatcher {
	private static final CCTouchDispatcher shared = new CCTouchDispatcher();
	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		CCLayer delegate;
		int priority;
		boolean swallows;
		HashSet<Integer> claimed = new HashSet<Integer>();
	}

	public static CCTouchDispatcher sharedDispatcher() { return shared; }

	public void addTargetedDelegate(Object delegate, int priority, boolean swallowsTouches) {
		for (Handler h : handlers) if (h.delegate == delegate) return;
		Handler h = new Handler();
		h.delegate = (CCLayer) delegate;
		h.priority = priority;
		h.swallows = swallowsTouches;
		int i = 0;
		while (i < handlers.size() && handlers.get(i).priority < priority) i++;
		handlers.add(i, h);
	}

	public void removeDelegate(Object delegate) {
		for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).delegate == delegate) handlers.remove(i--);
	}

	/** Called with every MotionEvent of the game view. */
	public void dispatch(MotionEvent e) {
		if (CCDirector.sharedDirector().getRunningScene() instanceof CCFadeTransition) return;
		int action = e.getActionMasked();
		int pid = e.getPointerId(e.getActionIndex());
		if (action == MotionEvent.ACTION_DOWN) for (Handler h : handlers) h.claimed.clear();
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!handlers.contains(h)) continue;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (h.delegate.ccTouchesBegan(e)) {
					h.claimed.add(pid);
					if (h.swallows) return;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!h.claimed.isEmpty()) h.delegate.ccTouchesMoved(e);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (h.claimed.remove(pid)) h.delegate.ccTouchesEnded(e);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (!h.claimed.isEmpty()) {
					h.claimed.clear();
					h.delegate.ccTouchesCancelled(e);
				}
				break;
			}
		}
	}
}
