package org.cocos2d.actions.instant;

/** Stand-in for the engine's callback with sender: calls selector(Object node); action_2 is the fork's name. */
public class CCCallFuncN extends CCCallFunc {
	private CCCallFuncN(Object receiver, String selector) { super(receiver, selector); }

	public static CCCallFuncN action(Object receiver, String selector) { return new CCCallFuncN(receiver, selector); }

	public static CCCallFuncN action_2(Object receiver, String selector) { return new CCCallFuncN(receiver, selector); }

	@Override
	public void update(float t) { call(new Class<?>[] { Object.class }, target); }
}
