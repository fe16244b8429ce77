/*
 * Single-method callback interface; implementers decide what doShowUI does.
 */
package org.cocos2d.layers;

public interface ExitUIHandler {
	void doShowUI();
}
