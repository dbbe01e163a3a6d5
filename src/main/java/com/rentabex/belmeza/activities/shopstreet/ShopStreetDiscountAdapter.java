/*
 * Binds a list of DpjShop records to rows of the dpj_list_adapter layout, showing each shop's
 * logo, name, rank and one ranking figure with its label and unit. The figure is taken from the
 * first non-null of total money, view count or goods count, so a record is meant to have one of
 * them set. The list is stored by reference, so the owner changes it in place and calls
 * notifyDataSetChanged to redraw.
 */
package com.rentabex.belmeza.activities.shopstreet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.DpjShop;
import com.rentabex.belmeza.util.ImgLoadUtil;

import java.util.List;

public class ShopStreetDiscountAdapter extends BaseAdapter {
	
		/**
		 * Shared with the owning screen; getCount reads its size on every call, so it must be
		 * non-null from construction on.
		 */
		private List<DpjShop> CouponSendList;
		// 定义上下文
		private Context context;

		public ShopStreetDiscountAdapter(Context context, List<DpjShop> CouponSendList) {
			this.context = context;
			this.CouponSendList = CouponSendList;
		}

		@Override
		public int getCount() {
			return CouponSendList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids are reused when the list is cleared and
			// refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and the six view lookups run only for a brand-new row; a recycled row gets
			// back the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.dpj_list_adapter, null);
				holder.discount_logo_iv = (ImageView) convertView.findViewById(R.id.discount_logo_iv);		
				holder.discount_title_tv = (TextView) convertView.findViewById(R.id.discount_title_tv);	
				holder.discount_shopname_tv = (TextView) convertView.findViewById(R.id.discount_shopname_tv);		
				holder.discount_manmoney_tv = (TextView) convertView.findViewById(R.id.discount_manmoney_tv);
	    		holder.discount_yuan_tv = (TextView) convertView.findViewById(R.id.discount_yuan_tv);	
	    		holder.dpj_pm = (TextView) convertView.findViewById(R.id.dpj_pm);	
	    		convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			ImgLoadUtil.displayEspImage(CouponSendList.get(position).getDian_logo(), holder.discount_logo_iv);
			
	    	    holder.discount_title_tv.setText(CouponSendList.get(position).getDian_name());
	    	    holder.dpj_pm.setText(CouponSendList.get(position).getPaiming());
	    	    
	    	  // The checks run in a fixed order: money, then views, then goods, so a record with
	    	  // money set is always shown as spending. When all three are null the label, number
	    	  // and unit views keep the text they already had, which on a recycled row is the
	    	  // previous item's text.
	    	  if(CouponSendList.get(position).getTotal_money()!=null){
	    		  holder.discount_shopname_tv.setText("累计消费：");
	    		  holder.discount_manmoney_tv.setText(CouponSendList.get(position).getTotal_money());
	    		  holder.discount_yuan_tv.setText(" 元");
	    	  }else if(CouponSendList.get(position).getView_count()!=null){
	    		  holder.discount_shopname_tv.setText("累计访问量：");
	    		  holder.discount_manmoney_tv.setText(CouponSendList.get(position).getView_count());
	    		  holder.discount_yuan_tv.setText(" 次");
	    	  }else if(CouponSendList.get(position).getGoods_num()!=null){
	    		  holder.discount_shopname_tv.setText("累计销售：");
	    		  holder.discount_manmoney_tv.setText(CouponSendList.get(position).getGoods_num());
	    		  holder.discount_yuan_tv.setText(" 件");
	    	  }
			return convertView;
		}

		/**
		 * Holds the six child views of one row so that recycled rows skip findViewById.
		 */
		private static class ViewHolder {
			public ImageView discount_logo_iv;
			public TextView discount_title_tv;
			public TextView discount_shopname_tv;
			public TextView discount_manmoney_tv;
			public TextView discount_yuan_tv;
			public TextView dpj_pm;
		}
	}
