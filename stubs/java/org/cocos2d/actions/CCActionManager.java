package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for the engine's action manager: steps every running action each frame. Actions of a
 * node outside the running scene wait paused. Removing from inside a callback is safe.
 */
public class CCActionManager {
	private static final CCActionManager shared = new CCActionManager();
	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		CCAction action;
		CCNode target;
		boolean paused, removed;
	}

	public static CCActionManager sharedManager() { return shared; }

	public void addAction(CCAction action, CCNode target, boolean paused) {
		Entry e = new Entry();
		e.action = action;
		e.target = target;
		e.paused = paused;
		entries.add(e);
		action.start(target);
	}

	/** Drops every action, of running nodes and waiting ones alike. */
	public void removeAllActions() {
		for (Entry e : new ArrayList<Entry>(entries)) remove(e);
	}

	public void removeAllActionsFromTarget(CCNode target) {
		for (Entry e : new ArrayList<Entry>(entries)) if (e.target == target) remove(e);
	}

	public void removeActionByTag(int tag, CCNode target) {
		for (Entry e : new ArrayList<Entry>(entries)) {
			if (e.target == target && e.action.getTag() == tag) {
				remove(e);
				return;
			}
		}
	}

	public void pauseTarget(CCNode target) { setPaused(target, true); }

	public void resumeTarget(CCNode target) { setPaused(target, false); }

	private void setPaused(CCNode target, boolean paused) {
		for (Entry e : entries) if (e.target == target) e.paused = paused;
	}

	private void remove(Entry e) {
		if (e.removed) return;
		e.removed = true;
		entries.remove(e);
		e.action.stop();
	}

	public void update(float dt) {
		for (Entry e : new ArrayList<Entry>(entries)) {
			if (e.paused || e.removed) continue;
			e.action.step(dt);
			if (!e.removed && e.action.isDone()) remove(e);
		}
	}
}
