/*
 * Lists selected DiscountGoodsBean names, each with a clear icon that reports its row position to
 * a listener registered through SetClear. The adapter never removes anything itself, so the
 * listener is responsible for changing the list and refreshing the view.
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
import com.rentabex.belmeza.bean.DiscountGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class SjzxDiscountGoodsAdapter extends BaseAdapter{
	private List<DiscountGoodsBean> list = new ArrayList<DiscountGoodsBean>();
	private Context context;
	private setClear sc;
	
	public SjzxDiscountGoodsAdapter(List<DiscountGoodsBean> mlist, Context mcontext) {
		// Replaces the initial empty list with the caller's list, so changes the caller makes show
		// up after notifyDataSetChanged.
		this.list = mlist;
		this.context = mcontext;
	}
	
	/**
	 * Callback for the clear icon; it receives the tapped row's position in list.
	 */
	interface setClear{
		public void setclear(int position);
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void SetClear(setClear msc){
		this.sc = msc; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sjzx_discount_goods_item, null);
			viewHolder = new ViewHolder();
			viewHolder.discount_clear_iv = (ImageView) convertView.findViewById(R.id.discount_clear_iv);
			viewHolder.discount_name_tv = (TextView) convertView.findViewById(R.id.discount_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.discount_name_tv.setText(list.get(position).getName());
		
		// Rebound on every getView so a recycled row reports its current position. sc is read at
		// tap time, so SetClear must have been called by then.
		viewHolder.discount_clear_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mview) {
				sc.setclear(position);
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder{
		private TextView discount_name_tv;//选中名字
		private ImageView discount_clear_iv;//清除图标
	}

}
