/*
 * Renders HBGG entries in sjzx_hb_list_item rows and picks each row's logo drawable from the
 * item's state and type codes. It also shows either the packet counters or the book field,
 * depending on the type. updateView lets a caller mark one item's state as "2" and swap the logo
 * on that item's visible row without rebinding the whole list. For this to work, the row's tag
 * must be the ViewHolder that getView set. As rows are bound, distinct pubtime values are
 * collected in timeList.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBGG;

import java.util.ArrayList;
import java.util.List;

public class HBListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private List<HBGG> mData;
	private List<String> timeList = new ArrayList<String>();

	/**
	 * Keeps the caller's list reference, so updates made through updateView change the caller's
	 * beans too.
	 */
	public HBListAdapter(Context context, List<HBGG> hblist) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.mData = hblist;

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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view; otherwise the holder comes back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjzx_hb_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.pubtime = (TextView) convertView.findViewById(R.id.pubtime);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.moneyleft = (TextView) convertView.findViewById(R.id.moneyleft);
			holder.packet = (TextView) convertView.findViewById(R.id.packet);
			holder.packetleft = (TextView) convertView.findViewById(R.id.packetleft);
			holder.book = (TextView) convertView.findViewById(R.id.book);
			holder.starttime = (TextView) convertView
					.findViewById(R.id.starttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// State "3" is tested before the type, so it overrides every type. A null state or type
		// string makes these equals calls throw.
		if (mData.get(position).getState().equals("3")) {
			// 全部都是灰色
			holder.logo.setImageResource(R.drawable.icon_haobao_class_no);

		} else {

			// Types "1", "3" and "4" set an image only for states "1" and "2", while type "2" also
			// handles state "4". Any other combination calls no setImageResource, so the view
			// keeps the drawable from its previous binding or from the layout.
			if (mData.get(position).getType().equals("1")) {
				// 接送
				if (mData.get(position).getState().equals("1")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_js);
				} else if (mData.get(position).getState().equals("2")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_js_no);
				}

			} else if (mData.get(position).getType().equals("2")) {
				// 优优园
				if (mData.get(position).getState().equals("1")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_yyy);
				} else if (mData.get(position).getState().equals("2")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_yyy_no);
				}  else if (mData.get(position).getState().equals("4")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_yyy_yy);
				}

			} else if (mData.get(position).getType().equals("3")) {
				// 任务
				if (mData.get(position).getState().equals("1")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_rwm);
				} else if (mData.get(position).getState().equals("2")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_rwm_no);
				}

			} else if (mData.get(position).getType().equals("4")) {
				// 婚宴
				if (mData.get(position).getState().equals("1")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_hyhb);
				} else if (mData.get(position).getState().equals("2")) {
					holder.logo
							.setImageResource(R.drawable.icon_haobao_class_hyhb_no);
				}

			}

		}

		// Text fields are rebound on every call, so recycled rows never show another item's
		// values.
		holder.title.setText(mData.get(position).getTitle());
		holder.money.setText(mData.get(position).getMoney());
		holder.moneyleft.setText(mData.get(position).getMoneyleft());
		holder.packet.setText(mData.get(position).getPacket());
		holder.packetleft.setText(mData.get(position).getPacketleft());
		holder.starttime.setText(mData.get(position).getStarttime());
		holder.book.setText(mData.get(position).getBook());
		holder.pubtime.setText(mData.get(position).getPubtime());
		// Records each pubtime once; repeated values leave timeList unchanged.
		if (!timeList.contains(mData.get(position).getPubtime())) {
			timeList.add(mData.get(position).getPubtime());
		}

		// Type "2" shows the book field in place of the packet counters; every other type shows
		// the packet counters and hides book.
		if (mData.get(position).getType().equals("2")) {
			holder.packet.setVisibility(View.GONE);
			holder.packetleft.setVisibility(View.GONE);
			holder.book.setVisibility(View.VISIBLE);
		} else {
			holder.packet.setVisibility(View.VISIBLE);
			holder.packetleft.setVisibility(View.VISIBLE);
			holder.book.setVisibility(View.GONE);
		}

			// Runs after the type branch, so packetleft ends up GONE for every type.
			holder.packetleft.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView pubtime;
		public TextView title;
		public TextView money;
		public TextView moneyleft;
		public TextView packet;
		public TextView packetleft;
		public TextView starttime;
		public TextView book;
	}

	public List<HBGG> getmData() {
		return mData;
	}

	public void setmData(List<HBGG> mData) {
		this.mData = mData;
	}

	/**
	 * The view must be the row currently showing itemIndex. Its tag is cast to the ViewHolder set
	 * in getView.
	 */
	public void updateView(ListView lv, int itemIndex, View view) {
		lv.getFirstVisiblePosition();
		ViewHolder holder = (ViewHolder) view.getTag();
		// Writing state "2" into the bean makes a later getView for this item pick the same "_no"
		// drawable.
		mData.get(itemIndex).setState("2");
		holder.logo = (ImageView) view.findViewById(R.id.logo);
		System.out.println("更新图标" + mData.get(itemIndex).getTitle());
		// Types "1" to "3" get their "_no" icon here; for example, a type "3" item switches to
		// icon_haobao_class_rwm_no. For type "4", the icon changes only on the next bind.
		if (mData.get(itemIndex).getType().equals("1")) {
			holder.logo.setImageResource(R.drawable.icon_haobao_class_js_no);
		} else if (mData.get(itemIndex).getType().equals("2")) {
			holder.logo.setImageResource(R.drawable.icon_haobao_class_yyy_no);
		} else if (mData.get(itemIndex).getType().equals("3")) {
			holder.logo.setImageResource(R.drawable.icon_haobao_class_rwm_no);
		}
	}

}
