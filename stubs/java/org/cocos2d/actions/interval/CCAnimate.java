package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Stand-in for the engine's frame animation: shows each frame in turn (frames x delay seconds). */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	private CCAnimate(float d, CCAnimation a, boolean restore) {
		duration = d;
		animation = a;
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(CCAnimation a, boolean restore) {
		return new CCAnimate(a.frames().size() * a.delay(), a, restore);
	}

	public static CCAnimate action(float d, CCAnimation a, boolean restore) { return new CCAnimate(d, a, restore); }

	public CCAnimate reverse() {
		CCAnimation r = CCAnimation.animation("reverse", animation.delay());
		ArrayList<CCSpriteFrame> f = animation.frames();
		for (int i = f.size() - 1; i >= 0; i--) r.addFrame(f.get(i));
		return new CCAnimate(duration, r, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode t) {
		super.start(t);
		original = ((CCSprite) t).displayedFrame();
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && original != null && target != null) ((CCSprite) target).setDisplayFrame(original);
		super.stop();
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> f = animation.frames();
		if (f.isEmpty()) return;
		CCSpriteFrame frame = f.get(Math.min((int) (t * f.size()), f.size() - 1));
		if (frame != null) ((CCSprite) target).setDisplayFrame(frame);
	}
}
