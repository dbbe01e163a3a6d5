/*
 * Wraps a ViewPager whose pages come from onCreateItemView, and once startScroll has run, advances
 * it one page every five seconds with a main-thread Handler. A single Runnable both steps and
 * reposts itself. schedule() removes it before posting, so at most one copy is pending. A touch
 * down stops it; touch up or cancel and reattaching restart it; detaching removes it. The adapter
 * reads mDatas live, while setSource only swaps the list.
 */
package com.rentabex.belmeza.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling pager of items E. Subclasses make the page view for each item;
 * T is the subclass, so setSource can be chained: banner.setSource(list).startScroll().
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

	/** Time each page stays before the next one slides in. */
	private static final long DELAY_MILLIS = 5000;

	protected Context mContext;
	/**
	 * Shared by the adapter, the scroll task and subclasses; setSource never leaves it null.
	 */
	protected List<E> mDatas = new ArrayList<E>();
	private ViewPager mViewPager;
	private OnItemClickL mOnItemClickL;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAutoScroll = false;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int count = mDatas.size();
			if (count > 1) {
				// The modulo wraps from the last page back to the first, e.g. with 3 items page 2
				// goes to (2+1)%3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			// The task reposts itself every time, so once running it keeps ticking until removed,
			// even if the list drops below two items.
			mHandler.postDelayed(this, DELAY_MILLIS);
		}
	};

	public BaseBanner(Context context) {
		this(context, null);
	}

	public BaseBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mViewPager = new ViewPager(context);
		addView(mViewPager, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The page view for mDatas.get(position). */
	public abstract View onCreateItemView(int position);

	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		// A null list becomes an empty one, so getCount and the scroll task need no null checks.
		mDatas = list == null ? new ArrayList<E>() : list;
		// The unchecked cast holds when T is the subclass itself, as SimpleImageBanner declares.
		return (T) this;
	}

	/** Shows the source from its first item and slides on every few seconds. */
	public void startScroll() {
		mViewPager.setAdapter(new InnerBannerAdapter());
		// A fresh adapter is set first, and then the pager starts on the first item.
		mViewPager.setCurrentItem(0);
		mAutoScroll = true;
		schedule();
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		mOnItemClickL = onItemClickL;
	}

	private void schedule() {
		mHandler.removeCallbacks(mScrollTask);
		// Without startScroll, or with fewer than two items, nothing is posted. This keeps touch
		// up and reattach from starting the scroll early.
		if (mAutoScroll && mDatas.size() > 1) {
			mHandler.postDelayed(mScrollTask, DELAY_MILLIS);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No sliding on its own while a finger is on the banner.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mScrollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			schedule();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes after a detach stopped the task; the checks in schedule keep it off until
		// startScroll has run.
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The task is removed before detaching so the Handler stops paging a view that is off
		// screen.
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	private class InnerBannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = onCreateItemView(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickL != null) {
						// position is the adapter position, which equals the index in mDatas.
						mOnItemClickL.onItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnItemClickL {
		void onItemClick(int position);
	}
}
