/*
 * Binds a list of withdrawal records (TxBean) to list rows and picks one of two row layouts by
 * pagetype. The value "gr" selects a richer layout with a method line, a colored status label and
 * a warning line. Any other value selects the plain layout, where the status text goes into the
 * time view. getView inflates a row once, caches its child views in a ViewHolder stored as the
 * view tag, and on recycled rows reads them back from the tag. setmData swaps the list without
 * notifying observers, so the caller has to trigger the refresh.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.TxBean;

import java.util.List;

public class GrzxTxListAdapter extends BaseAdapter {

	/**
	 * Row source. getCount reads its size on every call, so it must not be null while the adapter
	 * is attached.
	 */
	private List<TxBean> mData;
	/**
	 * Fixed at construction. Both the layout choice and the binding branch test it, so a recycled
	 * convertView always comes from the layout that the binding code expects.
	 */
	private String pagetype;
	private LayoutInflater inflater;
	private Context ctx;

	public GrzxTxListAdapter(Context ctx, List<TxBean> data, String pagetype) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.mData = data;
		this.pagetype = pagetype;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only the "gr" layout looks up tx_type, sh_tv and warn. In the plain layout those
			// holder fields stay null, which is why binding repeats the same pagetype test.
			if ("gr".equals(pagetype)) {
				convertView = inflater.inflate(R.layout.grzx_wjstx_list_item,
						null);
				holder.starttime = (TextView) convertView
						.findViewById(R.id.starttime);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.dz_money = (TextView) convertView
						.findViewById(R.id.dz_money);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zfb = (TextView) convertView.findViewById(R.id.zfb);
				holder.sh_tv = (TextView) convertView.findViewById(R.id.sh_tv);
				holder.warn = (TextView) convertView.findViewById(R.id.warn);
				holder.tx_type = (TextView) convertView
						.findViewById(R.id.tx_type);
				convertView.setTag(holder);
			} else {
				convertView = inflater
						.inflate(R.layout.grzx_tx_list_item, null);
				holder.starttime = (TextView) convertView
						.findViewById(R.id.starttime);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.dz_money = (TextView) convertView
						.findViewById(R.id.dz_money);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zfb = (TextView) convertView.findViewById(R.id.zfb);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if ("gr".equals(pagetype)) {
			// The "gr" layout hides the time view and shows only the creation time in starttime.
			holder.time.setVisibility(View.GONE);
			holder.starttime.setText(mData.get(position).getCreatetime());
			holder.money.setText("提现金额：" + mData.get(position).getTixian_money());
			holder.dz_money.setText("到账金额："
					+ mData.get(position).getAccount_money());
			holder.name.setText("姓名：" + mData.get(position).getName());

			String txtype = mData.get(position).getTixian_type();
			// A tixian_type of "2" selects the value-added method with its own logo and hides the
			// Alipay account line. Any other value, including null, is treated as Alipay and shows
			// the user's account.
			if ("2".equals(txtype)) {
				holder.tx_type.setText("提现方式：增值提现");
				holder.logo.setBackgroundResource(R.drawable.img_tx_wjs);
				holder.zfb.setVisibility(View.GONE);
			} else {
				holder.tx_type.setText("提现方式：支付宝");
				holder.logo.setBackgroundResource(R.drawable.img_tx_zfb);
				holder.zfb.setVisibility(View.VISIBLE);
				holder.zfb.setText("支付宝账号："
						+ mData.get(position).getUser_alipay());
			}

			// Status codes: "1" is pending in black, "2" is rejected in deep red with the reason
			// from getContent in warn, and anything else is approved in green. Visibility is set
			// on every branch because a recycled row keeps the previous row's state.
			if (mData.get(position).getType().equals("1")) {
				holder.sh_tv.setText("审核中");
				holder.sh_tv.setTextColor(ctx.getResources().getColor(
						R.color.black));
				holder.warn.setVisibility(View.GONE);
			} else if (mData.get(position).getType().equals("2")) {
				holder.sh_tv.setText("未通过");
				holder.sh_tv.setTextColor(ctx.getResources().getColor(
						R.color.red_deep));
				holder.warn.setVisibility(View.VISIBLE);
				holder.warn.setText(mData.get(position).getContent());
			} else {
				holder.sh_tv.setText("已通过");
				holder.sh_tv.setTextColor(ctx.getResources().getColor(
						R.color.green));
				holder.warn.setVisibility(View.GONE);
			}
		} else {
			// In the plain layout the status goes into the time view. "1" is pending, "2" is a
			// rejection followed by its reason, and any other value shows the arrival time from
			// getOk_time.
			holder.starttime.setText(mData.get(position).getCreatetime());
			holder.money.setText("提现金额:" + mData.get(position).getTixian_money());
			holder.dz_money.setText("到账金额:"
					+ mData.get(position).getAccount_money());
			holder.name.setText("名字:" + mData.get(position).getName());
			holder.zfb.setText("支付宝:" + mData.get(position).getUser_alipay());
			if (mData.get(position).getType().equals("1")) {
				holder.time.setText("审核中");
			} else if (mData.get(position).getType().equals("2")) {
				holder.time.setText("未通过:"
						+ mData.get(position).getContent());
			} else {
				holder.time.setText("到账时间:"
						+ mData.get(position).getOk_time());
			}
		}
		return convertView;
	}

	/**
	 * Cached child views for one row. Which fields get filled depends on the layout that was
	 * inflated.
	 */
	private static class ViewHolder {
		public TextView starttime;
		public ImageView logo;
		public TextView name;
		public TextView time;
		public TextView money;
		public TextView dz_money;
		public TextView zfb;
		public TextView sh_tv;
		public TextView warn;
		public TextView tx_type;

	}

	public List<TxBean> getmData() {
		return mData;
	}

	/**
	 * Only replaces the reference. The caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setmData(List<TxBean> mData) {
		this.mData = mData;
	}
}
