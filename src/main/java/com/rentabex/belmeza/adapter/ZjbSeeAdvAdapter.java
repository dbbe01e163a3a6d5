/*
 * Binds a list of ZhfSeeAdvNewList entries to rows inflated from zjb_see_adv_item, for an
 * AdapterView that asks for rows by position. Each new row gets a ViewHolder stored as its tag, so
 * a recycled row skips the findViewById lookups. Every bind fills the thumbnail, title, amount
 * label and time label from the entry at that position. The list passed to the constructor is held
 * by reference, so the host must refresh the adapter after changing it.
 */
package com.rentabex.belmeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.zhf.ZhfSeeAdvNewList;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * 看广告
 * 
 */
public class ZjbSeeAdvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Caller's list, used directly; position indexes map one to one onto it.
	 */
	private List<ZhfSeeAdvNewList> zhfList;

	public ZjbSeeAdvAdapter(Context context, List<ZhfSeeAdvNewList> objects) {
		this.context = context;
		this.zhfList = objects;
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

	/**
	 * Inflates and caches a holder only when no row is offered for reuse; otherwise takes the
	 * holder back from the tag, then rebinds every field.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zjb_see_adv_item, null);
			holder = new ViewHolder();
			holder.zjb_image_iv = (ImageView) convertView
					.findViewById(R.id.zjb_image_iv);
			holder.zjb_title_tv = (TextView) convertView
					.findViewById(R.id.zjb_title_tv);
			holder.zjb_time_tv = (TextView) convertView
					.findViewById(R.id.zjb_time_tv);
			holder.zjb_sylb_tv = (TextView) convertView
					.findViewById(R.id.zjb_sylb_tv);
			holder.zjb_sylb_ll = (LinearLayout) convertView
					.findViewById(R.id.zjb_sylb_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the previous picture first, because a recycled row whose new entry has no jpg or
		// png URL would otherwise keep showing the old image.
		holder.zjb_image_iv.setImageDrawable(null);
		if(zhfList.get(position).getSmallpic() != null){
			// A plain substring test, so a URL such as "a.jpg?x=1" also passes.
			if(zhfList.get(position).getSmallpic().contains(".jpg") ||  zhfList.get(position).getSmallpic().contains(".png")){
				holder.zjb_image_iv.setAdjustViewBounds(true);
				holder.zjb_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImgLoadUtil.displayEspImage(zhfList.get(position).getSmallpic(),holder.zjb_image_iv );
			}
		}
		/* 标题 */
		holder.zjb_title_tv.setText(zhfList.get(position).getTitle1());
		/* 收益类别 */
		holder.zjb_sylb_ll.setBackgroundResource(R.drawable.zhf_img_tab_bg_orange);
		// Splitting on a literal dot keeps only the whole part, so "12.50" shows as "12金币" and "7"
		// as "7金币".
		holder.zjb_sylb_tv.setText(zhfList.get(position).getLeftnum().split("\\.")[0] + "金币");
		// When the time holds a colon, only the text before the last space is shown, so
		// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd"; otherwise the value is shown unchanged.
		if(zhfList.get(position).getLogtime() != null && zhfList.get(position).getLogtime().contains(":")){
			holder.zjb_time_tv.setText(zhfList.get(position).getLogtime().substring(0, zhfList.get(position).getLogtime().lastIndexOf(" ")));
		}else{
			holder.zjb_time_tv.setText(zhfList.get(position).getLogtime());
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so they are looked up once per row, not once per
	 * bind.
	 */
	static class ViewHolder {
		private ImageView zjb_image_iv;
		private TextView zjb_title_tv;
		private TextView zjb_time_tv;
		private TextView zjb_sylb_tv;
		private LinearLayout zjb_sylb_ll;
	}
}
