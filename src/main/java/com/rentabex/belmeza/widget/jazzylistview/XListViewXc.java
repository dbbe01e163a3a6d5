package com.rentabex.belmeza.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView used by SCActivity (mall goods); it behaves as XListView and its listener is
 * XListView's IXListViewListener.
 */
public class XListViewXc extends XListView {

	public XListViewXc(Context context) {
		super(context);
	}

	public XListViewXc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewXc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
