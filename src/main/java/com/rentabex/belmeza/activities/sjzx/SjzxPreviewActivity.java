/*
 * Shows one shop's red-packet offer passed in as a serialized HBReceiveBean under the "hbBean"
 * extra. onCreate builds the layout, then initView binds the views and initData fills them from
 * the bean, so the bean and the views must both exist before initData runs. The shop name opens
 * the shop's page in WebViewActivity, using the bean's URL or, failing that, an address built from
 * its domain and a stored suffix. Each of the three images opens a zoom view when tapped, and any
 * empty text or image field hides its view.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.ui.view.imagezoom.ImageViewZoomListener;

public class SjzxPreviewActivity extends ActivityFrame{
	
	private LinearLayout top_left;
	private TextView title;
	private TextView time_tv;
	private TextView name;
	private TextView content2;
	private ImageView pic2;
	private ImageView pic3;
	private ImageView pic4;
	private TextView content3s;
	private TextView content4s;
	private Button lingqu1;
	private Button lingqu2;
	private HBReceiveBean hbBean;
	//域名顶级域
	private String domain_end=".merchant-site.example";
	//二级域名
	private String domain_start="";
	/**
	 * Shop link taken from the bean in initData. The name's click handler prefers it over the
	 * domain-based address.
	 */
	private String url="";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hbk_get_hb);
		appendTopBody(R.layout.activity_default_top_white);
		// The extra must be present, because the shop name is read from it right away for the
		// title.
		hbBean=(HBReceiveBean)getIntent().getSerializableExtra("hbBean");
		setTopBarTitle(hbBean.getShop_name());
		// This order matters: initData writes into the views that initView binds, and
		// setTopBarListenter needs top_left.
		initView();
		initData();
		setTopBarListenter();
	}
	
	public void initView(){
		this.top_left=(LinearLayout) findViewById(R.id.top_left);
		this.title=(TextView) findViewById(R.id.title);
		this.time_tv=(TextView) findViewById(R.id.time);
		this.name=(TextView) findViewById(R.id.name);
		this.content2=(TextView) findViewById(R.id.content2);
		this.pic2=(ImageView) findViewById(R.id.pic2);
		this.pic3=(ImageView) findViewById(R.id.pic3);
		this.pic4=(ImageView) findViewById(R.id.pic4);
		this.lingqu1=(Button) findViewById(R.id.lingqu1);
		lingqu1.setVisibility(View.GONE);
		this.lingqu2=(Button) findViewById(R.id.lingqu2);
	}
	
	public void initData(){
		title.setText(hbBean.getContent_1());
		String time=hbBean.getBegin_time();
		// Expects a value whose date part comes before the first space and has at least three
		// hyphen-separated fields. Otherwise indexing past the end of the split array throws
		// ArrayIndexOutOfBoundsException.
		String changeTime_yue=time.split(" ")[0].split("-")[1];
		String changeTime_ri=time.split(" ")[0].split("-")[2];
		// Strips only one leading zero and appends the month or day suffix. A month part "03"
		// becomes "3月", and a day part "12" stays "12日".
		if(changeTime_yue.startsWith("0")){
			changeTime_yue=changeTime_yue.substring(1)+"月";
		}else{
			changeTime_yue=changeTime_yue+"月";
		}
		if(changeTime_ri.startsWith("0")){
			changeTime_ri=changeTime_ri.substring(1)+"日";
		}else{
			changeTime_ri=changeTime_ri+"日";
		}
		time_tv.setText(changeTime_yue+changeTime_ri);
		name.setText(hbBean.getShop_name());
		// Replaces the field's initial suffix with the value stored under "domain_suffix", so the
		// built address always uses the stored suffix.
		domain_end=SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "domain_suffix");
		domain_start=hbBean.getDomain();
		url=hbBean.getUrl();
		name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"".equals(url)){
					Intent intent=new Intent(SjzxPreviewActivity.this,WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", hbBean.getShop_name());
					startActivity(intent);
				}else if(!"".equals(domain_start)){
					Intent intent=new Intent(SjzxPreviewActivity.this,WebViewActivity.class);
					intent.putExtra("url", "http://"+domain_start+domain_end);
					intent.putExtra("title", hbBean.getShop_name());
					startActivity(intent);
				}else{
					MyToast.makeText(SjzxPreviewActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
				}
			}
		});
		// equals is called on the getter's result, so the bean must carry a non-null string here
		// and for each image URL below. An empty string hides the view.
		if(!hbBean.getContent_2().equals("")){
			content2.setText(hbBean.getContent_2());
		}else{
			hbBean.getContent_2();
			content2.setVisibility(View.GONE);
		}
		// Each image slot works the same way: load the URL into the view and make a tap open the
		// zoom listener for that URL, or hide the slot when the URL is empty.
		if(!hbBean.getUrl_1().equals("")){
			ImgLoadUtil.displayEspImage(hbBean.getUrl_1(), pic2);
			Log.e("jkjljk", hbBean.getUrl_1());
			pic2.setOnClickListener(new ImageViewZoomListener(SjzxPreviewActivity.this,pic2,hbBean.getUrl_1()));
		}else{
			pic2.setVisibility(View.GONE);
		}
		if(!hbBean.getUrl_2().equals("")){
			ImgLoadUtil.displayEspImage(hbBean.getUrl_2(), pic3);
			pic3.setOnClickListener(new ImageViewZoomListener(SjzxPreviewActivity.this,pic3,hbBean.getUrl_2()));
		}else{
			pic3.setVisibility(View.GONE);
		}
		if(!hbBean.getUrl_3().equals("")){
			ImgLoadUtil.displayEspImage(hbBean.getUrl_3(), pic4);
			pic4.setOnClickListener(new ImageViewZoomListener(SjzxPreviewActivity.this,pic4,hbBean.getUrl_3()));
		}else{
			pic4.setVisibility(View.GONE);
		}
		lingqu2.setText("立即领取 ");
	
	}
	
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// 0 means no animation for the screen being shown again, while this one slides out
				// with the given animation.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
