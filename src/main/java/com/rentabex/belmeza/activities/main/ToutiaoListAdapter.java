/*
 * Shows each Remen of a shared list as a row of title, shop name and begin time, recycling row
 * views through a ViewHolder stored in the view's tag; it sets no click listener of its own.
 */
package com.rentabex.belmeza.activities.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.main.Remen;

import java.util.List;

/**
 * Headline rows: title, shop name and start time. The list is shared with
 * MainToutiaolistActivity, which handles the row clicks.
 */
public class ToutiaoListAdapter extends BaseAdapter {

	private Context context;
	private List<Remen> list;

	public ToutiaoListAdapter(Context context, List<Remen> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its three text views; a recycled row
		// takes them from its tag, so the lookups happen once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_toutiao_list_item, null);
			holder = new ViewHolder();
			holder.toutiao_title = (TextView) convertView.findViewById(R.id.toutiao_title);
			holder.toutiao_shop_name = (TextView) convertView.findViewById(R.id.toutiao_shop_name);
			holder.toutiao_begin_time = (TextView) convertView.findViewById(R.id.toutiao_begin_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind so a recycled row keeps nothing of its previous
		// item.
		Remen remen = list.get(position);
		holder.toutiao_title.setText(remen.getTitle());
		holder.toutiao_shop_name.setText(remen.getShop_name());
		holder.toutiao_begin_time.setText(remen.getBegin_time());
		return convertView;
	}

	private static class ViewHolder {
		public TextView toutiao_title;
		public TextView toutiao_shop_name;
		public TextView toutiao_begin_time;
	}
}
