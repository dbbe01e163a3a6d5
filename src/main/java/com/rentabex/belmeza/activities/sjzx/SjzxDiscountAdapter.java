/*
 * Binds a shared list of CouponSend records to coupon rows and lets the user take a coupon down. A
 * tap on a row's discount_xiajia_tv opens ShowAlertDialog, and its confirm button calls
 * removeDiscount. When that request returns returnCode "8", the matching records get type "2", and
 * changeList then moves type "2" records behind the rest and refreshes the view. The constructor's
 * list is the object that gets changed, so whoever passed it in sees the new order. The progress
 * dialog is created once and reused by every request.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.CouponSend;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxDiscountAdapter extends BaseAdapter {
	/**
	 * Held by reference: removeDiscount and changeList edit the same list object the caller passed
	 * in.
	 */
	private List<CouponSend> CouponSendList;
	private Context context;
	/**
	 * Created lazily by showProgressDialog on the first request and reused afterwards;
	 * dismissProgressDialog hides it but keeps the instance.
	 */
	private CustomProgressDialog m_ProgressDialog;//進度條
	public SjzxDiscountAdapter(Context context,List<CouponSend> CouponSendList){
		 this.context=context;
		 this.CouponSendList=CouponSendList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled. A new row inflates the layout once and caches its views in a
		// ViewHolder tag, and a reused row reads the tag back. Every view below is therefore set
		// on each call, so nothing from the row's previous coupon survives.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sjzx_discount_list_adapter, null);
			holder.discount_logo_iv=(ImageView) convertView.findViewById(R.id.discount_logo_iv);
			holder.discount_title_tv=(TextView) convertView.findViewById(R.id.discount_title_tv);
			holder.discount_shopname_tv=(TextView) convertView.findViewById(R.id.discount_shopname_tv);
			holder.discount_manmoney_tv=(TextView) convertView.findViewById(R.id.discount_manmoney_tv);
			holder.discount_jianmoney_tv=(TextView) convertView.findViewById(R.id.discount_jianmoney_tv);
			holder.discount_xiajia_tv=(TextView) convertView.findViewById(R.id.discount_xiajia_tv);
			holder.discount_yxiajia_tv=(TextView) convertView.findViewById(R.id.discount_yxiajia_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		//加载商品图片
		if(CouponSendList.get(position).getCoupon_img1()!=null&&!CouponSendList.get(position).getCoupon_img1().equals("")){
			 // With a non-null, non-empty coupon_img1, the placeholder background is cleared so
			 // only the loaded image shows.
			 holder.discount_logo_iv.setBackgroundResource(0);
			 ImgLoadUtil.displayEspImage(CouponSendList.get(position).getCoupon_img1(),holder.discount_logo_iv);
		 }else{
			 // With no image, the placeholder is shown and the bitmap is nulled, so a recycled row
			 // does not keep the previous coupon's picture.
			 holder.discount_logo_iv.setBackgroundResource(R.drawable.default_120);
			 holder.discount_logo_iv.setImageBitmap(null);
		 }
		holder.discount_title_tv.setText(CouponSendList.get(position).getTitle());//标题
		holder.discount_shopname_tv.setText(CouponSendList.get(position).getShop_name());//门店
		// For a man_money of "100" this shows 消费满100使用; the value is joined exactly as returned,
		// with no formatting.
		holder.discount_manmoney_tv.setText("消费满"+CouponSendList.get(position).getMan_money()+"使用");//满
		holder.discount_jianmoney_tv.setText("￥"+CouponSendList.get(position).getJian_money());//减
		// Exactly one status view is visible: type "2" shows discount_yxiajia_tv, and any other
		// type, null included, shows the clickable discount_xiajia_tv.
		if("2".equals(CouponSendList.get(position).getType())){//已下架
			holder.discount_xiajia_tv.setVisibility(View.GONE);
			holder.discount_yxiajia_tv.setVisibility(View.VISIBLE);
		}else{
			holder.discount_xiajia_tv.setVisibility(View.VISIBLE);
			holder.discount_yxiajia_tv.setVisibility(View.GONE);
		}
		// The listener is reattached on every bind so a recycled row captures its current
		// position. The id is read at tap time from whatever record is then at that position.
		holder.discount_xiajia_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ShowAlertDialog("温馨提示", "确定要下架吗？", CouponSendList.get(position).getId());
			}
		});
		return convertView;
	}
	private static class ViewHolder {
		public ImageView discount_logo_iv;
		public TextView discount_title_tv;
		public TextView discount_shopname_tv;
		public TextView discount_manmoney_tv;
		public TextView discount_jianmoney_tv;
		public TextView discount_xiajia_tv;
		public TextView discount_yxiajia_tv;
	}
	
	/**
	 * p_Message fills the content view. The confirm button starts removeDiscount and closes this
	 * dialog at once without waiting for the request, whose own progress dialog covers the wait.
	 */
	protected Dialog ShowAlertDialog(String p_Title, String p_Message,final String id) {
		final Dialog dialog=new Dialog(context,R.style.loadingdialog);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	 	LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.app_alertdialog_popup, null);
	 	layout.setMinimumWidth(10000);
	 	TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
	 	TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
	 	TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok) ;
		tv_content.setText(p_Message);
		tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeDiscount(id);
				dialog.dismiss();
			}
		});
		// The window is centred, and a tap outside closes the dialog just as the cancel button
		// does.
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 下架
	 */
	public void removeDiscount(final String id){
		// Posts the coupon id with a 50000 ms timeout. onStart shows the progress dialog, and both
		// the success and failure callbacks dismiss it.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
	    FinalHttp http = new FinalHttp();
	    http.configTimeout(50000);
	    http.post(FlowConsts.YYW_YHQ_REMOVE, ajaxParams, new AjaxCallBack<Object>() {
	      @Override
	      public void onStart() {
	          super.onStart();
	          showProgressDialog();//進度條
	      }
	      @Override
	      public void onSuccess(Object t) {
	    	  super.onSuccess(t);
	    	  dismissProgressDialog();
	    	  try {
				// A response without returnCode or returnMessage throws JSONException, which is
				// only printed, so the user sees no toast in that case.
				JSONObject jsonObject=new JSONObject(t.toString());
				String returnCode=jsonObject.getString("returnCode");
				String returnMessage=jsonObject.getString("returnMessage");
				// On returnCode "8", every record whose id matches, duplicates included, becomes
				// type "2" before changeList reorders the list. Any other code shows the server's
				// returnMessage.
				if("8".equals(returnCode)){
					for(int i=0;i<CouponSendList.size();i++){
						if(id.equals(CouponSendList.get(i).getId())){
							CouponSendList.get(i).setType("2");
						}
					}
					changeList(CouponSendList);
					Toast.makeText(context, "下架成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	      }
	      @Override
	      public void onFailure(Throwable t, int errorNo, String strMsg) {
	          super.onFailure(t, errorNo, strMsg);
	          dismissProgressDialog();
	          Toast.makeText(context, "服务器请求失败", Toast.LENGTH_SHORT).show();
	      }
	    });
	}
	
	/**
	 * 重新排列List id:已下架在最後
	 */
	public void changeList(List<CouponSend> CouponSendList){
		
		// Splits the records into non-"2" and "2" types, keeping each group's order, then refills
		// the same list. For example, [1a, 2b, 1c, 2d] becomes [1a, 1c, 2b, 2d]. The parameter
		// shadows the field, so the list passed in is the one rewritten.
		List<CouponSend> CouponSendListZC=new ArrayList<CouponSend>();//正常
		List<CouponSend> CouponSendListTY=new ArrayList<CouponSend>();//停用
		for(int i=0;i<CouponSendList.size();i++){
			if(!"2".equals(CouponSendList.get(i).getType())){
				CouponSendListZC.add(CouponSendList.get(i));
			}else if("2".equals(CouponSendList.get(i).getType())){
				CouponSendListTY.add(CouponSendList.get(i));
			}
		}
		CouponSendList.clear();
		for(int i=0;i<CouponSendListZC.size();i++){
			CouponSendList.add(CouponSendListZC.get(i));
		}
		for(int i=0;i<CouponSendListTY.size();i++){
			CouponSendList.add(CouponSendListTY.get(i));
		}
		// Needed so the ListView rebinds its rows after the in-place reorder.
		notifyDataSetChanged();
	}
	
	/**
	 * 显示需要一段时间等候的进度框
	 * 
	 * @return 进度框
	 */
	public CustomProgressDialog showProgressDialog() {
	     // The first call builds and shows the dialog, so the second check finds it showing and
	     // does nothing. Later calls reuse the instance and re-show it only when it is hidden.
	     if (m_ProgressDialog == null) {
	    	 m_ProgressDialog = CustomProgressDialog.createDialog(context);
	    	 m_ProgressDialog.setMessage(context.getString(R.string.hsc_progress));
	    	 m_ProgressDialog.setCanceledOnTouchOutside(false);
	    	 m_ProgressDialog.show();
	     }
	     
	     if(m_ProgressDialog != null && !m_ProgressDialog.isShowing()){
	    	m_ProgressDialog.setMessage(context.getString(R.string.hsc_progress));
	    	m_ProgressDialog.setCanceledOnTouchOutside(false);
	    	m_ProgressDialog.show();
	     }
	     
	     return m_ProgressDialog;
	}
	
	public void dismissProgressDialog() {
		 if (m_ProgressDialog != null) {
			 // Any running animation is stopped before dismiss, and the instance is kept for the
			 // next showProgressDialog.
			 if(m_ProgressDialog.animationDrawable!=null){
				 m_ProgressDialog.animationDrawable.stop();
			 }
			 m_ProgressDialog.dismiss();
		 }
	}
}
