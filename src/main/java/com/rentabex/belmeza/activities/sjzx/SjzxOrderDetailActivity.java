/*
 * Shows one order passed in through the Intent and lets the user act on it according to the list
 * tab it came from. onCreate reads the "type" and "orderBean" extras. initView picks which of the
 * two button rows stay visible and what the buttons say, and initData fills the text views and
 * inflates one row per goods item. getwuliu loads the logistics company list that the waybill
 * dialog uses. Clicks branch on each button's current label, so the labels set in initView decide
 * which request runs; each request treats returnCode 8 as success and closes the screen when it
 * succeeds.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.bean.OrderBean;
import com.rentabex.belmeza.bean.OrderGoodsListBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.OrderYudanhaoDialog;
import com.rentabex.belmeza.widget.OrderYudanhaoDialog.LeaveMyDialogListener;
import com.rentabex.belmeza.widget.OrderYudanhaoDialog.OrderCallBack;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses appendMainBody, appendTopBody, showProgressDialog, dismissProgressDialog and showMsg
 * inherited from ActivityFrame for layout, progress and messages.
 */
public class SjzxOrderDetailActivity extends ActivityFrame {

	private LinearLayout top_left;
	
	private TextView order_num;	// 订单编号
	private TextView order_user;// 下单账号
	private TextView order_time;// 下单时间
	private TextView order_state;// 订单状态
	private TextView pay_time;// 付款日期
	
	private TextView receiver_name;// 收货人姓名
	private TextView receiver_phone;// 收货人电话
	private TextView receiver_addr;// 收货地址
	
	private LinearLayout order_goods_detail_ll;// 订单商品列表
	/**
	 * The initial empty list is replaced by the order's own list in initData, so this instance is
	 * never displayed.
	 */
	private List<OrderGoodsListBean> goodslist = new ArrayList<OrderGoodsListBean>();// 商品列表
	/**
	 * Filled only when the getwuliu response arrives; the same list object is handed to every
	 * waybill dialog, so a dialog opened earlier sees whatever has been added so far.
	 */
	private ArrayList<Classfiy> wuliuList = new ArrayList<Classfiy>();//物流公司列表
	
	private TextView yunfei_tv;// 订单总计：运费
	private TextView youhui_tv;// 订单总计：优惠
	private TextView zongji_tv;// 订单总计：总计
	
	private Button guanbidingdan_btn;// 关闭订单
	private Button fahuo_btn;// 发货
	
	private LinearLayout guanbidingdan_ll;
	private LinearLayout fahuo_ll;
	
	/**
	 * Tab label from the Intent, such as "待发货"; it only decides button visibility and labels,
	 * independently of the order's own state code.
	 */
	private String type;
	
	/**
	 * Kept as a field so the dialog's anonymous listener can dismiss it; a new dialog replaces it
	 * on each click.
	 */
	private OrderYudanhaoDialog dialog;// 输入运单号
	
