package com.rentabex.belmeza.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView used by SjzxOrderDuringFragmentActivity (order tabs); it behaves as XListView and its listener is
 * XListView's IXListViewListener.
 */
public class XListViewExtra extends XListView {

	public XListViewExtra(Context context) {
		super(context);
	}

	public XListViewExtra(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewExtra(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
