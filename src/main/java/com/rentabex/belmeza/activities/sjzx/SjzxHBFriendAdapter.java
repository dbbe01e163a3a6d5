/*
 * Renders each contact with name, number and logo, and reuses row views through ViewHolder. In
 * selection mode it keeps its own saveList of ticked contacts, which grows both from clicks and
 * from rows that are drawn already ticked. It reports the count and the list through
 * ResultCallback on every bind and every click, so setResultCallback must be called before the
 * list is shown.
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
import com.rentabex.belmeza.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ContactsInfo rows. Type "2" shows a plain list; any other type adds ticking and the Belmeza
 * label, and reports the selection.
 */
public class SjzxHBFriendAdapter extends BaseAdapter {

	private Context context;
	private List<ContactsInfo> info;
	private String type;
	private ResultCallback result;

	public void setResultCallback(ResultCallback result) {
		this.result = result;
	}

	// 设置选择回调事件
	public interface ResultCallback {
		public void setResultcallback(String nmber, List<ContactsInfo> saveList);
	}

	public SjzxHBFriendAdapter(Context context, List<ContactsInfo> info, String type) {
		this.context = context;
		this.info = info;

		this.type = type;
	}

	@Override
	public int getCount() {
		System.out.println("listsize:"+info.size());
		return info.size();
	}

	/**
	 * Returns null, so callers read rows from the list they passed in, not through getItem.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	// 保存选中的好友
	private List<ContactsInfo> saveList = new ArrayList<ContactsInfo>();

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.sjzx_hb_add_friend_item, null);
			holder.name = (TextView) view.findViewById(R.id.sjzx_hb_add_friend_name_tv);
			holder.belmeza_tv = (TextView) view.findViewById(R.id.belmeza_tv);
			holder.phone = (TextView) view
					.findViewById(R.id.sjzx_hb_add_friend_phone_tv);
			holder.logo = (ImageView) view
					.findViewById(R.id.sjzx_hb_add_friend_logo_iv);
			holder.hb_friend_ischoose_iv = (ImageView) view
					.findViewById(R.id.hb_friend_ischoose_iv);
			holder.hb_friend_item_ll = (LinearLayout) view
					.findViewById(R.id.hb_friend_item_ll);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Cleared first because a recycled view still shows the texts of the position it last
			// held.
			holder.name.setText("");
			holder.phone.setText("");
		}

		holder.name.setText(info.get(position).getContactsName());
		holder.phone.setText(info.get(position).getContactsPhone());
		holder.logo.setImageBitmap(ContactsInfo.getBitmap(info.get(position).getContactsLogo()));
		
		if ("2".equals(type)) {
			holder.belmeza_tv.setVisibility(View.GONE);
			holder.hb_friend_ischoose_iv.setVisibility(View.GONE);
		} else {
			if("2".equals(info.get(position).getIsBelmeza())){
				holder.belmeza_tv.setVisibility(View.VISIBLE);
			}else{
				holder.belmeza_tv.setVisibility(View.GONE);
			}
				
			// "1" is unticked; any other value draws the tick and adds the row if it is absent, so
			// repeated binds of a ticked row add it only once.
			if ("1".equals(info.get(position).getIschoose())) {
				holder.hb_friend_ischoose_iv.setBackgroundResource(R.drawable.check_off);
			} else {
				holder.hb_friend_ischoose_iv.setBackgroundResource(R.drawable.check_on);
				if (!saveList.contains(info.get(position))) {
					saveList.add(info.get(position));
				}
			}
			
			// Set again on each bind because a recycled view now stands for this position. A click
			// flips "1" and "2", adds or removes the row, reports and redraws; with two rows
			// ticked, unticking one reports "1".
			holder.hb_friend_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if ("1".equals(info.get(position).getIschoose())) {
						info.get(position).setIschoose("2");
						saveList.add(info.get(position));
					} else {
						info.get(position).setIschoose("1");
						saveList.remove(info.get(position));
					}
					result.setResultcallback((saveList.size())+"", saveList);
					SjzxHBFriendAdapter.this.notifyDataSetChanged();
				}
			});
			// Also reports on every bind, so the owner's counter includes rows that were ticked
			// before any click.
			result.setResultcallback((saveList.size())+"", saveList);
			System.out.println("大小：" + saveList.size());

		}
		return view;
	}

	private static class ViewHolder {
		private ImageView logo,hb_friend_ischoose_iv;
		private TextView name, phone,belmeza_tv;
		private LinearLayout hb_friend_item_ll;
		
	}

}
