/*
 * Turns a list of collected coupon records into rows showing logo, title, shop name, spend
 * threshold and discount amount. The list is the caller's own, held by reference, so items the
 * caller appends appear after it calls notifyDataSetChanged. Recycled row views keep their child
 * views in a ViewHolder tag, so lookups happen only once per inflated row.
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

public class GrzxDiscountCollectionAdapter extends BaseAdapter {
	private List<CollectionBean> mlist = new ArrayList<CollectionBean>();
	private Context mcontext;

	public GrzxDiscountCollectionAdapter(List<CollectionBean> list,
			Context context) {
		// The field points at the caller's list. GrzxDiscountCollectionFragment adds to that same
		// list and then notifies this adapter.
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
		// A null view means no row is available for recycling, so the layout is inflated and its
		// children are cached in the tag. Otherwise the cached holder is read back.
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.discount_collection_item, null);
			holder = new ViewHolder();

			holder.discount_logo_iv = (ImageView) view
					.findViewById(R.id.discount_logo_iv);
			holder.discount_title_tv = (TextView) view
					.findViewById(R.id.discount_title_tv);
			holder.discount_shopname_tv = (TextView) view
					.findViewById(R.id.discount_shopname_tv);
			holder.discount_manmoney_tv = (TextView) view
					.findViewById(R.id.discount_manmoney_tv);
			holder.discount_jianmoney_tv = (TextView) view
					.findViewById(R.id.discount_jianmoney_tv);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every field is rebound on each call so a recycled row never keeps the previous row's
		// text or image. For example, man_money "100" and jian_money "10" show as 消费满100使用 and
		// ￥10.
		ImgLoadUtil.displayEspImage(mlist.get(position).getSmall_image(),
				holder.discount_logo_iv);
		holder.discount_title_tv.setText(mlist.get(position).getTitle());
		holder.discount_shopname_tv.setText(mlist.get(position).getShop_name());
		holder.discount_manmoney_tv.setText("消费满"
				+ mlist.get(position).getMan_money() + "使用");
		holder.discount_jianmoney_tv
				.setText("￥" + mlist.get(position).getJian_money());
		return view;
	}

	class ViewHolder {
		ImageView discount_logo_iv;
		TextView discount_title_tv;
		TextView discount_shopname_tv;
		TextView discount_manmoney_tv;
		TextView discount_jianmoney_tv;
	}

}
