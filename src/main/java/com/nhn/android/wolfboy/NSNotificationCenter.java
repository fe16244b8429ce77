/*
 * Makes notifyObservers always deliver: it marks the Observable changed, passes the argument cast
 * to String to every observer, then clears the flag. An argument that is not a String throws
 * ClassCastException.
 */
package com.nhn.android.wolfboy;

import java.util.Observable;

public class NSNotificationCenter extends Observable {

	@Override
	public void notifyObservers(Object arg) 
	{
		String notifyKey = (String) arg;
		super.setChanged();
		super.notifyObservers(notifyKey);
		super.clearChanged();
	}
}
