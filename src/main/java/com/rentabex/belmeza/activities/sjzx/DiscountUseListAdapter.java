/*
 * Binds each used CouponGet of a list shared with the caller to a row of code, threshold discount,
 * user name, phone and use time, reusing row views through a ViewHolder kept in the tag.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.CouponGet;

import java.util.List;

/**
 * 优惠统计列表：每行一条已使用的优惠券（券码、满减、使用人、使用时间）。
 */
public class DiscountUseListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CouponGet> mData;

	public DiscountUseListAdapter(Context context, List<CouponGet> list) {
		// The inflater is made once here from the given Context and reused for every new row.
		inflater = LayoutInflater.from(context);
		this.mData = list;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated; recycled ones take their views from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_discount_use_list_item, null);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponGet coupon = mData.get(position);
		// Prefixed with "券码:"; user name, phone and time are shown as given.
		holder.code.setText("券码:" + coupon.getCoupon_code());
		// E.g. man_money 100 and jian_money 20 give "满100减20".
		holder.discount.setText("满" + coupon.getMan_money() + "减" + coupon.getJian_money());
		holder.username.setText(coupon.getLingqu_user_name());
		holder.phone.setText(coupon.getLingqu_user_phone());
		holder.time.setText(coupon.getUse_time());
		return convertView;
	}

	private static class ViewHolder {
		public TextView code;
		public TextView discount;
		public TextView username;
		public TextView phone;
		public TextView time;
	}
}
