/*
 * Binds a list of collected advert beans to rows that each show a small image, a title and a
 * creation time. getCount follows the list passed to the constructor. getView inflates a row only
 * when no recycled view is given, and caches the row's child views in a ViewHolder stored as the
 * row's tag.
 */
package com.rentabex.belmeza.activities.grzx.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告收藏列表适配器
 */
public class GrzxADCollectionAdapter extends BaseAdapter{

	private List<CollectionBean> mlist = new ArrayList<CollectionBean>();// 数据源
	private Context mcontext;
	
	//参数构造
	public GrzxADCollectionAdapter(List<CollectionBean> list,Context context) {
		super();
		// The caller's list is kept by reference in place of the empty default, so changes to it
		// show once the adapter is notified of a data change.
		this.mlist = list;
		this.mcontext = context;
	}
	@Override
	public int getCount() {
		return mlist.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the list view adds it
			// itself.
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.ad_collection_item, null);
			viewHolder = new ViewHolder();
			viewHolder.zjb_image_iv = (ImageView) convertView
					.findViewById(R.id.zjb_image_iv);
			viewHolder.zjb_title_tv = (TextView) convertView
					.findViewById(R.id.zjb_title_tv);
			viewHolder.zjb_time_tv = (TextView) convertView
					.findViewById(R.id.zjb_time_tv);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so its views are reused without another
			// findViewById.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three fields are set on every call, because a recycled row still shows the previous
		// position's image and text.
		ImgLoadUtil
				.displayEspImage(mlist.get(position).getSmall_image(), viewHolder.zjb_image_iv);

		viewHolder.zjb_title_tv.setText(mlist.get(position).getTitle());
		viewHolder.zjb_time_tv.setText(mlist.get(position).getCreatetime());
		return convertView;

	}

	/**
	 * Holds one row's child views; one instance is created for each inflated row.
	 */
	class ViewHolder {// 控件集合

		ImageView zjb_image_iv ;//图片
		TextView zjb_title_tv;//标题
		TextView zjb_time_tv;//时间

	}

}
