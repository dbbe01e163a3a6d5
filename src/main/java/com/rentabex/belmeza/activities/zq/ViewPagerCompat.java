package com.rentabex.belmeza.activities.zq;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the shake-to-win screen (yyy_qhb). Its pages are moved by YiyHBFragmentActivity
 * through setCurrentItem.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
