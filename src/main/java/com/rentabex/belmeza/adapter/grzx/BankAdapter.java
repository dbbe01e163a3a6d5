/*
 * Feeds bank names to a wheel widget: getItemsCount gives the number of BankInfo entries and
 * getItem fills one text row from the entry at that index.
 */
package com.rentabex.belmeza.adapter.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.BankInfo;
import com.rentabex.belmeza.widget.wheel.AbstractWheelAdapter;

import java.util.List;

public class BankAdapter extends AbstractWheelAdapter {
	Context context;

	List<BankInfo> bankInfos;

	public BankAdapter(Context context, List<BankInfo> hours) {
		this.context = context;
		bankInfos = hours;
	}

	/**
	 * Replaces the list reference and fires the invalidation event so the wheel redraws from the
	 * new data.
	 */
	public void setList(List<BankInfo> hours) {
		bankInfos = hours;
		notifyDataInvalidatedEvent();
	}

	public int getItemsCount() {
		return bankInfos.size();
	}

	/**
	 * Reuses a given row as is and looks up its text view on each call, since no holder is kept.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.grzx_grxx_list_wheel_date_item, null);

		}
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(bankInfos.get(index).getName());
		return view;
	}
}
