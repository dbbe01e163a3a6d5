/*
 * Lists TxSelectBank accounts from grzx_tx_bankitem rows, each showing the account info, a masked
 * account number and an optional check mark. Data arrives through setList, which replaces the list
 * and redraws; until then the list is empty and the adapter shows no rows. The tag given at
 * construction decides whether check marks can appear at all.
 */
package com.rentabex.belmeza.adapter.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.grzx.TxSelectBank;

import java.util.ArrayList;
import java.util.List;

public class GrzxTxSelectBankAdapter extends BaseAdapter {
	// 定义Context
	private Context mContext;
	// 定义Layout
	private LayoutInflater inflater;
	// 定义ArrayList
	List<TxSelectBank> infos = new ArrayList<TxSelectBank>();
	/**
	 * When this equals "grzl" no row ever shows a check mark, whatever each entry's check flag
	 * says.
	 */
	private String tag;

	public GrzxTxSelectBankAdapter(Context c, String tag) {
		mContext = c;
		inflater = LayoutInflater.from(c);
		this.tag = tag;
	}

	public void setList(List<TxSelectBank> list) {
		this.infos = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grzx_tx_bankitem, null);
			holder = new ViewHolder();
			holder.tv_bankname = (TextView) convertView
					.findViewById(R.id.tv_bankname);
			holder.tv_bankno = (TextView) convertView
					.findViewById(R.id.tv_bankno);
			holder.ischeckiv = (ImageView) convertView
					.findViewById(R.id.ischeckiv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_bankname.setText(infos.get(position).getAccinfo());
		String bankno = infos.get(position).getAccount();
		// Keeps the last four characters behind a fixed mask, so "1234567890" shows as "**** ****
		// **** 7890"; shorter values are appended whole, so "12" shows as "**** **** **** 12".
		if (bankno.length() >= 4) {
			bankno = bankno.substring(bankno.length() - 4, bankno.length());
			bankno = "**** **** **** " + bankno;
		} else {
			bankno = "**** **** **** " + bankno;
		}
		holder.tv_bankno.setText(bankno);

		// Every path sets or clears the image, because a recycled row may still carry the check
		// mark from another entry.
		if (!"grzl".equals(tag)) {

			if (infos.get(position).isCheck()) {
				holder.ischeckiv
						.setImageResource(R.drawable.os_grzx_zhcz_zfbcheck);
			} else {
				holder.ischeckiv.setImageDrawable(null);
			}
		} else {
			holder.ischeckiv.setImageDrawable(null);
		}

		return convertView;
	}

	static class ViewHolder {
		private TextView tv_bankname;
		private TextView tv_bankno;
		private ImageView ischeckiv;
	}

}
