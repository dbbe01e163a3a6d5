/*
 * Collects an item description, a price and a stock count, hands the three strings to a
 * GoodsCallBack and then closes. onCreate inflates the layout and init wires the views. A
 * TextWatcher keeps the price field in a restricted number form, and a focus listener moves the
 * caret to the end. The close icon hides the keyboard and dismisses, and the OK button checks the
 * fields in order before calling back. setGoodsCallBack must be called before OK is tapped,
 * because the callback is used without a null check.
 */
package com.rentabex.belmeza.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rentabex.belmeza.R;

public class GoodsAddTypeDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Used to look up the input method service and to build the AlertDialog in alert.
	 */
	private Context context;
	
	public ContainsEmojiEditText goods_add_type_edt;
	public ContainsEmojiEditText goods_add_price_edt;
	public ContainsEmojiEditText goods_add_number_edt;
	private ImageView discount_cancel_iv;
	private Button dialog_button_ok;
	
	/**
	 * Fetched in init and used to hide the keyboard with the tapped view's window token before
	 * dismissing.
	 */
	private InputMethodManager imm;
	
	private LeaveMyDialogListener listener;
	
	private GoodsCallBack goodsCallBack;
	
	public GoodsAddTypeDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public GoodsAddTypeDialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	public void setGoodsCallBack(GoodsCallBack goodsCallBack) {
		this.goodsCallBack = goodsCallBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_goods_add_type);
		init();
	}
	
	/**
	 * Must run after setContentView, because findViewById resolves against the dialog's content;
	 * onCreate calls it in that order.
	 */
	public void init() {
		
		//取消关闭输入法
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		goods_add_type_edt = (ContainsEmojiEditText) findViewById(R.id.goods_add_type_edt);
		goods_add_price_edt = (ContainsEmojiEditText) findViewById(R.id.goods_add_price_edt);
		goods_add_number_edt = (ContainsEmojiEditText) findViewById(R.id.goods_add_number_edt);
		discount_cancel_iv = (ImageView) findViewById(R.id.discount_cancel_iv);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		
		//商品金额只能输入6位数并且可以小数点后俩位
		goods_add_price_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher edits the field it watches, so each setText re-enters onTextChanged.
				// The recursion ends because the rewritten text already meets the rule: "12.345"
				// becomes "12.34", and the second pass finds nothing to cut.
				String string = s.toString();
				//预判断小数点的情况
				if (string.contains(".")) {
					int pos = string.indexOf(".");
					// A leading dot replaces the whole text with "0." and puts the caret after it,
					// so ".5" becomes "0." and the typed digit is dropped.
					if (pos == 0) {
						goods_add_price_edt.setText("0.");
						goods_add_price_edt.setSelection(2);
					} else {
						// Keeps at most two digits after the dot. For "12.345", pos is 2 and pos+3
						// is 5, which is less than length 6, so substring(0, 5) gives "12.34".
						if (pos+3 < string.length()) {
							string = string.substring(0, pos + 3);
							goods_add_price_edt.setText(string);
							goods_add_price_edt.setSelection(string.length());
						}
					}
				} else {
					// Strips one leading zero from whole numbers of two or more digits, so "05"
					// becomes "5" and "00" becomes "0". A lone "0" stays, and the OK check rejects
					// it.
					if (string.startsWith("0") && string.length()>=2 && !string.contains(".")) {
						string = string.substring(1);
						goods_add_price_edt.setText(string);
						goods_add_price_edt.setSelection(string.length());
					}else{
						// Whole numbers without a dot are cut to six digits, so "1234567" becomes
						// "123456"; text containing a dot never reaches this branch.
						if (string.length() > 6) {
							string = string.substring(0, 6);
							goods_add_price_edt.setText(string);
							goods_add_price_edt.setSelection(string.length());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		goods_add_price_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {//获取焦点
					// The length is read when focus arrives and captured as final for the posted
					// Runnable.
					final int len = goods_add_price_edt.getText().toString().length();
					
                    // Posting defers the focus request and caret move until the current focus
                    // change has been handled, so the caret ends up after the last character.
                    goods_add_price_edt.post(new Runnable() { 
                            public void run() { 
                            	goods_add_price_edt.requestFocusFromTouch(); 
                            	goods_add_price_edt.setSelection(len); //将光标移至文字末尾 
                        } }); 
				}
			}
		});
		
		discount_cancel_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
				GoodsAddTypeDialog.this.dismiss();
			}
		});
		
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击确定按钮时，获取用户输入值
				String type = goods_add_type_edt.getText().toString();
				// Checks run in the order description, price, stock. The first empty or invalid
				// field shows an alert and leaves the dialog open.
				if ("".equals(type)) {
					alert("请对该商品进行描述");
				} else {
					String price = goods_add_price_edt.getText().toString();
					// Rejects empty input and the zero forms the price watcher can leave. "0.01"
					// passes, and "0.000" cannot occur because the watcher keeps two decimals.
					if ("".equals(price) || "0".equals(price) || "0.".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
						alert("请输入合理的商品价格");
					} else {
						String number = goods_add_number_edt.getText().toString();
						if ("".equals(number)) {
							alert("请输入商品库存");
						} else {
							// The three raw strings go out unparsed, and the callback runs before
							// the keyboard is hidden and the dialog dismissed.
							goodsCallBack.callback(type, price, number);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
							GoodsAddTypeDialog.this.dismiss();
						}
					}
				}
			}
		});
	}
	
	//弹出警告框
	public void alert(String content) {
		// Builds a modal alert whose single button has a null listener, so tapping it just closes
		// the alert and leaves the input dialog underneath.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示")
				.setMessage(content).setPositiveButton("确定", null).show();
	}
	
	@Override
	public void onClick(View view) {
		// Forwards the clicked view to the listener given at construction, which tells views apart
		// by the view it receives.
		listener.onClick(view);
	}
	
	/**
	 * 点击发送表单内容后返回的数据
	 * 
	 */
	public interface GoodsCallBack {
		public void callback(String type, String price, String number);
	}
	
	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
