/*
 * Shows the signed-in user's profile (name, sex, age, interests and phone) and lets the user edit
 * fields or log out. On every resume, getGrzl posts the stored user_id to the profile endpoint. A
 * returnCode of "8" builds a UserInfo that initValue writes both into shared preferences and into
 * the text views. Row clicks open an editor or the interest picker with a "tag" extra under
 * request code GRZX_GRXX, and onActivityResult refetches when a child reports hasUpdate. Logout
 * wipes the preference file, broadcasts "isLogout", sets MyApp.out_login and finishes.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.welcome.InterestingActivity;
import com.rentabex.belmeza.base.MyApp;
import com.rentabex.belmeza.bean.UserInfo;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzxGrzlActivity extends ActivityFrame {
	private LinearLayout top_left;
	private Button logout_btn;
	private RelativeLayout mingzi_layout, xb_layout, nl_layout, gxq_layout;
	private TextView name_text, xb_text, nl_text, gxq_text, id_text, zfb_text, mm_text;
	/**
	 * Set from the child's "hasUpdate" extra and decides whether onActivityResult reloads the
	 * profile.
	 */
	private boolean hasUpdate;
	/**
	 * xingqu_id is filled by initValue from the server and handed to the interest picker, so it
	 * stays null until the first successful load.
	 */
	private String uid, xingqu_id, alipay, paytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_grzl_main);
		appendTopBody(R.layout.activity_top_text);

		setTopBarTitle("个人资料");
		// initView must run before initListener, because the listeners are attached to the views
		// it looks up; in the other order the setOnClickListener calls would hit null fields.
		initView();
		initListener();
		setTopBarListenter();

	}
	
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		mingzi_layout = (RelativeLayout) findViewById(R.id.mingzi_layout);
		xb_layout = (RelativeLayout) findViewById(R.id.xb_layout);
		nl_layout = (RelativeLayout) findViewById(R.id.nl_layout);
		gxq_layout = (RelativeLayout) findViewById(R.id.gxq_layout);
		
		name_text = (TextView) findViewById(R.id.mingzi_text);
		id_text = (TextView) findViewById(R.id.id_text);
		xb_text = (TextView) findViewById(R.id.xb_text);
		nl_text = (TextView) findViewById(R.id.nl_text);
		gxq_text = (TextView) findViewById(R.id.gxq_text);
		
	}
	
	/**
	 * The three field rows share GrzxGrzlActivity's editor and differ only in the "tag" extra
	 * ("name", "sex", "nl"), which tells the editor which value to change.
	 */
	public void initListener() {
		mingzi_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxGrzlActivity.this, GrzxGrxxActivity.class);
				intent.putExtra("tag", "name");
				startActivityForResult(intent, GrzxActivity.GRZX_GRXX);
			}
		});
		
		xb_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxGrzlActivity.this, GrzxGrxxActivity.class);
				intent.putExtra("tag", "sex");
				startActivityForResult(intent, GrzxActivity.GRZX_GRXX);
			}
		});
		
		nl_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxGrzlActivity.this, GrzxGrxxActivity.class);
				intent.putExtra("tag", "nl");
				startActivityForResult(intent, GrzxActivity.GRZX_GRXX);
			}
		});
		
		gxq_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The interest row goes to a different screen, passing "grzl" as the tag plus the
				// current xingqu_id so the picker can start from the saved choice.
				Intent intent = new Intent(GrzxGrzlActivity.this, InterestingActivity.class);
				//从GrzxGrzlActivity传过去个人资料页面前往flag
				intent.putExtra("tag", "grzl");
				intent.putExtra("xingqu_id", xingqu_id);
				startActivityForResult(intent, GrzxActivity.GRZX_GRXX);
			}
		});
		
		logout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preferences are cleared before MainActivity starts, so user_id and the
				// cached profile keys are already gone when it runs; the broadcast then carries
				// "out" under "isOut" to any receiver registered for "isLogout".
				removeUserMsg();
				Intent intent = new Intent(GrzxGrzlActivity.this, MainActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				Intent in = new Intent("isLogout");
				in.putExtra("isOut", "out");
				sendBroadcast(in);
				MyApp.out_login = true;
				
				GrzxGrzlActivity.this.finish();
			}
		});
	}
	
	/**
	 * Unregisters this device from push; only on success is "2" written to xg_token_isregiest, and
	 * a failure leaves that flag unchanged.
	 */
	public void unregiestXG() {
		XGPushManager.unregisterPush(getApplicationContext(),
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object arg0, int arg1) {
						SharepreferenceUtil.write(
								getApplicationContext(),
								SharepreferenceUtil.fileName,
								"xg_token_isregiest", "2");
						System.out.println("反注册成功：---------");
					}

					@Override
					public void onFail(Object arg0, int arg1, String arg2) {
						
					}
				});
	}
	
	/**
	 * Clears the whole preference file named by SharepreferenceUtil.fileName, which also drops
	 * user_id, phone and the profile values written by initValue.
	 */
	private void removeUserMsg() {
		SharepreferenceUtil
				.clean(this, SharepreferenceUtil.fileName);
	}
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GrzxGrzlActivity.this.finish();
				// Called right after finish so this screen leaves with the push_left_out
				// animation; 0 means the screen underneath gets no entry animation.
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 获取服务器个人资料
	 */
	private void getGrzl() {
		// The request body holds only the stored user_id, and the call allows up to 50000 ms
		// before onFailure is called.
		AjaxParams params = new AjaxParams();
		String id = (String) SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("返回刷新时个人资料：" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					// Only "8" counts as success; any other code shows the server's returnMessage.
					// A missing returnCode, returnMessage or resultList throws JSONException and
					// shows the generic server-error toast instead.
					if("8".equals(returnCode)){
						
						UserInfo userInfo = new UserInfo();
						
						JSONObject resultList = jsonObject.getJSONObject("resultList");
						// Each JSON null becomes "" so that initValue can swap it for a
						// placeholder; the server's "avg" field is stored through setNl.
						if (resultList.isNull("username")) {
							userInfo.setUsername("");
						}else{
							userInfo.setUsername(resultList.getString("username"));
						}
						if (resultList.isNull("xingqu_id")) {
							userInfo.setXingqu_id("");
						}else{
							userInfo.setXingqu_id(resultList.getString("xingqu_id"));
						}
						if (resultList.isNull("sex")) {
							userInfo.setSex("");
						}else{
							userInfo.setSex(resultList.getString("sex"));
						}
						if (resultList.isNull("avg")) {
							userInfo.setNl("");
						}else{
							userInfo.setNl(resultList.getString("avg"));
						}
						if (resultList.isNull("head_url")) {
							userInfo.setHeadpicurl("");
						}else{
							userInfo.setHeadpicurl(resultList.getString("head_url"));
						}
						
						initValue(userInfo);
					}else{
						Toast.makeText(GrzxGrzlActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GrzxGrzlActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxGrzlActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	protected void initValue(UserInfo userInfo) {
		
		String username = userInfo.getUsername();
		String sex = userInfo.getSex();
		String avg = userInfo.getNl();
		xingqu_id = userInfo.getXingqu_id();
		
		// The values are cached in preferences before the views are filled, so other screens
		// reading these keys see the same data that is displayed here.
		SharepreferenceUtil.write(GrzxGrzlActivity.this, SharepreferenceUtil.fileName,	"head_url", userInfo.getHeadpicurl());
		SharepreferenceUtil.write(GrzxGrzlActivity.this, SharepreferenceUtil.fileName, "username", userInfo.getUsername());
		SharepreferenceUtil.write(GrzxGrzlActivity.this, SharepreferenceUtil.fileName, "sex", userInfo.getSex());
		SharepreferenceUtil.write(GrzxGrzlActivity.this, SharepreferenceUtil.fileName, "avg", userInfo.getNl());
		
		// An empty value shows a placeholder, e.g. sex "" becomes "未设置", while interests use "未选择"
		// and show the raw xingqu_id otherwise.
		name_text.setText("".equals(username) ? "未设置" : username);
		xb_text.setText("".equals(sex) ? "未设置" : sex);
		nl_text.setText("".equals(avg) ? "未设置" : avg);
		gxq_text.setText("".equals(xingqu_id) ? "未选择" : xingqu_id);
		
		// The phone comes only from preferences, not from the response, and falls back to "未设置"
		// when the key is absent.
		id_text.setText(SharepreferenceUtil.readString(getApplicationContext(), SharepreferenceUtil.fileName, "phone","未设置"));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also runs after returning from a child, because Android calls
		// onActivityResult before onResume; with hasUpdate true this sends two requests.
		getGrzl();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从个人资料页面返回
		if (resultCode == GrzxActivity.GRZX_GRXX) {
			hasUpdate = data.getBooleanExtra("hasUpdate", false);
			if(hasUpdate){
				Log.i("有更新");
				getGrzl();
			}
		}
	}
	
}
