/*
 * Fills each order row with its order number and, when the order's isshowing flag is "1", with one
 * inflated goods row per item in its goods list. getView reuses the row's ViewHolder for fixed
 * views but looks up the goods container again on every call, then rebuilds that container's
 * children from scratch. Each container that gets filled is also added to lllist, so
 * notifyViewsRemove can empty them all later. The adapter reads the caller's list directly, so the
 * owner calls notifyDataSetChanged after changing it.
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
import com.rentabex.belmeza.bean.OrderBean;
import com.rentabex.belmeza.bean.OrderGoodsListBean;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SjzxOrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean> list;
	private CustomProgressDialog m_ProgressDialog;
	/**
	 * Replaced with the current order's goods on every getView call.
	 */
	private List<OrderGoodsListBean> goodslist = new ArrayList<OrderGoodsListBean>();
	private LinearLayout order_goods_ll;
	/**
	 * Receives the goods container each time getView shows goods, so a recycled container can be
	 * added more than once.
	 */
	private List<LinearLayout> lllist = new ArrayList<LinearLayout>();

	public SjzxOrderAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because rows are identified only by their place in list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sjzx_order_list_item, null);
			holder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
			// The goods container is not kept in the holder, so both branches look it up on the
			// row being bound.
			order_goods_ll = (LinearLayout) convertView.findViewById(R.id.order_goods_ll);
			holder.ordernum = (TextView) convertView.findViewById(R.id.ordernum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			order_goods_ll = (LinearLayout) convertView.findViewById(R.id.order_goods_ll);
		}
		OrderBean ob = list.get(position);
		goodslist = ob.getGoodsList();
		holder.ordernum.setText("订单号:" + ob.getOrder_number());
		System.out.println("子布局个数：" + order_goods_ll.getChildCount());

		// Clears the goods of whatever order a recycled row showed before. Rows whose isshowing
		// is not "1" show no goods.
		order_goods_ll.removeAllViews();
		if ("1".equals(ob.getIsshowing())) {
			for (int i = 0; i < goodslist.size(); i++) {
				// Each goods row is freshly inflated. The holder's goods fields end up pointing at
				// the last row built, and they are only read inside this loop.
				View v = addview();
				holder.goods_pic = (ImageView) v.findViewById(R.id.goods_pic);
				holder.goods_name = (TextView) v.findViewById(R.id.goods_name);
				holder.goods_money = (TextView) v.findViewById(R.id.goods_money);
				holder.goods_size = (TextView) v.findViewById(R.id.goods_size);
				holder.goods_count = (TextView) v.findViewById(R.id.goods_count);
				ImgLoadUtil.displayEspImage(goodslist.get(i).getSmall_image(), holder.goods_pic);
				holder.goods_name.setText(goodslist.get(i).getGoods_title());
				holder.goods_money.setText("￥" + goodslist.get(i).getPrice());
				holder.goods_size.setText(goodslist.get(i).getModel());
				holder.goods_count.setText("数量: X" + goodslist.get(i).getNumber());
				order_goods_ll.addView(v);
			}
			lllist.add(order_goods_ll);
		}
		return convertView;

	}

	public void getlist() {
	}

	/**
	 * Empties every container recorded in lllist. For example, after three rows showed goods, all
	 * three lose their goods rows. The recorded entries remain in lllist afterward.
	 */
	public void notifyViewsRemove() {
		for (int i = 0; i < lllist.size(); i++) {
			LinearLayout a = lllist.get(i);
			a.removeAllViews();
			System.out.println("清除之后子布局个数：" + order_goods_ll.getChildCount());
		}
	}

	/**
	 * Inflates a goods row with no parent, so the layout's own root parameters are not applied.
	 * The row is therefore given match-parent width and wrap-content height explicitly.
	 */
	public View addview() {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(context).inflate(R.layout.sjzx_order_goods_list_item, null);
		view.setLayoutParams(lp);
		return view;

	}

	private static class ViewHolder {
		public LinearLayout order_layout;
		public TextView goods_money, goods_size, goods_count, goods_name, ordernum;
		public ImageView goods_pic;
	}

}
