/*
 * Lists red packets: getCount and getItem read the list given to the constructor, which is shared
 * rather than copied, and getView fills one row per packet with its title, a start-time line and a
 * small picture.
 */
package com.rentabex.belmeza.adapter.zhf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HbListAdapter extends BaseAdapter {
	private Context ctx;
	private List<RedPacket> mList;
	private FinalBitmap bitmap;
	private String renzheng_type;
	public HbListAdapter(Context context,List<RedPacket> mList){
		this.ctx=context;
		this.mList=mList;
		bitmap = FinalBitmap.create(ctx);//初始化FinalBitmap模块 ;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacket redPacket = mList.get(position);
		// A recycled row is reused as it is, but its child views are looked up again on every call
		// because no holder is kept in the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.zjb_qhb_item, null);
		}
		TextView zjb_title_tv=(TextView) convertView.findViewById(R.id.zjb_title_tv);
		TextView zjb_time_tv=(TextView) convertView.findViewById(R.id.zjb_time_tv);
		ImageView ivView=(ImageView) convertView.findViewById(R.id.zjb_image_iv);
		zjb_title_tv.setText(redPacket.getmTitle());
		// Drops the last five characters of the begin time before adding the suffix, so a
		// 19-character value keeps its first 14; a value shorter than five characters throws here.
		zjb_time_tv.setText(redPacket.getmBegintime().substring(0,redPacket.getmBegintime().length()-5)+"红包准时抢");
		ImgLoadUtil.displayEspImage(redPacket.getmSmallpic() , ivView);
		return convertView;
	}

}
