/*
 * Binds each HYK membership card of the caller's list to a row with logo, title, discount, valid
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
import com.rentabex.belmeza.bean.HYK;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 商家会员卡列表
 */
public class HYKListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HYK> mData;

	public HYKListAdapter(Context context, List<HYK> list) {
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
		// Only a newly inflated row looks up its five views; a recycled one reads them from its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_hyk_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.hyk_logo);
			holder.title = (TextView) convertView.findViewById(R.id.hyk_title);
			holder.zk = (TextView) convertView.findViewById(R.id.hyk_zk);
			holder.time = (TextView) convertView.findViewById(R.id.hyk_time);
			holder.number = (TextView) convertView.findViewById(R.id.hyk_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HYK hyk = mData.get(position);
		holder.title.setText(hyk.getTitle());
		// The discount follows "折扣：" exactly as zhekou_lv holds it, with no scaling.
		holder.zk.setText("折扣：" + hyk.getZhekou_lv());
		// The period joins both times with " 至 ", e.g. begin A and end B give "A 至 B".
		holder.time.setText(hyk.getBegin_time() + " 至 " + hyk.getEnd_time());
		// E.g. lingqu_number 3 shows "已领3张".
		holder.number.setText("已领" + hyk.getLingqu_number() + "张");
		// The logo is requested last, after the texts are set, on every bind.
		ImgLoadUtil.displayEspImage(hyk.getLogo(), holder.logo);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView title, zk, time, number;
	}
}
