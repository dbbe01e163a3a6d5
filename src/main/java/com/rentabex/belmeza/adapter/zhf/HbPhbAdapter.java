/*
 * Shows at most ten ranked users, each row with a rank, a masked phone number and an amount
 * followed by the yuan sign; an inner holder keeps each row's three text views so recycled rows
 * skip the lookups.
 */
package com.rentabex.belmeza.adapter.zhf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBPhbUserData;

import java.util.ArrayList;
import java.util.List;

public class HbPhbAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, which is then shared, not
	 * copied.
	 */
	private List<HBPhbUserData> list=new ArrayList<HBPhbUserData>();
	
	public HbPhbAdapter(List<HBPhbUserData> list,Context context){
		this.context=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		int count;
		// Longer lists show only their first ten entries: 25 items give 10 rows, while 4 items
		// give 4.
		if (list.size()>10) {
			count=10;
		}else {
			count=list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Viewholder viewholder;
		// A new row gets a Viewholder stored as its tag; a recycled row takes its holder back from
		// the tag.
		if (arg1==null) {
			arg1=LayoutInflater.from(context).inflate(R.layout.zhf_yhb_phb_adapter, null);
			viewholder=new Viewholder();
			
			viewholder.setPaiming((TextView) arg1.findViewById(R.id.os_hb_phb_yh_pm_text));
			viewholder.setUsernumber((TextView) arg1.findViewById(R.id.os_hb_phb_yh_phone_text));
			viewholder.setHbsize((TextView) arg1.findViewById(R.id.os_hb_phb_yh_hbsize_text));
			
			arg1.setTag(viewholder);
		}else {
			viewholder=(Viewholder)arg1.getTag();
		}
		viewholder.getPaiming().setText(list.get(arg0).getPaiming());
		
		String usernumber=list.get(arg0).getUsernumber();
		if (usernumber==null||"".equals(usernumber.trim())) {
			viewholder.getUsernumber().setText("未知号码");
		}else {
			// Keeps characters 0–2 and 7–10 with four asterisks between them, so 12345678901
			// becomes 123****8901; a non-blank number needs at least 11 characters.
			String firstnumber=usernumber.substring(0, 3);
			String lastnumber=usernumber.substring(7, 11);
			usernumber=firstnumber+"****"+lastnumber;
			viewholder.getUsernumber().setText(usernumber);
		}
		String hbsize=list.get(arg0).getHbsize();
		viewholder.getHbsize().setText(hbsize+"元");
		return arg1;
	}

	/**
	 * Per-row cache of the rank, number and amount text views.
	 */
	class Viewholder{
		private TextView Paiming;
		private TextView Usernumber;
		private TextView Hbsize;
		public TextView getPaiming() {
			return Paiming;
		}
		public void setPaiming(TextView paiming) {
			Paiming = paiming;
		}
		public TextView getUsernumber() {
			return Usernumber;
		}
		public void setUsernumber(TextView usernumber) {
			Usernumber = usernumber;
		}
		public TextView getHbsize() {
			return Hbsize;
		}
		public void setHbsize(TextView hbsize) {
			Hbsize = hbsize;
		}
		
	}
}
