/*
 * Hosts two embedded list activities as tabs of a TabHost backed by a LocalActivityManager, under
 * a top bar whose right button asks a server for the user's merchant status. onCreate inflates the
 * layouts, then initView builds both tab indicators, registers the tabs and picks the starting tab
 * from the "tag" intent extra. initLinstern and setTopBarListenter then attach click handlers. The
 * lifecycle overrides forward resume, pause and destroy to the manager so the embedded activities
 * follow this one, and tab clicks and each resume send a "rebulder" broadcast.
 */
package com.rentabex.belmeza.activities.zq;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQAdvActivity extends ActivityFrame {

	private TextView top_right_text;
	

	private LinearLayout top_left;
	private LinearLayout top_right;

	/**
	 * Id of the tab to show first, either "hbkws" (index 0) or "hbkys" (index 1), resolved from
	 * the intent extra in initView.
	 */
	private String tag;
	private TabHost mHost;
	private View hbkwsTabLine;
	private TextView hbkwsTabLable;
	private RelativeLayout hbkwsTab;
	private View hbkysTabLine;
	private TextView hbkysTabLable;
	private RelativeLayout hbkysTab;
	/**
	 * Owns the embedded tab activities; it is created in initView, so onResume, onPause and
	 * onDestroy rely on onCreate having run initView.
	 */
	private LocalActivityManager lam;
	 private ZQAdvRecommendListActivity HbkWS;
	 private ZQAdvAllListActivity HbkYS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main layout must be inflated before initView, because every findViewById there looks
		// up views from it.
		appendMainBody(R.layout.zq_adv);
		appendTopBody(R.layout.activity_xjk_top_white);
		setTopBarTitle("天天赚");
		// initView assigns the views and tabs that initLinstern and setTopBarListenter then attach
		// listeners to, so this order must hold.
		initView(savedInstanceState);
		initLinstern();
		setTopBarListenter();

	}

	@SuppressWarnings("deprecation")
	public void initView(Bundle InstanceState) {
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		top_right_text.setText("发广告");
		top_right_text.setTextColor(getResources().getColor(R.color.yellow));
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		

		// The main layout has to contain a TabHost with the framework id android.R.id.tabhost.
		mHost = (TabHost) findViewById(android.R.id.tabhost);

		//推荐广告的tab页
		hbkwsTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
		// Both indicators come from the same item layout, so label and line are looked up inside
		// each inflated view rather than through the activity.
		hbkwsTabLable = (TextView) hbkwsTab.findViewById(R.id.tab_label);
		hbkwsTabLine = hbkwsTab.findViewById(R.id.tab_line);
		hbkwsTabLable.setText("推荐");
		
		//全部广告的tab页
		hbkysTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
		hbkysTabLable = (TextView) hbkysTab.findViewById(R.id.tab_label);
		hbkysTabLine = hbkysTab.findViewById(R.id.tab_line);
		hbkysTabLable.setText("全部");
		
	

		// Passing false lets both tab activities stay alive at once; dispatchCreate hands the
		// saved state to restored embedded activities, and setup(lam) must precede addTab with
		// Intent content.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(InstanceState);
		mHost.setup(lam);

		//推荐广告的内容页
		mHost.addTab(mHost.newTabSpec("hbkws").setIndicator(hbkwsTab)
				.setContent(new Intent(this, ZQAdvRecommendListActivity.class)));

		mHost.setup(lam);
		//全部广告的内容页
		mHost.addTab(mHost.newTabSpec("hbkys").setIndicator(hbkysTab)
				.setContent(new Intent(this, ZQAdvAllListActivity.class)));

		// Examples: no extra or an empty one gives "hbkws" and tab 0; "qhb" becomes "hbkys" and
		// tab 1; any other value matches neither branch, so no indicator is highlighted.
		tag = getIntent().getStringExtra("tag");

		if (tag == null || tag.isEmpty()) {
			tag = "hbkws";

		}
		if ("qhb".equals(tag)) {
			tag = "hbkys";
		}

		// Only the chosen tab is colored orange here; the other keeps the item layout's default
		// colors.
		if ("hbkws".equals(tag)) {
			mHost.setCurrentTab(0);
			hbkwsTabLine.setBackgroundResource(R.color.orange);
			hbkwsTabLable.setTextColor(getResources().getColor(R.color.orange));

		} else if ("hbkys".equals(tag)) {
			mHost.setCurrentTab(1);
			hbkysTabLine.setBackgroundResource(R.color.orange);
			hbkysTabLable.setTextColor(getResources().getColor(
					R.color.orange));
		}
	}

	public void initLinstern() {

		// Each handler switches tab, recolors both indicators so exactly one is orange, then
		// broadcasts "rebulder" with reset "reset", while onResume sends the same action with "0".
		hbkwsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(0);
				hbkysTabLine.setBackgroundResource(R.color.white);
				hbkwsTabLine.setBackgroundResource(R.color.orange);
				hbkysTabLable.setTextColor(getResources().getColor(
						R.color.deep_gray));
				hbkwsTabLable.setTextColor(getResources().getColor(
						R.color.orange));
				Intent intent = new Intent("rebulder");
				intent.putExtra("reset", "reset");
				sendBroadcast(intent);
			}
		});

		hbkysTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(1);
				hbkwsTabLine.setBackgroundResource(R.color.white);
				hbkysTabLine.setBackgroundResource(R.color.orange);
				hbkwsTabLable.setTextColor(getResources().getColor(
						R.color.deep_gray));
				hbkysTabLable.setTextColor(getResources().getColor(
						R.color.orange));
				Intent intent = new Intent("rebulder");
				intent.putExtra("reset", "reset");
				sendBroadcast(intent);

			}
		});

	}

	@Override
	protected void setTopBarListenter() {
		// Left button closes this screen; right button starts the merchant status check.
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShangjia();

			}
		});

	}

	/**
	 * 查询当前用户的商家状态，并按返回码跳转到对应页面
	 */
	public void isShangjia() {
		AjaxParams params = new AjaxParams();
		// The user id comes from shared preferences, with an empty string when none is stored.
		params.put("user_id", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id", ""));

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success----:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Return codes: 8 opens SjzxHBaddActivity with type "gg" and issave "0"; 2
					// opens SjzxToFggActivity; 3 opens SjzxRegisterResultActivity; 9 and 10 open
					// SjzxWarningActivity with warntype "1" or "2"; any other code shows
					// returnMessage.
					if (jo.getInt("returnCode") == 8) {

						Intent intent = new Intent(ZQAdvActivity.this,
								SjzxHBaddActivity.class);
						intent.putExtra("type", "gg");
						intent.putExtra("issave", "0");
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
						// Each navigation branch returns here, so dismissProgressDialog below is
						// reached only after the toast or a JSON error.
						return;

					} else if (jo.getInt("returnCode") == 2) {
						Intent intent = new Intent(ZQAdvActivity.this,
								SjzxToFggActivity.class);
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 3) {

						Intent intent = new Intent(ZQAdvActivity.this,
								SjzxRegisterResultActivity.class);
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 9) {
						Intent intent = new Intent(ZQAdvActivity.this,
								SjzxWarningActivity.class);
						intent.putExtra("warntype", "1");
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 10) {
						Intent intent = new Intent(ZQAdvActivity.this,
								SjzxWarningActivity.class);
						intent.putExtra("warntype", "2");
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
						return;

					} else {
						MyToast.makeText(ZQAdvActivity.this,
								jo.getString("returnMessage"), 2000).show();
					}

				} catch (JSONException e) {
					// A body that is not JSON or lacks returnCode or returnMessage ends here and
					// is only logged.
					e.printStackTrace();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On network failure the dialog is dismissed, a short toast is shown and the
				// message is logged.
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), " ！", 2000).show();

				System.out.println("fail:" + strMsg);

			}

		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Resume the embedded activities first, then fetch them by the same ids given to
		// newTabSpec.
		lam.dispatchResume();
		HbkWS = (ZQAdvRecommendListActivity) lam.getActivity("hbkws");
		HbkYS = (ZQAdvAllListActivity) lam.getActivity("hbkys");
		Intent intent = new Intent("rebulder");
		intent.putExtra("reset", "0");
		sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities should finish along with
		// this one.
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Embedded activities are destroyed before this activity's own teardown.
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
