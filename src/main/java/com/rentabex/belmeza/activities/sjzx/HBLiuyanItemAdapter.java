/*
 * Binds each LiuyanBean of the caller's list to a row of the writer's phone and the message,
 * recycling row views through a ViewHolder held in the tag.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.LiuyanBean;

import java.util.List;

/**
 * 红包留言列表中一个红包下的留言：每行“手机号：留言内容”。
 */
public class HBLiuyanItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LiuyanBean> mData;

	public HBLiuyanItemAdapter(Context context, List<LiuyanBean> list) {
		// Inflater built once from the Context and shared by all new rows.
		inflater = LayoutInflater.from(context);
		this.mData = list;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate list_liuyan_item and look up both views; recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_liuyan_item, null);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A full-width colon follows the phone, e.g. phone "138" shows "138："; mData.get is called
		// once for each field.
		holder.phone.setText(mData.get(position).getUser_phone() + "：");
		holder.content.setText(mData.get(position).getContent());
		return convertView;
	}

	private static class ViewHolder {
		public TextView phone;
		public TextView content;
	}
}
