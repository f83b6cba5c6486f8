package com.android.rundriver.view.timewheel;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
    
	int getMaximumLength();
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    int getMinValue();

    int getMaxValue();
}
