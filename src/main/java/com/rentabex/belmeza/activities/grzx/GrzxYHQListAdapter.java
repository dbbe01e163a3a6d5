/*
 * Binds coupon records (YHQReceiveBean) to list rows showing the title, spend threshold, discount
 * amount, expiry date, logo and a state overlay. The row count comes from fornumber, a size
 * snapshot taken in setData, while getView reads mData directly. setData therefore has to be
 * called again whenever the list's size changes, followed by a refresh from the caller. Child
 * views are cached in a ViewHolder kept as each row's tag.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.YHQReceiveBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

public class GrzxYHQListAdapter extends BaseAdapter {
	private List<YHQReceiveBean> mData;
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Stays 0 until setData runs, so the list shows no rows and getView never touches the null
	 * mData.
	 */
	private int fornumber;

	public GrzxYHQListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return fornumber;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = inflater
					.inflate(R.layout.grzx_kqk_yhq_item, null);

			holder.kqk_fgx_up = (ImageView) convertView.findViewById(R.id.kqk_fgx_up);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.man_money = (TextView) convertView.findViewById(R.id.man_money);
			holder.jian_money = (TextView) convertView.findViewById(R.id.jian_money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.kqk_yhq_logo = (ImageView) convertView.findViewById(R.id.kqk_yhq_logo);
			holder.kqk_ygq_iv = (ImageView) convertView.findViewById(R.id.kqk_ygq_iv);
			holder.kqk_fgx_up_line = (ImageView) convertView.findViewById(R.id.kqk_fgx_up_line);
			holder.grzx_kqk_bg = (LinearLayout) convertView.findViewById(R.id.grzx_kqk_bg);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(mData.get(position).getTitle());
		holder.man_money.setText( "消费满"+ mData.get(position).getMan_money()+"使用");
		holder.jian_money.setText("￥" + mData.get(position).getJian_money());
		// Keeps only the text before the first space of the end time; a value with no space is
		// shown whole.
		holder.time.setText("有效期:" + mData.get(position).getEnd_time().split(" ")[0]);
		
		// A null or empty logo falls back to the bundled default image; otherwise ImgLoadUtil
		// loads it into the view.
		if(mData.get(position).getLogo() != null && !"".equals(mData.get(position).getLogo())){
			ImgLoadUtil.displayEspImage(mData.get(position).getLogo(), holder.kqk_yhq_logo);
		}else{
			holder.kqk_yhq_logo.setImageResource(R.drawable.default_120);
		}
		
		// This local holds the bean's own position field, not the row index. The upper divider
		// shows on row 0 and on any row whose field is "1".
		String postion = mData.get(position).getPosition(); 
		if("1".equals(postion) || position == 0 ){
			holder.kqk_fgx_up.setVisibility(View.VISIBLE);
		}else {
			holder.kqk_fgx_up.setVisibility(View.GONE);
		}
		
		
		// Types "2" and "3" grey the background and show the overlay with different icons, and "1"
		// restores white and hides it. Any other type sets neither, so a recycled row keeps the
		// previous row's look.
		if("2".equals(mData.get(position).getType())){
			holder.grzx_kqk_bg.setBackgroundResource(R.color.gray_light);
			holder.kqk_ygq_iv.setVisibility(View.VISIBLE);
			holder.kqk_ygq_iv.setBackgroundResource(R.drawable.icon_list_ysy);
		}else if("3".equals(mData.get(position).getType())){
			holder.grzx_kqk_bg.setBackgroundResource(R.color.gray_light);
			holder.kqk_ygq_iv.setVisibility(View.VISIBLE);
			holder.kqk_ygq_iv.setBackgroundResource(R.drawable.icon_list_ygq);
		}else if("1".equals(mData.get(position).getType())){
			holder.grzx_kqk_bg.setBackgroundResource(R.color.white);
			holder.kqk_ygq_iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		public TextView title;
		public TextView man_money;
		public TextView jian_money;
		public TextView time;
		public ImageView kqk_yhq_logo;
		public ImageView kqk_ygq_iv;
		public ImageView kqk_fgx_up;
		public ImageView kqk_fgx_up_line;
		public LinearLayout grzx_kqk_bg;
	}
	
	/**
	 * Stores the reference and snapshots its size, so a null argument throws here. No observer is
	 * notified.
	 */
	public void setData(List<YHQReceiveBean> Data) {
		this.mData = Data;
		fornumber = mData.size();
	}
}
