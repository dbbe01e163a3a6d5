/*
 * Binds CouponSend records to rows of the sjyh_discount_list_adapter layout: image, title, shop
 * name, area, reduction amount, end time and an optional distance label. It also owns a progress
 * dialog created on first use, which callers show and dismiss through this adapter. The dialog is
 * built from the context given to the constructor.
 */
package com.rentabex.belmeza.activities.sjyh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.CouponSend;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.util.List;

public class SjyhDiscountAdapter extends BaseAdapter {

		private List<CouponSend> CouponSendList;
		// 定义上下文
		private Context context;

		/**
		 * Null until the first showProgressDialog call; after that the same instance is reused.
		 */
		private CustomProgressDialog m_ProgressDialog;

		public SjyhDiscountAdapter(Context context, List<CouponSend> CouponSendList) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sjyh_discount_list_adapter, null);
				holder.discount_logo_iv = (ImageView) convertView.findViewById(R.id.discount_logo_iv);		
				holder.discount_title_tv = (TextView) convertView.findViewById(R.id.discount_title_tv);	
				holder.discount_shopname_tv = (TextView) convertView.findViewById(R.id.discount_shopname_tv);		
				holder.discount_manmoney_tv = (TextView) convertView.findViewById(R.id.discount_manmoney_tv);
	    		holder.discount_jianmoney_tv = (TextView) convertView.findViewById(R.id.discount_jianmoney_tv);	
	    		holder.discount_discount_tv = (TextView) convertView.findViewById(R.id.discount_discount_tv);
	    		holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
	    		convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			// A null or empty image shows the default drawable as background and clears the
			// bitmap, so a recycled row does not keep the previous picture. Otherwise the
			// background is removed before the remote image is loaded.
			if(CouponSendList.get(position).getCoupon_img1()==null || CouponSendList.get(position).getCoupon_img1().equals("")){
					holder.discount_logo_iv.setBackgroundResource(R.drawable.default_120);
					holder.discount_logo_iv.setImageBitmap(null);
			}else{
					holder.discount_logo_iv.setBackgroundResource(0);
					ImgLoadUtil.displayEspImage(CouponSendList.get(position).getCoupon_img1(), holder.discount_logo_iv);
			}
   				holder.discount_title_tv.setText(CouponSendList.get(position).getTitle());
   				holder.discount_shopname_tv.setText(CouponSendList.get(position).getShop_name());					
   				holder.discount_manmoney_tv.setText(CouponSendList.get(position).getArea_name());	
    	    	holder.discount_jianmoney_tv.setText("￥"+CouponSendList.get(position).getJian_money()+"元");
    	    	// Dashes in the end time are replaced with dots before the prefix is added; a null
    	    	// end time would throw a NullPointerException here.
    	    	holder.end_time.setText("截至："+CouponSendList.get(position).getEnd_time().replace("-", "."));
    	    	
		   // The equals check on the literal is null-safe, so a null distance reaches the null
		   // check without throwing; a null or empty distance hides the label.
		   if(!"".equals(CouponSendList.get(position).getDistance())&&CouponSendList.get(position).getDistance()!=null){
			   
			    holder.discount_discount_tv.setVisibility(View.VISIBLE);
			    // The distance is parsed as metres, and a non-numeric string throws
			    // NumberFormatException. For example, 1500 shows as 1.5km, 800 as 800.0m, exactly
			    // 1000 as 1000.0m, and zero or a negative value as the "nearby" text.
			    Double distance = Double.valueOf((CouponSendList.get(position).getDistance()));
				if(distance>0){
					if(distance>1000){
						 holder.discount_discount_tv.setText(distance/1000+"km");
					}else{
						holder.discount_discount_tv.setText(distance+"m");
					}
				}else{
					holder.discount_discount_tv.setText("附近");
				}
		   }else{
			   holder.discount_discount_tv.setVisibility(View.GONE);
		   }
    	    	
			return convertView;
		}

		
		/**
		 * Creates and shows the dialog on the first call. Later calls show it again only if it is
		 * hidden, so repeated calls do not call show on a visible dialog. Returns the same
		 * instance each time.
		 */
		public CustomProgressDialog showProgressDialog() {
			if (m_ProgressDialog == null) {
				m_ProgressDialog = CustomProgressDialog.createDialog(context);
				m_ProgressDialog.setMessage(context.getString(R.string.hsc_progress));
				m_ProgressDialog.setCanceledOnTouchOutside(false);
				m_ProgressDialog.show();
			}
			if(m_ProgressDialog != null) {
				if(!m_ProgressDialog.isShowing()) {
					m_ProgressDialog.setMessage(context.getString(R.string.hsc_progress));
					m_ProgressDialog.setCanceledOnTouchOutside(false);
					m_ProgressDialog.show();
				}
			}
			return m_ProgressDialog;
		}

		/**
		 * Stops the dialog's animation, if it has one, before dismissing; does nothing when the
		 * dialog was never created.
		 */
		public void dismissProgressDialog() {
			if (m_ProgressDialog != null) {
				if (null != m_ProgressDialog.animationDrawable)
					m_ProgressDialog.animationDrawable.stop();
				m_ProgressDialog.dismiss();
			}
		}
		private static class ViewHolder {
			public ImageView discount_logo_iv;
			public TextView discount_title_tv;
			public TextView discount_shopname_tv;
			public TextView discount_manmoney_tv;
			public TextView discount_jianmoney_tv;
			public TextView discount_discount_tv;
			public TextView end_time;
		}
	}
