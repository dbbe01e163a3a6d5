/*
 * Adds a header whose height follows a pull-down at the top, and a footer whose bottom margin
 * follows a pull-up at the end. onTouchEvent turns raw Y movement into those sizes. On release it
 * may start a refresh or load and notify IXListViewListener, then animates the size back with a
 * Scroller stepped once per frame. mPullRefreshing and mPullLoading stay true until stopRefresh or
 * stopLoadMore. The view is its own scroll listener and forwards events to the listener given
 * through setOnScrollListener.
 */
package com.rentabex.belmeza.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.rentabex.belmeza.R;

/**
 * ListView with a pull-down "refresh" header and a "load more" footer (pull up or click).
 * The header is the list's first header view, so adapter rows start at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * These three states are shared by header and footer: normal hint, release-ready hint, and
	 * loading spinner.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells mScrollBackStep whether the Scroller's Y drives the header height or the footer
	 * margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** Footer pulled up further than this (px) loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** Finger travel / header growth. */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent seeds it from the first event it sees.
	 */
	private float mLastY = -1;
	/** Moves the header height or footer margin back one frame at a time. */
	private final Runnable mScrollBackStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset turns false once the 400 ms have elapsed, which ends the chain
			// of reposts.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLL_BACK_HEADER) {
					setHeaderVisibleHeight(mScroller.getCurrY());
				} else {
					setFooterBottomMargin(mScroller.getCurrY());
				}
				postOnAnimation(this);
			}
		}
	};
	/**
	 * Set in onScroll and counts header and footer rows, so the footer sits at mTotalItemCount -
	 * 1.
	 */
	private int mTotalItemCount;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Taken from the content's layout params rather than measured, so the header layout must give
	 * the content a fixed height for the pull comparisons to work.
	 */
	private int mHeaderContentHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		// Uses super's setter because this class's override of setOnScrollListener only stores the
		// outer listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// The header starts at zero height, hidden until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		// Added before any adapter, so the header is row 0.
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added before super.setAdapter so the wrapping adapter includes it; later setAdapter
			// calls reuse the same footer.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Clears a load the caller never stopped, so a new load can start after re-enabling.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Acts only while refreshing; resetHeaderHeight then sees mPullRefreshing false and
		// scrolls the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the hint changes here; the margin has already sprung back on release.
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids resetting the text and arrow on every move event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			// The arrow points up once a release would refresh.
			mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
			mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The header grows by the scaled finger delta and is clamped at 0.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// For example, with a content height of 60 the hint switches to ready at 61.
			setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// A closed header only needs its hint reset, unless a refresh is still showing the loading
		// state.
		if (height == 0) {
			if (!mPullRefreshing) {
				setHeaderState(STATE_NORMAL);
			}
			return;
		}
		// While refreshing, only scroll back to the full header.
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		// For example, released at 120 with content height 60, the header scrolls back to 60 while
		// refreshing and to 0 otherwise.
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Removing the pending step first keeps two chains from running at once and advancing the
		// Scroller twice per frame.
		removeCallbacks(mScrollBackStep);
		postOnAnimation(mScrollBackStep);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The state is chosen from the unclamped margin, e.g. 51 shows the ready hint.
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			// Animates the margin back to 0 over 400 ms.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			removeCallbacks(mScrollBackStep);
			postOnAnimation(mScrollBackStep);
		}
	}

	private void startLoadMore() {
		// Blocks a second load while one is running, whether it came from a click or a pull.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled only while row 0 is visible and either the header is already
			// open or the finger moves down, so moving up first closes it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The delta is divided by 1.8, e.g. 90 px of finger travel opens the header 50 px.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Negated so that moving up, a negative deltaY, grows the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// up or cancel
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// For example, a margin of 51 on release loads more, while 50 only springs back.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the footer checks in onTouchEvent before the event is forwarded.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Told when the header is released to refresh and when more rows are asked for. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
