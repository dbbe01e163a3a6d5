/*
 * Asks for a waybill number and a carrier chosen from wuliuList, then passes the number, the
 * carrier name and the carrier id to an OrderCallBack and closes. The carrier label opens a list
 * picker that records the chosen name and id. The OK button checks both entries, and the close
 * icon is routed through onClick to the listener. selectHy links the picker and the OK handler by
 * holding the id of the last pick.
 */
package com.rentabex.belmeza.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.Classfiy;

import java.util.ArrayList;

public class OrderYudanhaoDialog extends Dialog implements View.OnClickListener{
	
	
	private Context context;
	
	public ContainsEmojiEditText goods_add_type_edt;
	private ImageView discount_cancel_iv;
	
	private Button dialog_button_ok;
	private TextView order_wuliu_tv;
	
	private InputMethodManager imm;
	
	private LeaveMyDialogListener listener;
	private OrderCallBack orderCallBack;
	/**
	 * Starts as an empty list, so the two-argument constructor still gets a picker, one with no
	 * entries.
	 */
	private ArrayList<Classfiy> wuliuList = new ArrayList<Classfiy>();
	
	/**
	 * Id of the carrier picked last; null until a pick is made and overwritten by each new pick.
	 */
	private String selectHy;
	
	public OrderYudanhaoDialog(Context context, int theme, LeaveMyDialogListener listener, ArrayList<Classfiy> wuliuList) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.wuliuList = wuliuList;
	}

	public OrderYudanhaoDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public void setOrderCallBack(OrderCallBack orderCallBack) {
		this.orderCallBack = orderCallBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_order_yundanhao);
		init();
	}
	
	/**
	 * Must run after setContentView so findViewById can resolve the layout's views; onCreate calls
	 * it in that order.
	 */
	public void init() {
		
		//取消关闭输入法
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		goods_add_type_edt = (ContainsEmojiEditText) findViewById(R.id.goods_add_type_edt);
		discount_cancel_iv = (ImageView) findViewById(R.id.discount_cancel_iv);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		order_wuliu_tv = (TextView) findViewById(R.id.order_wuliu_tv);
		
		// The close icon uses this dialog's onClick, so it only reaches the listener; the dialog
		// does not dismiss itself on that tap.
		discount_cancel_iv.setOnClickListener(this);
		
		order_wuliu_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择物流公司");
				// The names are rebuilt from wuliuList on every tap, so each array index matches
				// the list index that which refers to.
				final String[] cities = new String[wuliuList.size()];
				for(int i=0;i<wuliuList.size();i++) {
					cities[i] = wuliuList.get(i).getFenlei_content();
				}
				builder.setItems(cities,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								order_wuliu_tv.setText(cities[which]);
								// which indexes both cities and wuliuList, so the shown name and
								// the stored id come from the same entry.
								selectHy = wuliuList.get(which).getId();
							}
						});
				builder.show();
			}
		});
		
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击确定按钮时，获取用户输入值
				String type = goods_add_type_edt.getText().toString();
				if ("".equals(type)) {
					alert("请输入运单号");
				} else {
					String wuliuName = order_wuliu_tv.getText().toString();
					// This check reads the label text, not selectHy, so any non-empty label text
					// passes.
					if ("".equals(wuliuName)) {
						alert("请选择物流公司");
					} else {
						// Passes the waybill number, the carrier label text and the selected id.
						// orderCallBack must be set through setOrderCallBack first, because it is
						// called without a null check.
						orderCallBack.callback(type, wuliuName, selectHy);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
						OrderYudanhaoDialog.this.dismiss();
					}
				}
			}
		});
	}
	
	//弹出警告框
	public void alert(String content) {
		// Shows a single-button modal alert over the dialog, which stays open for correction.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示")
				.setMessage(content).setPositiveButton("确定", null).show();
	}
	
	@Override
	public void onClick(View view) {
		listener.onClick(view);
	}
	
	/**
	 * 点击发送表单内容后返回的数据
	 * 
	 */
	public interface OrderCallBack {
		public void callback(String ydh, String wlmc, String id);
	}
	
	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
