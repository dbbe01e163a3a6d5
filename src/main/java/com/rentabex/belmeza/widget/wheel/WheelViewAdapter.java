package com.rentabex.belmeza.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
	/** 为空 */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /** 获取条目视图 */
    public View getItem(int index, View convertView, ViewGroup parent);

    /** Gets items count */
    public int getItemsCount();
    
    /** 注册 */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /** 注销 */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
