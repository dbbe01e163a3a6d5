/*
 * Turns a list of collected goods into rows showing image, title and base price. Field names carry
 * the discount_ prefix, but they bind to the goods row layout. The list belongs to the caller and
 * is held by reference, so new items appear after notifyDataSetChanged.
 */
package com.rentabex.belmeza.activities.grzx.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class GrzxGoodsCollectionAdapter extends BaseAdapter {
	private List<CollectionBean> mlist = new ArrayList<CollectionBean>();
	private Context mcontext;

	/**
	 * Holds the caller's list directly rather than copying it, so the caller's appends are what
	 * getCount and getView read.
	 */
	public GrzxGoodsCollectionAdapter(List<CollectionBean> list, Context context) {
		mlist = list;
		mcontext = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when no recycled view is passed in. Its child views are
		// cached in the tag for reuse.
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.goods_collection_item, null);
			holder = new ViewHolder();

			holder.discount_logo_iv = (ImageView) view
					.findViewById(R.id.discount_logo_iv);
			holder.discount_title_tv = (TextView) view
					.findViewById(R.id.discount_title_tv);
			holder.discount_jianmoney_tv = (TextView) view
					.findViewById(R.id.discount_jianmoney_tv);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		ImgLoadUtil.displayEspImage(mlist.get(position).getSmall_image(),
				holder.discount_logo_iv);
		holder.discount_title_tv.setText(mlist.get(position).getTitle());
		// Price is prefixed with ￥, so base_price "59" shows as ￥59. All fields are rebound so
		// recycled rows drop stale data.
		holder.discount_jianmoney_tv.setText("￥"
				+ mlist.get(position).getBase_price());
		return view;
	}

	class ViewHolder {
		ImageView discount_logo_iv;
		TextView discount_title_tv;
		TextView discount_jianmoney_tv;
	}

}
