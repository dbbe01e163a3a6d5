/*
 * Binds each YHQ coupon of the caller's list to a row with logo, title, discount rule, valid
 * period and count received, recycling row views through a ViewHolder in the tag.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.YHQ;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 商家优惠券列表
 */
public class YHQListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<YHQ> mData;

	public YHQListAdapter(Context context, List<YHQ> list) {
		// The inflater is built once from the Context and used for each new row.
		inflater = LayoutInflater.from(context);
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_yhq_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.yhq_logo);
			holder.title = (TextView) convertView.findViewById(R.id.yhq_title);
			holder.money = (TextView) convertView.findViewById(R.id.yhq_money);
			holder.time = (TextView) convertView.findViewById(R.id.yhq_time);
			holder.number = (TextView) convertView.findViewById(R.id.yhq_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YHQ yhq = mData.get(position);
		holder.title.setText(yhq.getTitle());
		// E.g. man_money 50 and jian_money 5 give "满50减5".
		holder.money.setText("满" + yhq.getMan_money() + "减" + yhq.getJian_money());
		// Start and end are joined by " 至 " as given, with no formatting.
		holder.time.setText(yhq.getStarttime() + " 至 " + yhq.getEndtime());
		// E.g. number 7 shows "已领7张".
		holder.number.setText("已领" + yhq.getNumber() + "张");
		// The logo load is started on every bind so a recycled row switches to this coupon's logo.
		ImgLoadUtil.displayEspImage(yhq.getLogo(), holder.logo);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView title, money, time, number;
	}
}
