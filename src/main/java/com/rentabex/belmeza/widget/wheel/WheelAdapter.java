/*
 * Supplies a wheel's items as strings by index, along with the item count and the longest item
 * length.
 */
package com.rentabex.belmeza.widget.wheel;

public interface WheelAdapter {
	
	/** 条目数量 */
    int getItemsCount();
    
    /** 获取条目 */
    String getItem(int index);
    
    /** 条目最大长度 */
    int getMaximumLength();
}
