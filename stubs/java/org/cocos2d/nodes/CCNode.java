package org.cocos2d.nodes;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Stand-in for the engine's scene-graph node: child tree with z and tags, live position, scale and
 * visibility fields, actions and scheduled selectors that run while the node is in the running
 * scene. Nothing is drawn.
 */
public class CCNode {
	public CGPoint position_ = CGPoint.zero();
	public float scaleX_ = 1, scaleY_ = 1;
	public boolean visible_ = true;
	public CCNode parent_;
	public ArrayList<CCNode> children_ = new ArrayList<CCNode>();
	private CGSize contentSize = new CGSize(0, 0);
	private CGPoint anchor = CGPoint.ccp(0.5f, 0.5f);
	private ccColor3B color = ccColor3B.ccWHITE;
	private int zOrder, tag = -1, opacity = 255;
	private boolean running;

	public void addChild(CCNode child) { addChild(child, child.zOrder, child.tag); }

	public void addChild(CCNode child, int z) { addChild(child, z, child.tag); }

	/** A child whose parent_ is stale (it was taken out of children_ directly) is simply added again. */
	public void addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent_ = this;
		int i = children_.size();
		while (i > 0 && children_.get(i - 1).zOrder > z) i--;
		children_.add(i, child);
		if (running) child.onEnter();
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children_) if (c.tag == tag) return c;
		return null;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children_.remove(child)) return;
		if (child.running) child.onExit();
		if (cleanup) child.cleanup();
		child.parent_ = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) parent_.removeChild(this, cleanup);
	}

	public void removeSelf() { removeFromParentAndCleanup(true); }

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children_)) removeChild(c, cleanup);
	}

	/** Called when the node joins the running scene: its actions and schedules start. */
	public void onEnter() {
		running = true;
		for (CCNode c : new ArrayList<CCNode>(children_)) c.onEnter();
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
	}

	public void onExit() {
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
		running = false;
		for (CCNode c : new ArrayList<CCNode>(children_)) c.onExit();
	}

	/** Stops this subtree's actions and scheduled selectors. */
	public void cleanup() {
		CCActionManager.sharedManager().removeAllActionsFromTarget(this);
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode c : new ArrayList<CCNode>(children_)) c.cleanup();
	}

	protected boolean isRunning() { return running; }

	public void runAction(CCAction action) { CCActionManager.sharedManager().addAction(action, this, !running); }

	public void stopAllActions() { CCActionManager.sharedManager().removeAllActionsFromTarget(this); }

	public void stopAction(int tag) { CCActionManager.sharedManager().removeActionByTag(tag, this); }

	/** Calls public void selector(float delta) every interval seconds (every frame for 0). */
	public void schedule(String selector, float interval) {
		CCScheduler.sharedScheduler().schedule(selector, this, interval, !running);
	}

	public CGPoint getPosition() { return CGPoint.ccp(position_.x, position_.y); }

	public void setPosition(CGPoint p) { setPosition(p.x, p.y); }

	public void setPosition(float x, float y) { position_.x = x; position_.y = y; }

	public float getScaleX() { return scaleX_; }

	public float getScaleY() { return scaleY_; }

	public void setScaleX(float s) { scaleX_ = s; }

	public void setScaleY(float s) { scaleY_ = s; }

	public void setScale(float s) { scaleX_ = scaleY_ = s; }

	public boolean getVisible() { return visible_; }

	public void setVisible(boolean v) { visible_ = v; }

	public void setAnchorPoint(CGPoint p) { anchor = CGPoint.ccp(p.x, p.y); }

	public void setAnchorPoint(float x, float y) { anchor = CGPoint.ccp(x, y); }

	public CGSize getContentSize() { return new CGSize(contentSize.width, contentSize.height); }

	protected void setContentSize(float w, float h) { contentSize = new CGSize(w, h); }

	public void setOpacity(int o) { opacity = o; }

	public void setColor(ccColor3B c) { color = c; }

	/** Nothing is drawn. */
	public void visit(GL10 gl) { }

	public void draw(GL10 gl) { }
}
