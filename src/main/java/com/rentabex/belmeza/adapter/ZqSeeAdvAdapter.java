/*
 * Binds ZqSeeAdvNewList entries to rows inflated from zq_see_adv_item, showing image, title, a
 * month-and-day label, browse count, a task label and a claimed or unclaimed status. addNewData
 * swaps the contents of the shared list in place and asks the view to redraw. getView reuses rows
 * through a ViewHolder tag and sets every varying view on each bind, so a recycled row never shows
 * another entry's state. The time label is built by splitting the entry's logtime on a space and
 * on dashes.
 */
package com.rentabex.belmeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.Log;

import java.util.List;

public class ZqSeeAdvAdapter extends BaseAdapter {
	private Context context;
	private List<ZqSeeAdvNewList> zhfList;

	public ZqSeeAdvAdapter(Context context, List<ZqSeeAdvNewList> objects) {
		this.context = context;
		this.zhfList = objects;
	}

	/**
	 * 添加新加的数据
	 */
	public void addNewData(List<ZqSeeAdvNewList> newdata) {
		// The contents are cleared and refilled rather than the reference replaced, so any other
		// holder of the same list sees the new data too; nothing happens when the list is null.
		if (zhfList != null) {
			zhfList.clear();
			zhfList.addAll(newdata);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return zhfList.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return zhfList.get(position);
	}

	private int time;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused row without a holder tag is treated like a missing one and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zq_see_adv_item, null);
			holder = new ViewHolder();
			holder.zjb_image_iv = (ImageView) convertView
					.findViewById(R.id.zjb_image_iv);
			holder.zjb_title_tv = (TextView) convertView
					.findViewById(R.id.zjb_title_tv);
			holder.zjb_time_tv = (TextView) convertView
					.findViewById(R.id.zjb_time_tv);
			holder.browse = (TextView) convertView.findViewById(R.id.browse);
			holder.has = (TextView) convertView.findViewById(R.id.has);
			holder.zjb_rw_tv = (TextView) convertView.findViewById(R.id.zjb_rw_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImgLoadUtil.displayEspImage(zhfList.get(position).getSmallpic(),
				holder.zjb_image_iv);
		holder.zjb_title_tv.setText(zhfList.get(position).getTitle1());

		/* 时间显示月，日 */
		String time = zhfList.get(position).getLogtime();
		// Expects logtime as "yyyy-MM-dd ..." so that after splitting on the space and on "-"
		// index 1 is the month and index 2 the day.
		String changeTime_yue = time.split(" ")[0].split("-")[1];
		String changeTime_ri = time.split(" ")[0].split("-")[2];
		// Drops one leading zero, so a month "07" becomes "7月" and a day "10" stays "10日", giving
		// "7月10日".
		if (changeTime_yue.startsWith("0")) {
			changeTime_yue = changeTime_yue.substring(1) + "月";
		} else {
			changeTime_yue = changeTime_yue + "月";
		}
		if (changeTime_ri.startsWith("0")) {
			changeTime_ri = changeTime_ri.substring(1) + "日";
		} else {
			changeTime_ri = changeTime_ri + "日";
		}
		holder.zjb_time_tv.setText(changeTime_yue + changeTime_ri);
		holder.browse.setText(zhfList.get(position).getBrowse());
		//任务广告标签
		if ("2".equals(zhfList.get(position).getAd_type())) {
			holder.zjb_rw_tv.setVisibility(View.VISIBLE);
		}else {
			holder.zjb_rw_tv.setVisibility(View.GONE);
		}
		/* 是否已领取状态 */
		if(("1").equals(zhfList.get(position).getHas())){//已领取为1
			Log.i("ZqSeeAdvAdapter", position + "...has  已领取...");
			holder.has.setText("已领取");
			holder.has.setTextColor(context.getResources().getColor(R.color.gray));
		}else {
			Log.i("ZqSeeAdvAdapter", position + "...has  未领取...");
			holder.has.setText("未领取");
			holder.has.setTextColor(context.getResources().getColor(R.color.red_deep));
		}

		
		return convertView;
	}

	static class ViewHolder {
		private ImageView zjb_image_iv;
		private TextView zjb_title_tv;
		private TextView zjb_time_tv;
		private TextView browse;
		private TextView has;
		private TextView zjb_rw_tv;
	}
}
