package com.rentabex.belmeza.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView used by GrzxShdzActivity (addresses); it behaves as XListView and its listener is
 * XListView's IXListViewListener.
 */
public class XListViewShdz extends XListView {

	public XListViewShdz(Context context) {
		super(context);
	}

	public XListViewShdz(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewShdz(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
