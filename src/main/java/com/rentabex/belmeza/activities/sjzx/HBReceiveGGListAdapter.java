/*
 * Binds each HBReceiveBean of the caller's list to a row of number, receiver phone, amount and
 * receive time, recycling row views through a ViewHolder in the tag.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBReceiveBean;

import java.util.List;

/**
 * 红包/广告详情的领取记录：序号（id 中存的是行号）、领取人手机号、金额、领取时间。
 */
public class HBReceiveGGListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HBReceiveBean> mData;

	public HBReceiveGGListAdapter(Context context, List<HBReceiveBean> list) {
		// One inflater, made from the Context here, serves every new row.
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
		// The four text views are looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_gg_receive_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HBReceiveBean bean = mData.get(position);
		// All four values go to setText exactly as the bean returns them, with no prefix or unit,
		// so a money of "5" shows just "5".
		holder.number.setText(bean.getId());
		holder.phone.setText(bean.getLingqu_user_phone());
		holder.money.setText(bean.getLingqu_money());
		holder.time.setText(bean.getLingqu_user_time());
		return convertView;
	}

	private static class ViewHolder {
		public TextView number;
		public TextView phone;
		public TextView money;
		public TextView time;
	}
}
