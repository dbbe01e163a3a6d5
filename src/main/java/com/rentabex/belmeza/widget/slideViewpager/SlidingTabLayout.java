package com.rentabex.belmeza.widget.slideViewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles over a ViewPager: a tab click turns to its page, and the selected tab is
 * coloured and underlined as the pager moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#FF7E00");

	private final LinearLayout mTabStrip;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private ViewPager mViewPager;
	private int mPosition;
	private float mOffset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		mIndicatorHeight = dp(2);
		mIndicatorPaint.setColor(COLOR_SELECTED);
		mTabStrip = new LinearLayout(context);
		mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mTabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence name = adapter instanceof TabItemName ? ((TabItemName) adapter).getTabName(i)
					: adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(name);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dp(10), 0, dp(10), 0);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mPosition = position;
				mOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateSelection(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mPosition = viewPager.getCurrentItem();
		mOffset = 0;
		updateSelection(mPosition);
	}

	private void updateSelection(int selected) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView tab = (TextView) mTabStrip.getChildAt(i);
			tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setSelected(i == selected);
		}
		View tab = mTabStrip.getChildAt(selected);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabStrip.getChildAt(mPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabStrip.getChildAt(mPosition + 1);
		if (next != null && mOffset > 0) {
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Implemented by the pager's adapter to name each tab. */
	public interface TabItemName {
		String getTabName(int position);
	}
}
