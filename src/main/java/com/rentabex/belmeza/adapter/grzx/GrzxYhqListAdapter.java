/*
 * Shows YhqBean entries in rows inflated from grzx_yhq_item: the amount goes on a button and name,
 * pwd, isOver and end time go in text views. Rows are reused through a ViewHolder tag, and
 * recycled rows have their texts blanked before every field is set again from the entry at that
 * position. The list is held by reference; setmData swaps it without notifying, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package com.rentabex.belmeza.adapter.grzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.YhqBean;

import java.util.List;

public class GrzxYhqListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context ctx;
	private List<YhqBean> mData;

	public GrzxYhqListAdapter(Context context, List<YhqBean> mData)
	{
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grzx_yhq_item, null);
			mHolder.yhq_b = (Button) convertView.findViewById(R.id.yhq_b);
			mHolder.yhq_name = (TextView) convertView.findViewById(R.id.yhq_name);
			mHolder.yhq_pwd = (TextView) convertView.findViewById(R.id.yhq_pwd);
			mHolder.yhq_jieshu = (TextView) convertView.findViewById(R.id.yhq_jieshu);
			mHolder.yhq_yxq = (TextView) convertView.findViewById(R.id.yhq_yxq);
			convertView.setTag(mHolder);
		}
		else
		{
			// The four text views are blanked on reuse, but all of them, and the button, are set
			// again below for every position.
			mHolder = (ViewHolder) convertView.getTag();
			mHolder.yhq_name.setText("");
			mHolder.yhq_pwd.setText("");
			mHolder.yhq_jieshu.setText("");
			mHolder.yhq_yxq.setText("");
		}
		// The amount is set on the button, which is not blanked above, so this line alone replaces
		// the previous row's value.
		mHolder.yhq_b.setText(mData.get(position).getMoney());
		mHolder.yhq_name.setText(mData.get(position).getName());
		mHolder.yhq_pwd.setText(mData.get(position).getPwd());
		mHolder.yhq_jieshu.setText(mData.get(position).getIsOver());
		mHolder.yhq_yxq.setText(mData.get(position).getEndTime());

		return convertView;
	}

	private static class ViewHolder
	{
		public Button yhq_b;
		public TextView yhq_name, yhq_pwd, yhq_jieshu, yhq_yxq;
	}

	public List<YhqBean> getmData()
	{
		return mData;
	}

	/**
	 * Replaces the reference only; the list shown changes after the next redraw.
	 */
	public void setmData(List<YhqBean> mData)
	{
		this.mData = mData;
	}

}
