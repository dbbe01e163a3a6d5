/*
 * Shows each MoreBean as a row with a logo loaded by ImgLoadUtil from its logo url and its name,
 * recycling row views through a ViewHolder kept in the tag.
 */
package com.rentabex.belmeza.activities.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.MoreBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

/**
 * Entries of the More page: logo and name. The list is shared with MoreActivity, which handles
 * the row clicks.
 */
public class MoreActivityAdapter extends BaseAdapter {

	private List<MoreBean> list;
	private Context context;

	/**
	 * The list comes first and the context second, the reverse of the other adapters here.
	 */
	public MoreActivityAdapter(List<MoreBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and the logo and name views found only for a new row; recycled
		// rows reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_activity_item, null);
			holder = new ViewHolder();
			holder.more_logo_iv = (ImageView) convertView.findViewById(R.id.more_logo_iv);
			holder.more_name_tv = (TextView) convertView.findViewById(R.id.more_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreBean more = list.get(position);
		// The image load is started on each bind, so a recycled row's ImageView is asked for the
		// current item's logo.
		ImgLoadUtil.displayEspImage(more.getLogo_img_url(), holder.more_logo_iv);
		holder.more_name_tv.setText(more.getName());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView more_logo_iv;
		public TextView more_name_tv;
	}
}
