/*
 * Shows messages whose source is picked by the "tag" intent extra: "xtxx" fetches system messages
 * from the server, "ttxx" converts the headline list held by DataProvider. Both paths fill
 * MsgBeanlist with MsgBeans stamped with a type string, then requestYhqData toggles the empty and
 * list layouts and binds the adapter. The click listener reads the same list and opens
 * LogicSkipActivity with extras chosen by that type string. onCreate runs initView before
 * initListener and getmData, since both use the views it looks up.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.LogicSkipActivity;
import com.rentabex.belmeza.adapter.grzx.GrzxMsgListAdapter;
import com.rentabex.belmeza.bean.MsgBean;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息主界面
 *
 *
 */
public class GrzxMsgActivity extends ActivityFrame{
	private LinearLayout top_left;
	/** 消息为空时的View */
	private RelativeLayout msg_none_layout;
	/** 有消息数据的周围View */
	private LinearLayout msg_list_layout;
	private ListView msg_list;
	private GrzxMsgListAdapter adapter;
	/**
	 * Backing list shared by the adapter and the click handler; list positions index it directly.
	 */
	private List<MsgBean> MsgBeanlist = new ArrayList<MsgBean>();
	private String tag;
	/**
	 * Headline items kept from getmData; each MsgBean also holds its own Remen.
	 */
	private List<Remen> remen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_msg_main);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("消息");
		initView();
		initListener();
		getmData();
		setTopBarListenter();
	}


	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		msg_none_layout = (RelativeLayout) findViewById(R.id.msg_none_layout);
		msg_list_layout = (LinearLayout) findViewById(R.id.msg_list_layout);
		msg_list = (ListView) findViewById(R.id.msg_list);
	}
	/**
	 * 显示数据
	 */

	private void requestYhqData() {
				// An empty list shows msg_none_layout, otherwise the list layout.
				if (MsgBeanlist.size() > 0) {
					// 显示界面
					msg_none_layout.setVisibility(View.GONE);
					msg_list_layout.setVisibility(View.VISIBLE);

					msg_list = (ListView) findViewById(R.id.msg_list);

					// The adapter is built once around MsgBeanlist itself, so later additions show
					// through notifyDataSetChanged alone.
					if (adapter == null) {
						adapter = new GrzxMsgListAdapter(this, MsgBeanlist);
						msg_list.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();

				} else {
					/* 没有消息 */
					// 显示界面
					msg_none_layout.setVisibility(View.VISIBLE);
					msg_list_layout.setVisibility(View.GONE);
				}
				// Also runs on the "ttxx" path, where no dialog was shown.
				dismissProgressDialog();
		}

	public void initListener(){

		// Needs initView to have run, since msg_list is set there.
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				String title = MsgBeanlist.get(position).getTitle();
				String gettype =MsgBeanlist.get(position).getType();
				// Dispatch is by the type string set when the MsgBean was built. "推送消息" and "支付消息"
				// open nothing, and "系统消息" sends type 2 with an empty ggtype. Items from the
				// "ttxx" path carry "头条消息" and open like "热门消息" with their Remen.
				if ("热门消息".equals(gettype) || "头条消息".equals(gettype)){
					Intent intent = new Intent(GrzxMsgActivity.this, LogicSkipActivity.class);
					intent.putExtra("type", LogicSkipActivity.REMEN);
					intent.putExtra("remen", MsgBeanlist.get(position).getRemen());
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
				} else if ("推送消息".equals(gettype)){

				} else if ("系统消息".equals(gettype)){
					Intent intent = new Intent(GrzxMsgActivity.this, LogicSkipActivity.class);
					intent.putExtra("ggid", MsgBeanlist.get(position).getGgid());
					intent.putExtra("ggtype", "");
					intent.putExtra("title", MsgBeanlist.get(position).getTitle());
					intent.putExtra("url", MsgBeanlist.get(position).getUrl());
					intent.putExtra("type", LogicSkipActivity.GG);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
				}else if("支付消息".equals(gettype)){

				}else {
					// Any type not matched above is opened as a general item and forwards all its
					// fields, including spid, city and vid.
					Intent intent = new Intent(GrzxMsgActivity.this, LogicSkipActivity.class);
					intent.putExtra("ggid", MsgBeanlist.get(position).getGgid());
					intent.putExtra("ggtype", MsgBeanlist.get(position).getGgtype());
					intent.putExtra("spid", MsgBeanlist.get(position).getSpid());
					intent.putExtra("title", MsgBeanlist.get(position).getTitle());
					intent.putExtra("url", MsgBeanlist.get(position).getUrl());
					intent.putExtra("city", MsgBeanlist.get(position).getCityname());
					intent.putExtra("vid", MsgBeanlist.get(position).getVid());
					intent.putExtra("type", LogicSkipActivity.GG);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
				}
			}

		});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public void getmData(){
		// A tag other than "xtxx" or "ttxx" loads nothing and leaves both layouts as inflated.
		tag = getIntent().getStringExtra("tag");
		if ("xtxx".equals(tag)) {
			getSysMsg();
		}else if ("ttxx".equals(tag)) {
			remen = DataProvider.getToutiaoList();
			// An empty headline list skips requestYhqData, so neither layout is toggled.
			if (remen.size()>0) {
				for (int i = 0; i < remen.size(); i++) {
					MsgBean mb = new MsgBean();
					mb.setTitle(remen.get(i).getTitle());
					mb.setSimplecontent(remen.get(i).getInfo());
					mb.setLink(remen.get(i).getTargetpage());
					mb.setLogtime(remen.get(i).getLogtime());
					mb.setRemen(remen.get(i));
					mb.setType("头条消息");
					MsgBeanlist.add(mb);
				}
				requestYhqData();
			}


		}
	}

	/**
	 * Posts page "1" only, so one server page is shown; results are appended to MsgBeanlist
	 * without clearing it.
	 */
	public void getSysMsg(){
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_SYS_MSG, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Both keys are read before the code is checked, so a response missing
					// returnMessage goes to the JSONException branch with no toast.
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						JSONArray arr = jsonObject.getJSONArray("resultList");
						for (int i = 0; i < arr.length(); i++) {
							MsgBean mb = new MsgBean();
							JSONObject resultList = arr.getJSONObject(i);
							// No ggid is set on these beans, though the "系统消息" click branch passes
							// getGgid.
							mb.setTitle(resultList.getString("title"));
							mb.setSimplecontent(resultList.getString("content"));
							mb.setUrl(resultList.getString("url"));
							mb.setLogtime(resultList.getString("createtime"));
							mb.setType("系统消息");
							MsgBeanlist.add(mb);
						}
						// Stores the message count as a string under file and key "XtmsgNum".
						SharepreferenceUtil.write(GrzxMsgActivity.this,"XtmsgNum","XtmsgNum",""+MsgBeanlist.size());
						requestYhqData();
					} else {
						Toast.makeText(GrzxMsgActivity.this,returnMessage,Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A malformed body is only logged; the dialog is already dismissed and the
					// layouts stay unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxMsgActivity.this,"服务器连接失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
}
