package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for the engine's menu: a touch-enabled layer at the screen centre. A touch that begins
 * and ends on the same visible, enabled item (first hit in add order; rectangle of the item's size
 * times its scale around its position) activates it.
 */
public class CCMenu extends CCLayer {
	private CCMenuItem selected;
	private int pointer;

	public static CCMenu menu(CCMenuItem... items) {
		CCMenu m = new CCMenu();
		m.isTouchEnabled_ = true;
		CGSize s = CCDirector.sharedDirector().winSize();
		m.setPosition(s.width / 2, s.height / 2);
		for (CCMenuItem i : items) m.addChild(i);
		return m;
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent e) {
		if (selected != null && e.getActionMasked() != MotionEvent.ACTION_DOWN || !visible_) return false;
		int index = e.getActionIndex();
		selected = itemAt(e, index);
		pointer = e.getPointerId(index);
		return selected != null;
	}

	/**
	 * Unlike the engine's menu, which highlights the item under the finger and follows it as the
	 * touch moves, this stub ignores moves and highlights nothing; an item is activated only if
	 * the touch ends on the item it began on.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent e) { return selected != null; }

	@Override
	public boolean ccTouchesEnded(MotionEvent e) {
		CCMenuItem item = selected;
		selected = null;
		if (item != null && item == itemAt(e, e.findPointerIndex(pointer))) item.activate();
		return item != null;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent e) {
		selected = null;
		return true;
	}

	private CCMenuItem itemAt(MotionEvent e, int index) {
		if (index < 0) return null;
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(e.getX(index), e.getY(index)));
		for (CCNode c : children_) {
			if (!(c instanceof CCMenuItem) || !c.visible_ || !((CCMenuItem) c).isEnabled()) continue;
			float x = 0, y = 0;
			for (CCNode n = c; n != null; n = n.parent_) {
				x += n.position_.x;
				y += n.position_.y;
			}
			CGSize s = c.getContentSize();
			float w = Math.abs(s.width * c.scaleX_) / 2, h = Math.abs(s.height * c.scaleY_) / 2;
			if (p.x >= x - w && p.x <= x + w && p.y >= y - h && p.y <= y + h) return (CCMenuItem) c;
		}
		return null;
	}
}
