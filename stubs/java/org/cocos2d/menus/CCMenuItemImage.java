package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** Stand-in for the engine's image menu item: its size is its normal image's size. */
public class CCMenuItemImage extends CCMenuItem {
	private CCNode normal, selected;

	public static CCMenuItemImage item(CCNode normal, CCNode selected, Object target, String selector) {
		CCMenuItemImage i = new CCMenuItemImage();
		i.normal = normal;
		i.selected = selected;
		i.target = target;
		i.selector = selector;
		i.setContentSize(normal.getContentSize().width, normal.getContentSize().height);
		return i;
	}

	public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
		return item(CCSprite.sprite(normal), CCSprite.sprite(selected), target, selector);
	}

	public static CCMenuItemImage itemWithNoActiveNow(CCNode normal, CCNode selected, Object target, String selector) {
		return item(normal, selected, target, selector);
	}
}
