/*
 * Shows one coupon passed in the "yhqBean" intent extra: title, discount amount, minimum spend,
 * coupon code and expiry date in year-month-day form. onCreate needs that extra to be present. It
 * must call initView before initData, because initData writes into the views that initView looks
 * up.
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.YHQReceiveBean;

public class GrzxKqkYhqDetailActivity extends ActivityFrame {
	private LinearLayout top_left;
	private TextView grzx_kqk_title_tv, grzx_kqk_yh_tv, grzx_kqk_xf_tv,
			grzx_kqk_qm_tv, grzx_kqk_yxq_tv;
	private String title, yh, xf, qm, yxq;
	private YHQReceiveBean yhqBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("卡券库");
		appendMainBody(R.layout.grzx_kqk_detail);
		yhqBean = (YHQReceiveBean) getIntent().getSerializableExtra("yhqBean");
		initView();
		initData();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		grzx_kqk_title_tv = (TextView) findViewById(R.id.grzx_kqk_title_tv);
		grzx_kqk_yh_tv = (TextView) findViewById(R.id.grzx_kqk_yh_tv);
		grzx_kqk_xf_tv = (TextView) findViewById(R.id.grzx_kqk_xf_tv);
		grzx_kqk_qm_tv = (TextView) findViewById(R.id.grzx_kqk_qm_tv);
		grzx_kqk_yxq_tv = (TextView) findViewById(R.id.grzx_kqk_yxq_tv);
	}

	public void initData() {
		title = yhqBean.getTitle();
		yh = yhqBean.getJian_money();
		xf = yhqBean.getMan_money();
		qm = yhqBean.getCoupon_code();
		yxq = yhqBean.getEnd_time();

		grzx_kqk_title_tv.setText(title);
		grzx_kqk_yh_tv.setText("￥" + yh);
		grzx_kqk_xf_tv.setText("消费满" + xf + "使用");
		grzx_kqk_qm_tv.setText(qm);
		// end_time is cut at the first space and the first part is split on '-' into year, month
		// and day; that part must hold at least two hyphens, or the indexing throws
		// ArrayIndexOutOfBoundsException.
		grzx_kqk_yxq_tv.setText("有效期至" + yxq.split(" ")[0].split("-")[0] + "年"
				+ yxq.split(" ")[0].split("-")[1] + "月"
				+ yxq.split(" ")[0].split("-")[2] + "日");
	}

	@Override
	protected void setTopBarListenter() {
		// The back control finishes with the same slide-out animation as the tab screen.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}

}
