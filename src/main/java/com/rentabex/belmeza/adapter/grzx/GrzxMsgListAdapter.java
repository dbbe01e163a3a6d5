/*
 * Binds MsgBean entries to rows from grzx_msg_item, choosing an icon and how to format content and
 * time by the entry's type string. Four types are recognised; the two that trim the time and the
 * one that splits content on dashes differ from the plain ones only in formatting. New rows get a
 * ViewHolder tag, and recycled rows have their texts cleared before rebinding. setmData swaps the
 * list without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.rentabex.belmeza.adapter.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.MsgBean;

import java.util.List;

public class GrzxMsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<MsgBean> mData;

	public GrzxMsgListAdapter(Context context, List<MsgBean> mData) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grzx_msg_item, null);
			mHolder.msg_type = (TextView) convertView
					.findViewById(R.id.msg_type);
			mHolder.msg_content = (TextView) convertView
					.findViewById(R.id.msg_content);
			mHolder.msg_time = (TextView) convertView
					.findViewById(R.id.msg_time);
			mHolder.msg_b = (ImageView) convertView.findViewById(R.id.msg_b);
			mHolder.msg_ll = (LinearLayout) convertView
					.findViewById(R.id.msg_ll);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			// Texts are blanked here so that an entry whose type matches no branch below shows
			// empty text instead of the previous entry's.
			mHolder.msg_type.setText("");
			mHolder.msg_content.setText("");
			mHolder.msg_time.setText("");
		}
		// The type string picks the branch; each branch sets icon, title, content and time.
		String type = mData.get(position).getType();
		if ("推送消息".equals(type)) {
			mHolder.msg_b.setBackgroundResource(R.drawable.icon_notice_01);
			mHolder.msg_type.setText(mData.get(position).getTitle());
			mHolder.msg_content.setText(mData.get(position).getSimplecontent());
			// Splitting on a literal dot drops a fractional-seconds tail, so "HH:mm:ss.0" becomes
			// "HH:mm:ss".
			mHolder.msg_time.setText(mData.get(position).getLogtime()
					.split("\\.")[0]);
		} else if ("支付消息".equals(type)) {
			mHolder.msg_b.setBackgroundResource(R.drawable.icon_notice_02);
			mHolder.msg_type.setText(mData.get(position).getTitle());
			String content = mData.get(position).getSimplecontent();
			// Each dash-separated piece goes on its own paragraph: "a-b-c" becomes "a", blank
			// line, "b", blank line, "c", with no trailing newline after the last piece.
			String[] arr = content.split("-");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arr.length; i++) {
				if (i == arr.length - 1) {
					sb.append(arr[i]);
				} else {
					sb.append(arr[i]);
					sb.append("\n");
					sb.append("\n");
				}
			}
			mHolder.msg_content.setText(sb.toString());
			mHolder.msg_time.setText(mData.get(position).getLogtime()
					.split("\\.")[0]);
		} else if ("系统消息".equals(type)) {
			mHolder.msg_b.setBackgroundResource(R.drawable.icon_notice_01);
			mHolder.msg_type.setText(mData.get(position).getTitle());
			mHolder.msg_content.setText(mData.get(position).getSimplecontent());
			// System and headline messages show logtime unchanged, without trimming the fractional
			// part.
			mHolder.msg_time.setText(mData.get(position).getLogtime());
		} else if ("头条消息".equals(type)) {
			mHolder.msg_b.setBackgroundResource(R.drawable.icon_notice_03);
			mHolder.msg_type.setText(mData.get(position).getTitle());
			mHolder.msg_content.setText(mData.get(position).getSimplecontent());
			mHolder.msg_time.setText(mData.get(position).getLogtime());
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView msg_type, msg_content, msg_time;
		public LinearLayout msg_ll;
		public ImageView msg_b;
	}

	public List<MsgBean> getmData() {
		return mData;
	}

	/**
	 * Only the reference is replaced; the view is not told to redraw.
	 */
	public void setmData(List<MsgBean> mData) {
		this.mData = mData;
	}
}
