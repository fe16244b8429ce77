package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/**
 * Stand-in for the engine's callback action: calls the receiver's public void selector() by name.
 * As in the engine, an exception in the callback is printed and the game goes on.
 */
public class CCCallFunc extends CCFiniteTimeAction {
	protected final Object receiver;
	protected final String selector;

	protected CCCallFunc(Object receiver, String selector) {
		this.receiver = receiver;
		this.selector = selector;
	}

	public static CCCallFunc action(Object receiver, String selector) { return new CCCallFunc(receiver, selector); }

	@Override
	public boolean isDone() { return true; }

	@Override
	public void step(float dt) { update(1); }

	@Override
	public void update(float t) { call(new Class<?>[0]); }

	protected void call(Class<?>[] types, Object... args) {
		try {
			receiver.getClass().getMethod(selector, types).invoke(receiver, args);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
