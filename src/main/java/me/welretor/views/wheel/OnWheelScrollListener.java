package me.welretor.views.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called when user 
 * starts and finishes scrolling the wheel.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Called when the user starts scrolling the wheel.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Called when the user stops scrolling.
	 */
	void onScrollingFinished(WheelView wheel);
	
}
