/*
 * Binds each GoodsBean of a list shared with its caller to a row showing image, title and price,
 * and opens WebViewActivity with the goods' url and title when a row is tapped. Row views are
 * recycled through a ViewHolder kept in the view's tag, so each bind rewrites every field and the
 * click listener.
 */
package com.rentabex.belmeza.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * Recommended goods of the home list. The list is shared with HomeFragment, which fills it and
 * calls notifyDataSetChanged; a tap on a row opens the goods page.
 */
public class MainAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBean> list;

	public MainAdapter(Context context, List<GoodsBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count is the list's current size, read on every call rather than copied.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views looked up once; later binds of a recycled
		// row reuse them from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_page_list2, null);
			holder = new ViewHolder();
			holder.goods_pic = (ImageView) convertView.findViewById(R.id.goods_pic);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_money = (TextView) convertView.findViewById(R.id.goods_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this position's goods, not whatever the
		// recycled row showed before.
		final GoodsBean goods = list.get(position);
		ImgLoadUtil.displayEspImage(goods.getSmall_image(), holder.goods_pic);
		holder.goods_name.setText(goods.getTitle());
		holder.goods_money.setText("￥" + goods.getBase_price());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", goods.getUrl());
				intent.putExtra("title", goods.getTitle());
				context.startActivity(intent);
				// The slide-in transition needs an Activity; with any other Context the page opens
				// without it.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView goods_pic;
		public TextView goods_name;
		public TextView goods_money;
	}
}
