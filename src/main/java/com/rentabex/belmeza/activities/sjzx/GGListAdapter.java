/*
 * Binds a list of HBGG items to rows inflated from sjzx_gg_list_item and reuses recycled rows
 * through a ViewHolder kept in each row's tag. getView copies the item's fields into the holder's
 * views and loads the logo through ImgLoadUtil. Along the way it records each distinct pubtime
 * string it has bound in timeList. setmData only swaps the list reference, so rows change only
 * once the list is redrawn, for example after notifyDataSetChanged.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class GGListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private List<HBGG> mData;
	/**
	 * Distinct pubtime values, in the order rows were first bound; it only grows, because nothing
	 * in this class clears it.
	 */
	private List<String> timeList = new ArrayList<String>();
	public GGListAdapter(Context context, List<HBGG> hbgglist) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		// The caller's list is kept by reference, so later changes to it show up in the next
		// getCount and getView calls.
		this.mData = hbgglist;
		
	}
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The id is just the position, so an item's id changes when items are inserted or removed
	 * before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		System.out.println("getView:"+position);
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_gg_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.pubtime = (TextView) convertView.findViewById(R.id.pubtime);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.moneyleft = (TextView) convertView.findViewById(R.id.moneyleft);
			holder.every = (TextView) convertView.findViewById(R.id.every);
			holder.starttime = (TextView) convertView
					.findViewById(R.id.starttime);
			holder.pubtime_layout = (LinearLayout) convertView.findViewById(R.id.pubtime_layout);
			// Storing the holder as the tag lets a recycled row skip every findViewById on later
			// binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, because a recycled row still shows the previous
		// item's values.
		ImgLoadUtil.displayEspImage(mData.get(position).getLogo(), holder.logo);
		holder.title.setText(mData.get(position).getTitle());
		holder.money.setText(mData.get(position).getMoney());
		holder.moneyleft.setText(mData.get(position).getMoneyleft());
		holder.every.setText(mData.get(position).getEvery());
		holder.pubtime.setText(mData.get(position).getPubtime());
		
		holder.starttime.setText(mData.get(position).getStarttime());
		
		// A pubtime is appended only the first time it is seen; for example, binding pubtimes A,
		// A, B in that order leaves timeList as [A, B].
		if(timeList.contains(mData.get(position).getPubtime())){
			System.out.println("timeList:"+timeList.size());
		}else{
			System.out.println("addtime:"+mData.get(position).getPubtime());
			timeList.add(mData.get(position).getPubtime());
			
		}
		
		return convertView;
	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView pubtime;
		public TextView title;
		public TextView money;
		public TextView moneyleft;
		public TextView every;
		public TextView starttime;
		public LinearLayout pubtime_layout;
	}

	public List<HBGG> getmData() {
		return mData;
	}

	/**
	 * Replaces the backing list; getCount and getView read the new list from then on.
	 */
	public void setmData(List<HBGG> mData) {
		this.mData = mData;
	}
 
}
