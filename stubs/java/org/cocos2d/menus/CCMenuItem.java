package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's menu item: calls target's public void selector(Object sender). */
public class CCMenuItem extends CCNode {
	protected Object target;
	protected String selector;
	private boolean enabled = true, needActived;

	public void setIsEnabled(boolean e) { enabled = e; }

	boolean isEnabled() { return enabled; }

	public void set_isNeedActived(boolean b) { needActived = b; }

	void activate() {
		if (!enabled) return;
		try {
			target.getClass().getMethod(selector, Object.class).invoke(target, this);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
