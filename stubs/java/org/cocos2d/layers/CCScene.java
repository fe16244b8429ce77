package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/** Stand-in for the engine's scene: a root node that also holds the fork's exit-UI handler. */
public class CCScene extends CCNode {
	private ExitUIHandler handler;

	public void set_hanler(ExitUIHandler h) { handler = h; }

	public ExitUIHandler get_hanler() { return handler; }
}
