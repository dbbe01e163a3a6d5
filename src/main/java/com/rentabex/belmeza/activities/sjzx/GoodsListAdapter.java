/*
 * Shows GoodsBean entries in sjzx_goods_item rows and reuses recycled rows through a ViewHolder
 * stored as the row tag. On each bind, getView loads the small image and writes the title, the
 * price, the sale, collection and stock counts, and the date part of the creation time. Each count
 * is written after its fixed label text. The adapter keeps the caller's list by reference, so
 * getCount and getView always read its current contents.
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
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context ctx;
	private List<GoodsBean> goodslist;

	/**
	 * The list is not copied, so changes made by the caller take effect at the next bind.
	 */
	public GoodsListAdapter(Context context,List<GoodsBean> goodslist) {
		ctx = context;
		this.goodslist = goodslist;
	}

	@Override
	public int getCount() {
		return goodslist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.sjzx_goods_item, null);
			holder.sjzx_goods_icon_iv = (ImageView) convertView
					.findViewById(R.id.sjzx_goods_icon_iv);
			holder.sjzx_goods_title_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_title_tv);
			holder.sjzx_goods_jiage_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_jiage_tv);
			holder.sjzx_goods_xiaoliang_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_xiaoliang_tv);
			holder.sjzx_goods_shoucang_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_shoucang_tv);
			holder.sjzx_goods_kucun_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_kucun_tv);
			holder.sjzx_goods_shijian_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_shijian_tv);
			holder.sjzx_goods_xiajia_tv = (TextView) convertView
					.findViewById(R.id.sjzx_goods_xiajia_tv);
			holder.sjzx_goods_bianji_ll = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_bianji_ll);
			holder.sjzx_goods_xiajia_ll  = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_xiajia_ll);
			holder.sjzx_goods_fenxiang_ll  = (LinearLayout) convertView
					.findViewById(R.id.sjzx_goods_fenxiang_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image and text are set on every bind, because a recycled row would otherwise keep the
		// previous product's values.
		ImgLoadUtil.displayEspImage(goodslist.get(position).getSmall_image(),
				holder.sjzx_goods_icon_iv);
		holder.sjzx_goods_title_tv.setText(goodslist.get(position).getTitle());
		// The price text is "￥", then the base price, then a fixed ".00"; for example, a base
		// price of 25 shows as ￥25.00.
		holder.sjzx_goods_jiage_tv.setText("￥"
				+ goodslist.get(position).getBase_price() + ".00");
		// Each count is shown after its label; for example, a sale number of 12 shows as the label
		// followed by 12.
		holder.sjzx_goods_xiaoliang_tv.setText("销量："
				+ goodslist.get(position).getSale_number());
		holder.sjzx_goods_shoucang_tv.setText("收藏："
				+ goodslist.get(position).getCollection_number());
		holder.sjzx_goods_kucun_tv.setText("库存："
				+ goodslist.get(position).getGoods_stock());
		holder.sjzx_goods_kucun_tv.setText("库存："
				+ goodslist.get(position).getGoods_stock());
		
		// A null createtime would throw a NullPointerException when it is split below.
		String time = goodslist.get(position).getCreatetime();
		
		// Only the text before the first space is kept, so a value of the form "<date> <time>"
		// shows just "<date>"; a value with no space is shown whole.
		holder.sjzx_goods_shijian_tv.setText("添加时间："
				+ time.split(" ")[0]);

		return convertView;
	}

	/**
	 * Cached child views of one row, so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		public ImageView sjzx_goods_icon_iv;
		public TextView sjzx_goods_title_tv;
		public TextView sjzx_goods_jiage_tv;
		public TextView sjzx_goods_xiaoliang_tv;
		public TextView sjzx_goods_shoucang_tv;
		public TextView sjzx_goods_kucun_tv;
		public TextView sjzx_goods_shijian_tv;
		public TextView sjzx_goods_xiajia_tv;
		public LinearLayout sjzx_goods_bianji_ll;
		public LinearLayout sjzx_goods_xiajia_ll;
		public LinearLayout sjzx_goods_fenxiang_ll;
	}
}
