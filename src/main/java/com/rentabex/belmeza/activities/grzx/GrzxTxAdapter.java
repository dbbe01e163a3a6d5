/*
 * Shows each GrzxTxBean as a row with its money text, reusing row views through a ViewHolder kept
 * in the view's tag. A row whose choose value is "1" gets the yellow rounded background and yellow
 * text; any other row gets the white variant.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.GrzxTxBean;

import java.util.List;

public class GrzxTxAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller's later changes appear once notifyDataSetChanged is called,
	 * because getCount reads the size on every call.
	 */
	private List<GrzxTxBean> tx;

	public GrzxTxAdapter(Context context, List<GrzxTxBean> tx) {
		this.context = context;
		this.tx = tx;
	}

	@Override
	public int getCount() {
		return tx.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only when there is no recycled row; later rows get
		// the cached holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grzx_tx_adapter_item, null);
			holder = new ViewHolder();
			holder.tx_ll = (LinearLayout) convertView.findViewById(R.id.tx_ll);
			holder.tx_tv = (TextView) convertView.findViewById(R.id.tx_tv);
			holder.yuan_tv = (TextView) convertView.findViewById(R.id.yuan_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tx_tv.setText(tx.get(position).getMoney());
		// A null choose value falls into the else branch and is drawn unselected.
		if ("1".equals(tx.get(position).getChoose())) {
			holder.tx_ll
					.setBackgroundResource(R.drawable.button_yellow_tx_radius_normal);
			holder.tx_tv
					.setTextColor(context.getResources().getColor(R.color.yellow));
			holder.yuan_tv
					.setTextColor(context.getResources().getColor(R.color.yellow));
		} else {
			// Both branches set the background and both text colours, because a recycled row still
			// carries the styling of the item it showed before.
			holder.tx_ll
					.setBackgroundResource(R.drawable.button_yellow_white_tx_radius_normal);
			holder.tx_tv
					.setTextColor(context.getResources().getColor(R.color.white));
			holder.yuan_tv
					.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout tx_ll;
		public TextView tx_tv;
		public TextView yuan_tv;
	}
}
