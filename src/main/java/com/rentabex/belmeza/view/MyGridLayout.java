/*
 * Arranges adapter-made cells in a fixed four-column grid. setGridAdapter replaces every child and
 * routes each cell's click to the shared listener. onMeasure adds up the tallest cell of each row,
 * and onLayout places the cells left to right, top to bottom, using the same row breaks. Cell
 * width is the inner width divided by four, so the grid depends on the width its parent gives it.
 */
package com.rentabex.belmeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of four equal columns filled from a GridAdatper, row by row. Each row is as tall as its
 * tallest cell; a tap on a cell goes to the OnItemClickListener with the cell's index.
 */
public class MyGridLayout extends ViewGroup {
	/** 列数 */
	private static final int COLUMNS = 4;

	private OnItemClickListener onItemClickListener;

	public MyGridLayout(Context context) {
		super(context);
	}

	public MyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface GridAdatper {
		View getView(int index);

		int getCount();
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int index);
	}

	/** 设置适配器并生成所有格子 */
	public void setGridAdapter(GridAdatper adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The index is copied into a final local so that each click listener reports its own
			// cell.
			final int index = i;
			View child = adapter.getView(i);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the adapter
					// still receives taps.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, index);
					}
				}
			});
			addView(child);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division drops the remainder, e.g. an inner width of 403 px gives 100 px cells
		// and leaves 3 px unused on the right.
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(cellWidth, 0), MeasureSpec.EXACTLY);
		// UNSPECIFIED lets each cell be as tall as its content wants.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// A row closes at every fourth cell or at the last child, e.g. 6 children form rows
			// 0-3 and 4-5, so the height gains two row maxima.
			if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
				height += rowHeight;
				rowHeight = 0;
			}
		}
		// resolveSize caps the summed height at an AT_MOST limit, or replaces it with an EXACTLY
		// size.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Starting a new row moves top down by the previous row's tallest cell, which matches
			// the sum in onMeasure.
			if (i % COLUMNS == 0 && i > 0) {
				top += rowHeight;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
			// Each cell gets exactly the column width and its own measured height, aligned to the
			// top of its row.
			child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
