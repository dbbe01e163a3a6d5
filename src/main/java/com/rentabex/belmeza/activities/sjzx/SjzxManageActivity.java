/*
 * Shows the merchant management screen, whose rows open the domain, pay-password and binding
 * screens. onCreate builds the layout, reads the ShopBean passed under "shopbean", then wires the
 * row listeners and the back button. The ShopBean is only forwarded to the domain screen. The
 * domain text is not taken from the ShopBean; it is rebuilt from shared preferences on every
 * resume.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.TipActivity;
import com.rentabex.belmeza.activities.grzx.GrzxChangePayPwdActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.bean.ShopBean;
import com.rentabex.belmeza.util.SharepreferenceUtil;

/**
 * @ClassName:SjzxManageActivity
 * @Key 商家管理
 */
public class SjzxManageActivity extends ActivityFrame {
	private LinearLayout top_left;
	private RelativeLayout sh_site, sh_moban, sh_zfmm, sh_bind;
	private ShopBean shopBean;
	private TextView domin_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_manage_activity);
		appendTopBody(R.layout.activity_default_top_white);
		// May be null if the caller sent no "shopbean" extra. It is only read again in the domain
		// row's click handler.
		shopBean = (ShopBean) getIntent().getSerializableExtra("shopbean");
		setTopBarTitle("商家管理");
		initView();
		initListener();
		setTopBarListenter();
		
	}
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		sh_site = (RelativeLayout) findViewById(R.id.sh_site);
		sh_moban = (RelativeLayout) findViewById(R.id.sh_moban);
		sh_zfmm = (RelativeLayout) findViewById(R.id.sh_zfmm);
		sh_bind = (RelativeLayout) findViewById(R.id.sh_bind);
		domin_text = (TextView) findViewById(R.id.domin_text);
	}
	public void initListener() {
		sh_site.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxManageActivity.this,SjzxDominActivity.class);
				Bundle bundle = new Bundle();
				// Forwards the ShopBean under the same "shopbean" key that onCreate reads, so the
				// domain screen can fetch it the same way.
				bundle.putSerializable("shopbean", shopBean);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
		sh_moban.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		sh_zfmm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The default "2" makes a missing preference count as not set.
				String paytype=SharepreferenceUtil.readString(getApplicationContext(), SharepreferenceUtil.fileName, "paytype", "2");//商家是否设置过支付密码
				// Only "1" opens the change-password screen. "2" and any other value, including an
				// unexpected one, open the set-password screen.
				if ("1".equals(paytype)) {//已设置过
					Intent intent = new Intent(SjzxManageActivity.this,GrzxChangePayPwdActivity.class);
					startActivity(intent);
				} else if("2".equals(paytype)){//没设置过
					Intent intent = new Intent(SjzxManageActivity.this,GrzxSetPayPwdActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(SjzxManageActivity.this,GrzxSetPayPwdActivity.class);
					startActivity(intent);
				}
				// One transition call covers whichever of the two screens was started.
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
		sh_bind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxManageActivity.this,TipActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
	}
	@Override
	protected void setTopBarListenter() {
		// Closes this screen with the slide-out animation instead of the default one.
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the text reflects the stored domain after another screen on
		// top has finished. The two preferences are joined with no separator: "abc" plus "xyz"
		// shows "abcxyz".
		domin_text.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_domin")+SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "domain_suffix"));
		
	};
}
