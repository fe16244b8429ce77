package org.cocos2d.actions.instant;

/** Stand-in for the engine's callback with sender and data: calls selector(Object node, Object data). */
public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	private CCCallFuncND(Object receiver, String selector, Object data) {
		super(receiver, selector);
		this.data = data;
	}

	public static CCCallFuncND action(Object receiver, String selector, Object data) { return new CCCallFuncND(receiver, selector, data); }

	@Override
	public void update(float t) { call(new Class<?>[] { Object.class, Object.class }, target, data); }
}
