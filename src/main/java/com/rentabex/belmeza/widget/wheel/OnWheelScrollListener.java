/*
 * Listener given the WheelView whose scrolling has started or finished.
 */
package com.rentabex.belmeza.widget.wheel;

public interface OnWheelScrollListener {
	
	/** 开始 */
	void onScrollingStarted(WheelView wheel);
	
	/** 结束 */
	void onScrollingFinished(WheelView wheel);
}
