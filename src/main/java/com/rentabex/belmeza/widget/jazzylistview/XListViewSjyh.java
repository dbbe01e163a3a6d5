package com.rentabex.belmeza.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView used by SjyhMainActivity (merchant discounts); it behaves as XListView and its listener is
 * XListView's IXListViewListener.
 */
public class XListViewSjyh extends XListView {

	public XListViewSjyh(Context context) {
		super(context);
	}

	public XListViewSjyh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewSjyh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