	/**
	 * initData dereferences this without a check, so the activity needs the "orderBean" extra to
	 * open.
	 */
	private OrderBean order;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_order_detail);
		appendTopBody(R.layout.activity_default_top_white);

		setTopBarTitle("订单详情");
		type = getIntent().getStringExtra("type");
		order = (OrderBean) getIntent().getSerializableExtra("orderBean");
		SjzxOrderDuringFragmentActivity.isfirsttoin = false;
		
		// Views must be bound before initData and initListener use them; getwuliu starts the
		// company request early so the list is usually ready before the ship dialog opens.
		initView();
		initData();
		getwuliu();
		initListener();
		setTopBarListenter();
	}

	public void initView(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		
		order_num = (TextView) findViewById(R.id.order_num);
		order_user = (TextView) findViewById(R.id.order_user);
		order_time = (TextView) findViewById(R.id.order_time);
		order_state = (TextView) findViewById(R.id.order_state);
		pay_time = (TextView) findViewById(R.id.pay_time);
		
		receiver_name = (TextView) findViewById(R.id.receiver_name);
		receiver_phone = (TextView) findViewById(R.id.receiver_phone);
		receiver_addr = (TextView) findViewById(R.id.receiver_addr);
		
		yunfei_tv = (TextView) findViewById(R.id.yunfei_tv);
		youhui_tv = (TextView) findViewById(R.id.youhui_tv);
		zongji_tv = (TextView) findViewById(R.id.zongji_tv);
		
		fahuo_btn = (Button) findViewById(R.id.fahuo_btn);
		guanbidingdan_btn =(Button) findViewById(R.id.guanbidingdan_btn);
		
		fahuo_ll = (LinearLayout) findViewById(R.id.fahuo_ll);
		guanbidingdan_ll = (LinearLayout) findViewById(R.id.guanbidingdan_ll);
		// Example: type "待发货" with express_type "1" hides the close row and labels the ship button
		// "发货（到店自取）", which initListener later matches to ship without a waybill. A type not
		// listed here keeps both rows with their layout labels.
		if("待发货".equals(type)){// 待发货状态
			guanbidingdan_ll.setVisibility(View.GONE);
			if("1".equals(order.getExpress_type())){//到店自取
				fahuo_btn.setText("发货（到店自取）");
			}
		}else if("待付款".equals(type)){
			fahuo_ll.setVisibility(View.GONE);
		}else if("已发货".equals(type)){
			fahuo_ll.setVisibility(View.GONE);
			if("1".equals(order.getExpress_type())){//到店自取
				guanbidingdan_btn.setText("已发货（到店自取）");
				// Disabled so a shipped self-pickup order cannot reach the close-order request
				// through this button.
				guanbidingdan_btn.setEnabled(false);
			}else{
				// This exact label makes the click open the logistics page instead of closing the
				// order.
				guanbidingdan_btn.setText("查看物流");
			}
		}else if("退款中".equals(type)){
			guanbidingdan_ll.setVisibility(View.GONE);
			// This exact label makes the click send the refund request.
			fahuo_btn.setText("确认退款");
		}else if("已完成".equals(type)){
			fahuo_ll.setVisibility(View.GONE);
			guanbidingdan_ll.setVisibility(View.GONE);
		}else if("已关闭".equals(type)){
			fahuo_ll.setVisibility(View.GONE);
			guanbidingdan_ll.setVisibility(View.GONE);
		}
		
		order_goods_detail_ll = (LinearLayout) findViewById(R.id.order_goods_detail_ll);//商品列表
		
	}
	
	public void initData(){
		
		order_num.setText("订单编号："+order.getOrder_number());
		order_user.setText("下单账号："+order.getPhone());
		order_time.setText("下单时间："+order.getCreatetime());
		pay_time.setText("付款时间："+order.getPaytime());
		
		// Codes "1" to "7" map to status text; any other value, including null, leaves the view
		// with its layout text.
		if("1".equals(order.getState())){//待付款
			order_state.setText("订单状态：待付款");
		}else if("2".equals(order.getState())){//待发货
			order_state.setText("订单状态：待发货");
		}else if("3".equals(order.getState())){//已发货
			order_state.setText("订单状态：已发货");
		}else if("4".equals(order.getState())){//退款中
			order_state.setText("订单状态：退款中");
		}else if("5".equals(order.getState())){//已完成
			order_state.setText("订单状态：已完成");
		}else if("6".equals(order.getState())){//已关闭
			order_state.setText("订单状态：已关闭");
		}else if("7".equals(order.getState())){//已删除
			order_state.setText("订单状态：删除");
		}
		
		receiver_name.setText("收货人："+order.getUser_name());
		receiver_phone.setText("电话："+order.getUser_phone());
		receiver_addr.setText("地址："+order.getAddress());
		
		// An empty list adds no rows; a null list would throw in the loop below.
		goodslist = order.getGoodsList();
		
		// Rows are appended in list order, so the server's goods order is the display order.
		for (int i = 0; i < goodslist.size(); i++) {
			View v = addview();
			ImageView goods_pic = (ImageView) v.findViewById(R.id.goods_pic);
			TextView goods_name = (TextView) v.findViewById(R.id.goods_name);
			TextView goods_money = (TextView) v.findViewById(R.id.goods_money);
			TextView goods_size = (TextView) v.findViewById(R.id.goods_size);
			TextView goods_count = (TextView) v.findViewById(R.id.goods_count);
			ImgLoadUtil.displayEspImage(goodslist.get(i).getSmall_image(),goods_pic);
			goods_name.setText(goodslist.get(i).getGoods_title());
			goods_money.setText("￥"+goodslist.get(i).getPrice());
			goods_size.setText(goodslist.get(i).getModel());
			goods_count.setText("数量: X"+goodslist.get(i).getNumber());
			order_goods_detail_ll.addView(v);
		}
		
		yunfei_tv.setText("运费："+order.getExpress_charge()+"元");
		youhui_tv.setText("优惠："+order.getDiscount()+"元");
		zongji_tv.setText("总计："+order.getTotalmoney()+"元");
	}
	
	/**
	 * Inflating with a null parent drops the item layout's root layout params, so width
	 * MATCH_PARENT and height WRAP_CONTENT are set here explicitly.
	 */
	public View addview() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.sjzx_order_goods_list_item, null);
		view.setLayoutParams(lp);
		return view;
	}
	
	public void initListener(){
		fahuo_btn.setOnClickListener(new OnClickListener() {// 发货或退款
			
			@Override
			public void onClick(View v) {
				// The branch depends on the label text matching initView's strings exactly; any
				// other label, including the layout default, falls through to the waybill dialog.
				if ("确认退款".equals(fahuo_btn.getText().toString())) {// 退款
					dindantuikuan();
				} else if ("发货（到店自取）".equals(fahuo_btn.getText().toString())) {// 发货
					// Self-pickup ships with empty waybill number, company code and company name.
					fahuo("", "", "");
				} else {// 填写运单号发货
					dialog = new OrderYudanhaoDialog(SjzxOrderDetailActivity.this,
							R.style.DiscountDialog,
							new LeaveMyDialogListener() {

								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.discount_cancel_iv:
										dialog.dismiss();
										break;

									default:
										break;
									}
								}
							}, wuliuList);
					
					dialog.setOrderCallBack(new OrderCallBack() {
						
						@Override
						public void callback(String type, String wuliuName, String wuliuId) {
							// The callback's type argument goes in as the waybill number, wuliuId
							// as the company code and wuliuName as the company name.
							fahuo(type, wuliuId, wuliuName);
						}
					});
					
					// Gravity and animation are set before show; the width is applied after show,
					// taken from the full default display width, so a 1080-pixel-wide screen gives
					// a 1080-pixel dialog.
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM); // 将此属性设置给窗体
					window.setWindowAnimations(R.style.mystyle); // 添加动画
					dialog.show(); // 显示对话框
					WindowManager windowManager = getWindowManager();
					@SuppressWarnings("deprecation")
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams lp = dialog.getWindow()
							.getAttributes();
					@SuppressWarnings("deprecation")
					int temp = (int) (display.getWidth());
					lp.width = temp; // 设置宽度
					dialog.getWindow().setAttributes(lp);
				}
			}
		});
		
		guanbidingdan_btn.setOnClickListener(new OnClickListener() {// 关闭订单or查看物流
			
			@Override
			public void onClick(View v) {
				if("查看物流".equals(guanbidingdan_btn.getText().toString())){//查看物流
			    	String url="http://"
							+ SharepreferenceUtil.readString(
									SjzxOrderDetailActivity.this, SharepreferenceUtil.fileName,
									"shop_domin")
									+ SharepreferenceUtil.readString(
											SjzxOrderDetailActivity.this, SharepreferenceUtil.fileName,
											"domain_suffix")
											+ "/home/api/logistics?type=" + order.getCode()+"&postid="+order.getYundan_number();
					
					System.out.println("物流url："+url);
					Intent intent = new Intent(SjzxOrderDetailActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "物流信息");
					startActivity(intent);
				}else{//关闭订单
					guanbidingdan();
				}
			}
		});
	}
	

	/**
	 * 发货
	 */
	public void fahuo(String yundanID,String code,String name){
		
		// fahuo's parameters arrive in the order waybill number, company code, company name,
		// matching the keys below.
		AjaxParams params = new AjaxParams();
		params.put("order_id", order.getId());
		params.put("yundan_number", yundanID);
		params.put("code", code);
		params.put("name", name);
		System.out.println("发货参数："+params.toJson());
		FinalHttp http = new FinalHttp();
		// 50000 ms, a 50-second timeout, as in the other two action requests.
		http.configTimeout(50000);
		http.post(FlowConsts.ORDER_FAHUO, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
						
				try {
					JSONObject object=new JSONObject(t.toString());
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					// Only "8" counts as success and falls through to the result screen; any other
					// code shows the server message and keeps this screen open.
					if("8".equals(returnCode)){
					}else{
						showMsg(returnMessage);
						return;
					}
				} catch (JSONException e) {
					// An unparseable response or missing key dismisses the progress dialog and
					// leaves the screen as it is, with no message.
					e.printStackTrace();
					return;
				}
				
				// On success this opens SjzxHBResultActivity with type "7" and closes this screen.
				Intent intent = new Intent(SjzxOrderDetailActivity.this,SjzxHBResultActivity.class);
				intent.putExtra("type", "7");
				startActivity(intent);
				finish();
				overridePendingTransition(0,
						R.anim.push_left_out_0_0100);
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				// A network failure shows a single-space message and keeps the screen open, so the
				// user can retry.
				showMsg(" ");
			}
		});
	}
	
	/**
	 * 关闭订单
	 */
	public void guanbidingdan(){
		// Same request, success code and error handling as fahuo, sending only the order id.
		AjaxParams params = new AjaxParams();
		params.put("order_id", order.getId());

		FinalHttp http = new FinalHttp();
		http.configTimeout(50000);
		http.post(FlowConsts.CLOSE_ORDER, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
						
				try {
					JSONObject object=new JSONObject(t.toString());
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					if("8".equals(returnCode)){
					}else{
						showMsg(returnMessage);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// Success closes the screen with the same exit animation as the back button.
				showMsg("关闭成功");
				finish();
				overridePendingTransition(0,R.anim.push_left_out_0_0100);
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				showMsg(" ");
			}
		});
	}
	
	/**
	 * 退款
	 */
	public void dindantuikuan() {
		// Same request pattern as guanbidingdan, posting the order id to the refund endpoint.
		AjaxParams params = new AjaxParams();
		params.put("order_id", order.getId());

		FinalHttp http = new FinalHttp();
		http.configTimeout(50000);
		http.post(FlowConsts.ORDER_TUIKUAN, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
				try {
					JSONObject object=new JSONObject(t.toString());
					String returnCode = object.getString("returnCode");
					String returnMessage = object.getString("returnMessage");
					if("8".equals(returnCode)){
					}else{
						showMsg(returnMessage);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				showMsg("退款成功");
				finish();
				overridePendingTransition(0,
						R.anim.push_left_out_0_0100);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				showMsg(" ");
			}
		});

	}
	
	/**
	 * 物流
	 */
	public void getwuliu() {
		// The progress dialog is shown before posting, not in onStart as the action requests do,
		// and this request sends no parameters and keeps the default timeout.
		showProgressDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.ORDER_WULIU, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("success:" + t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					// returnCode is read with getInt here, while the action requests compare it as
					// a string; org.json's getInt also accepts the value sent as the string "8".
					int result = jo.getInt("returnCode");
					if (result == 8) {
						JSONArray ja = jo.getJSONArray("resultList");
						for (int i = 0; i < ja.length(); i++) {
							// Each entry becomes a Classfiy built from the entry's code and name,
							// in server order.
							JSONObject o = ja.getJSONObject(i);
							wuliuList.add(new Classfiy(o.getString("code") + "",
									o.getString("name")));
						}
					} else {
						// A non-success code closes the whole detail screen, not only the dialog.
						MyToast.makeText(SjzxOrderDetailActivity.this, "请求失败", 2000).show();
						finish();
					}
				} catch (JSONException e) {
					// A parse error keeps the entries added before the bad one and leaves the
					// screen open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
				// A network failure also closes the detail screen after showing the message.
				finish();
				System.out.println("fail:" + strMsg);
			}

		});
	}
	
	@Override
	protected void setTopBarListenter() {
			// Back finishes with the same exit animation the action requests use on success.
			top_left.setOnClickListener(new OnClickListener() {// 返回按钮
				
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(0, R.anim.push_left_out_0_0100);
				}

				
			});
	}
}
