package com.rentabex.belmeza.widget.wheel;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
	
	/**
	 * 点击
	 * @param wheel
	 * @param itemIndex
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
