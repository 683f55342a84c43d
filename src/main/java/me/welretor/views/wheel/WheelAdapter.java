package me.welretor.views.wheel;

/**
 * Adapter interface for wheel 
 */
public interface WheelAdapter {

	/**
	 * Text for the item at index; getItemsCount() bounds valid indices.
	 */
	String getItem(int index);
	
	int getItemsCount();
	
	int getMaximumLength();
}
