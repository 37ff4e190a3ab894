/*
 * Callbacks fired when a finger presses and lifts off the screen.
 */
package com.lanvario.interfaces;

public interface OnTouchScreenListener {
	public abstract void onTouchScreen();
	public abstract void onReleaseScreen();
}
