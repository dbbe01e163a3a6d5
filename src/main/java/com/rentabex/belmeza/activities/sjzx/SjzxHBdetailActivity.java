/*
 * Shows one red-packet ad with its details, state and list of claims, and lets the owner preview,
 * share, take it down or open its QR code. The mode comes from the intent's hbtype. With "1", only
 * an id arrives: getGGDetailList fetches the detail and then chains getClaimList with the returned
 * shop_number and only_number. Otherwise a serialized HBGG supplies the header, and getClaimList
 * runs directly. Claim pages are appended to dList, numbered with the running rank and continued
 * from startid. Load-more calls back into getClaimList after a delay.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//红包广告详情
public class SjzxHBdetailActivity extends ActivityFrame implements XListView.IXListViewListener{

	private XListView xListView;
	private TextView tv_empty;
	/**
	 * Warning row, hidden in init and shown only when the packet's state is rejected.
	 */
	private LinearLayout warn;
	
	private LinearLayout review,delete,qrcode;
	
	/**
	 * The same object as adapterGG, held as a BaseAdapter so getClaimList can call
	 * notifyDataSetChanged after it appends to dList.
	 */
	private BaseAdapter adapter;
	
	private HBReceiveGGListAdapter adapterGG;
	
	/**
	 * Handed to the adapter at construction; rows are only ever appended here, and initData clears
	 * it only in the non-"1" mode.
	 */
	private List<HBReceiveBean> dList = new ArrayList<HBReceiveBean>();//领取列表数据源
	
	/**
	 * page is sent only by the non-"1" list request and is bumped before each load-more. rank
	 * numbers claim rows across pages: a first page of 10 rows gets 1 to 10, and the next page
	 * starts at 11.
	 */
	private int page= 1;
	//排名
	private int rank = 1;//列表
	
	/**
	 * Set only when hbtype is "1"; it is also the key sent by updateType and passed to the QR
	 * screen.
	 */
	private String id;//id
	/**
	 * "1" means the detail is loaded by id; any other value reads the header from the HBGG extra,
	 * but init fills the header views only for "2".
	 */
	private String hbtype;//红包类型
	
	//头部
	private LinearLayout top_left;//左按钮
	private TextView title,money,moneyleft,packet,packetleft,book,state,starttime,endtime,back,delete_text,areaname;//广告内容
	
	private ImageView logo;//logo
	
	/**
	 * Copied from the detail reply so that onLoadMore can repeat the same list request in the "1"
	 * mode.
	 */
	private String shop_number,only_number;
	
	//分享
	private LinearLayout top_right;
	
	private HBReceiveBean hbBean;//用于分享和预览红包的信息
	
	/**
	 * Set after a successful take-down so the back button can report the change to the calling
	 * list screen.
	 */
	private boolean isSetDelete = false;//是否设置过删除
	
	/**
	 * Comes from the HBGG extra, or from the detail reply in the "1" mode; it is used as title,
	 * link and site URL when sharing.
	 */
	private String share_url;
	
	/**
	 * Present only outside the "1" mode; initData, init, the retry click and onLoadMore all
	 * dereference it there.
	 */
	private HBGG hb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_detail);// 设置内容区域
		appendTopBody(R.layout.activity_default_top_white);// 设置上方区域
		setTopBarTitle("红包详情");
		
		hbtype = getIntent().getStringExtra("hbtype");
		
		// Only one of id or hb is read, so every later branch on hbtype must match this split.
		if("1".equals(hbtype)){
			id = getIntent().getStringExtra("id");
		}else {
			hb = (HBGG) getIntent().getSerializableExtra("hb");
			share_url = hb.getShare_url();
			// What the share reads, from the packet passed in.
			hbBean = new HBReceiveBean();
			hbBean.setContent_1(hb.getTitle());
			hbBean.setUrl_1(hb.getUrl_1());
		}
		
		// The order matters: initData and setTopBarListenter use the views and listeners that init
		// looks up, so init must run first.
		init();
		initData();
		setTopBarListenter();
	}
	
	/**
	 * Shows the progress dialog and the list, then starts the mode's first request. In the "1"
	 * mode the detail reply later dismisses the dialog and opens the claim list.
	 */
	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		if("1".equals(hbtype)){
			getGGDetailList(id);
		}else {
			// Clears stale rows before the first page; rank and startid keep their values.
			dList.clear();
			getClaimList("0",hb.getOnlynumber());
		}
	}

	/**
	 * Binds views, wires the list and the buttons, and in mode "2" fills the header from hb.
	 */
	public void init() {
		xListView = (XListView) findViewById(R.id.money_listview);
		
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		
		warn = (LinearLayout) findViewById(R.id.warn);
		warn.setVisibility(View.GONE);
		
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		moneyleft = (TextView) findViewById(R.id.moneyleft);
		packet = (TextView) findViewById(R.id.packet);
		packetleft = (TextView) findViewById(R.id.packetleft);
		book = (TextView) findViewById(R.id.book);
		state = (TextView) findViewById(R.id.state);
		back = (TextView) findViewById(R.id.back);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);
		areaname = (TextView) findViewById(R.id.areaname);
		
		logo = (ImageView) findViewById(R.id.logo);
		delete_text = (TextView) findViewById(R.id.delete_text);
		
		// The packets-left count is hidden in every mode, although both header paths still set its
		// text.
		packetleft.setVisibility(View.GONE);
		
		adapterGG = new HBReceiveGGListAdapter(this, dList);
		adapter = adapterGG;
		xListView.setAdapter(adapter);
		// Only pull-up load-more is active; onRefresh is empty to match the disabled
		// pull-to-refresh.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		
		top_left = (LinearLayout) findViewById(R.id.top_left);
		
		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
		
		review = (LinearLayout) findViewById(R.id.review);
		delete = (LinearLayout) findViewById(R.id.delete);
		qrcode = (LinearLayout) findViewById(R.id.qrcode);
		
		// Header from the passed packet. State "1" runs, "2" ended, "3" rejected. Any other state
		// counts as not started unless its money left is "0".
		if("2".equals(hbtype)){
			money.setText(hb.getMoney());
			packet.setText(hb.getPacket());
			packetleft.setText(hb.getPacketleft());
			endtime.setText(hb.getStarttime());
			ImgLoadUtil.displayEspImage(hb.getUrl_1(), logo);
			
			//state
			Log.e("wocaonima----", hb.getState());
			if("1".equals(hb.getState())){
				state.setText("进行中");
				moneyleft.setText(hb.getMoneyleft());
				back.setVisibility(View.GONE);
				state.setBackgroundColor(getResources().getColor(R.color.green));
			}else if("2".equals(hb.getState())){
				state.setText("已结束");
				moneyleft.setVisibility(View.GONE);
				state.setBackgroundColor(getResources().getColor(R.color.gray));
				back.setText("已退金额："+hb.getBack());
			}else if ("3".equals(hb.getState())) {
				state.setText("被驳回");
				warn.setVisibility(View.VISIBLE);//警告文字
				moneyleft.setVisibility(View.GONE);
				back.setText("已退金额："+hb.getBack());
				state.setBackgroundColor(getResources().getColor(
						R.color.red_light));
			}else {
				// With money left "0", only the background turns gray and the state text is left
				// as the layout set it.
				if(hb.getMoneyleft().equals("0")){//没钱，已抢完
					state.setBackgroundColor(getResources().getColor(R.color.gray));
				}else {
					state.setText("未开始");
					moneyleft.setText(hb.getMoneyleft());
					back.setVisibility(View.GONE);
					state.setBackgroundColor(getResources().getColor(R.color.blue));
				}
			}
			
			// The listeners attached below stay attached, but a disabled view does not dispatch
			// clicks, so preview, take-down and QR are inert in mode "2".
			review.setEnabled(false);
			delete.setEnabled(false);
			qrcode.setEnabled(false);
			starttime.setVisibility(View.GONE);
			areaname.setVisibility(View.GONE);
			book.setVisibility(View.GONE);
		}

		//预览
		review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preview needs hbBean; in the "1" mode it is null until the detail reply arrives
				// with exactly one result.
				if(hbBean!=null){
					Intent intent = new Intent(SjzxHBdetailActivity.this, SjzxPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("hbBean", hbBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		//下架
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxHBdetailActivity.this);
				builder.setTitle("确定下架?");
				builder.setMessage("下架后剩余金额将退回");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Takes down the packet by id only after the user confirms; cancel just
						// closes the dialog.
						updateType(id);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
			}
		});
		
		//二维码
		qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps hongbao_type to the QR screen's type: "2" to "yyy" with only_number, "1" to
				// "hb-js", "3" to "hb-sm". Any other type sends only the id.
				if(hbBean==null){
					return;
				}
				Intent intent = new Intent(SjzxHBdetailActivity.this, SjzxQrcodeActivity.class);
				if(hbBean.getType().equals("2")){//游艺玩
					intent.putExtra("type", "yyy");
					intent.putExtra("only_number", hbBean.getOnly_number());
				}else if (hbBean.getType().equals("1")) {//红包极速版
					intent.putExtra("type", "hb-js");
				}else if (hbBean.getType().equals("3")) {//红包扫码版
					intent.putExtra("type", "hb-sm");
				}
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		// Tapping the empty view retries the same request the mode started with.
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(hbtype)){
					getGGDetailList(id);
				}else {
					getClaimList("0", hb.getOnlynumber());
				}
			}
		});
	}
	
	//下架
		private void updateType(String id){
			// Posts the id to the delete endpoint with a 50-second timeout. Only returnCode 8
			// changes the screen; any other code shows the server's returnMessage.
			showProgressDialog();
			AjaxParams params = new AjaxParams();
			
			params.put("id",id );
			System.out.println("params:"+params.toJson());
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(1000 * 50); // 这里设置超时时间
			finalHttp.post(FlowConsts.YYW_SJ_HB_DELETE, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println("success:" + t);
					JSONObject jo;
					try {
						jo = new JSONObject(t.toString());
						if (jo.getInt("returnCode") == 8) {
							state.setText("已结束");
							state.setBackgroundColor(getResources().getColor(R.color.gray));
							delete_text.setText("已下架");
							// Drops the current text's first and last characters and puts "已" in
							// front. A 6-character text keeps its characters 1 to 4 behind the new
							// leading character.
							back.setText("已"+back.getText().subSequence(1, back.getText().length()-1));
							// Blocks a second take-down from this screen, the same way the detail
							// reply does for packets that have already ended or were rejected.
							delete.setClickable(false);
							isSetDelete = true;
				            MyToast.makeText(getApplicationContext(), "下架成功", 2000).show();
						}else {
							MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 2000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// On a JSONException the dialog still closes here, but no toast is shown.
					dismissProgressDialog();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
				}	
		});
	}
  
	//极速版详情内容
	private void getGGDetailList(String id){
		// Loads the ad detail by id, fills the header and hbBean, and then chains the claim list.
		// The claim list is requested only when the reply has returnCode 8 and exactly one result.
		AjaxParams params = new AjaxParams();
		
		params.put("id",id);

		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(1000 * 50); // 这里设置超时时间
		finalHttp.post(FlowConsts.YYW_SJ_HB_DETAIL, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				// The dialog closes here, and getClaimList reopens it for the chained
				// claim-list request.
				dismissProgressDialog();
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					if(jo.getInt("returnCode")==8){
						JSONArray array = jo.getJSONArray("resultList");
						// Zero or several results leave the header blank and skip the claim-list
						// request, with no message.
						if(array.length()==1){
							JSONObject gg = array.getJSONObject(0);
							
							hbBean = new HBReceiveBean();
							
							title.setText(gg.getString("title_1"));
							money.setText("金额:"+StringUtil.subZeroAndDot(gg.getString("fa_sum_money"))+"元");
							packet.setText("个数:"+gg.getString("fa_sum_number")+"个");
							// The packets left are total minus claimed, for example 100 - 37 gives
							// "余:63个"; the view itself stays hidden.
							packetleft.setText("余:"+(gg.getInt("fa_sum_number")-gg.getInt("lingqu_sum_number"))+"个");
							starttime.setText("开始时间:"+gg.getString("begin_time"));
							endtime.setText("结束时间:"+gg.getString("end_time"));
							areaname.setText("发布区域："+gg.getString("areaname"));
							book.setText("预约人数:"+gg.getString("rezheng_number"));
							share_url = gg.getString("share_url");
							
							hbBean.setBegin_time(gg.getString("begin_time"));
							hbBean.setShop_name(gg.getString("shop_name"));
							hbBean.setUrl_1(gg.getString("title_url_1"));
							hbBean.setUrl_2(gg.getString("title_url_2"));
							hbBean.setUrl_3(gg.getString("title_url_3"));
							hbBean.setUrl_4(gg.getString("title_url_4"));
							hbBean.setContent_1(gg.getString("title_1"));
							hbBean.setContent_2(gg.getString("title_2"));
							hbBean.setContent_3(gg.getString("title_3"));
							hbBean.setContent_4(gg.getString("title_4"));
							hbBean.setType(gg.getString("hongbao_type"));
							hbBean.setOnly_number(gg.getString("only_number"));
							hbBean.setDomain(gg.getString("domain"));
							hbBean.setUrl(gg.getString("url"));
							
							//判断是预约还是普通
							if(gg.getInt("hongbao_type")==2){//预约显示预约人数
								book.setVisibility(View.VISIBLE);
							}else {
								book.setVisibility(View.GONE);
							}
							
							ImgLoadUtil.displayEspImage(gg.getString("title_url_1"), logo);
							
							// State 1 runs and shows the money left. States 2 and 3 show the
							// refund and disable take-down, and 3 also shows the warning. Any
							// other value is treated as not started.
							if (gg.getInt("type") == 1) {
								state.setText("进行中");
								moneyleft.setText("余:"+StringUtil.jian(gg.getString("fa_sum_money"), gg.getString("lingqu_sum_money"))+"元");
								back.setVisibility(View.GONE);
								state.setBackgroundColor(getResources().getColor(
										R.color.green));
							} else if(gg.getInt("type") == 2){
								state.setText("已结束");
								state.setBackgroundColor(getResources().getColor(
										R.color.gray));
								delete_text.setText("已下架");
								delete.setClickable(false);
								moneyleft.setVisibility(View.GONE);
								back.setText("已退金额:"+StringUtil.subZeroAndDot(gg.getString("tui_money"))+"元");
							}else if(gg.getInt("type") == 3){
								state.setText("被驳回");
								warn.setVisibility(View.VISIBLE);//警告文字
								state.setBackgroundColor(getResources().getColor(
										R.color.red_light));
								delete_text.setText("已下架");
								delete.setClickable(false);
								moneyleft.setVisibility(View.GONE);
								back.setText("已退金额:"+StringUtil.subZeroAndDot(gg.getString("tui_money"))+"元");
							}else {
								state.setText("未开始");
								moneyleft.setText("余:"+StringUtil.jian(gg.getString("fa_sum_money"), gg.getString("lingqu_sum_money"))+"元");
								back.setVisibility(View.GONE);
								state.setBackgroundColor(getResources().getColor(
										R.color.blue));
							}
							
							//领取明细数据
							shop_number = gg.getString("shop_number");
							// Saved into fields so onLoadMore can reuse them; the same values go
							// straight into the chained request below.
							only_number = gg.getString("only_number");
							
							getClaimList(gg.getString("shop_number"),gg.getString("only_number"));
						}
					}else {
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}	
	});
}

	//领取列表
		private void getClaimList(String shop_number,String only_number){
			// Requests one page of claims. Mode "1" posts shop_number to the detail-list URL.
			// Other modes post the argument as "type", plus page and loadtype 1, to a second URL.
			// Both send only_number and the startid cursor.
			showProgressDialog();
			AjaxParams params = new AjaxParams();
			String url;
			if("1".equals(hbtype)){
				params.put("shop_number",shop_number);
				url=FlowConsts.YYW_SJ_HB_DETAIL_LIST;
			}else {
				params.put("type", shop_number);
				params.put("page", page+"");
				params.put("loadtype", 1+"");
				url=FlowConsts.YYW_SJ_HYHB_DETAIL_LIST;
			}
			params.put("only_number",only_number);
			// startid holds the id of the last row received, so each request continues after the
			// rows already in dList.
			params.put("startid",startid);
			

			System.out.println("params:"+params.toJson());
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(1000 * 50); // 这里设置超时时间
			finalHttp.post(url, params, new AjaxCallBack<Object>() {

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
						if(jo.getInt("returnCode")==8){
							JSONArray array = jo.getJSONArray("resultList");
							if(array.length()!=0){
								for (int i = 0; i < array.length(); i++) {
									
									JSONObject gg = array.getJSONObject(i);
									HBReceiveBean hg = new HBReceiveBean();
									// The row number comes from the running rank, not from the
									// server, so it continues across pages.
									hg.setId(rank++ +"");
									hg.setLingqu_money(gg.getString("lingqu_money")+"元");
									hg.setLingqu_user_phone(gg.getString("lingqu_user_phone"));
									hg.setType(gg.getString("type"));
									// In mode "2", a claim shows its time only when its own type
									// is "2"; other claims get an empty time.
									if("2".equals(hbtype)){//游艺玩
										if("2".equals(gg.getString("type"))){
											hg.setLingqu_user_time(gg.getString("update_time"));
										}else {
											hg.setLingqu_user_time("");
										}
									}else {//其余
										hg.setLingqu_user_time(gg.getString("update_time"));
									}
									
									dList.add(hg);
									// Updated per row, so after the loop it holds the last row's
									// id for the next page.
									startid = gg.getString("id");
								}
								tv_empty.setVisibility(View.GONE);
								xListView.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							}else {
								// An empty page with no rows yet means nobody has claimed. An
								// empty page after earlier rows means there is no more data.
								if (dList.size() == 0) {
									tv_empty.setVisibility(View.VISIBLE);
									xListView.setVisibility(View.GONE);
									MyToast.makeText(SjzxHBdetailActivity.this, "暂时还没有人领取", 1000).show();
								}else if (array.length()==0) {
									MyToast.makeText(SjzxHBdetailActivity.this, "没有更多数据", 1000).show();
								}
							}
						}else {
							// A returnCode other than 8 swaps the list for the retry view, even if
							// rows were already loaded.
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs for every parsed reply, including empty pages and non-8 codes, so the
					// load-more footer always stops.
					onLoad();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					onLoad();
					tv_empty.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
					MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
				}	
		});
	}

	//刷新方法
		private void onLoad() {
			// Called when the list reply or failure arrives.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
		}

		@Override
		protected void setTopBarListenter() {//顶部按钮监听
			// Going back reports UPDATE_SELECT_ITEM to the caller only if a take-down succeeded
			// here; otherwise no result is set.
			top_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSetDelete){
						setResult(SjzxHBlistActivity.UPDATE_SELECT_ITEM);
					}
					finish();
					overridePendingTransition(0, R.anim.push_left_out_0_0100);
				}
			});

			top_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing is skipped until hbBean exists. In the "1" mode that means until the
					// detail reply has filled it.
					if(hbBean==null){
						return;
					}
					OnekeyShare oks = new OnekeyShare();
					
					// Uses hbBean, which the hbtype "1" detail load fills, or the passed packet.
					oks.setTitle(hbBean.getContent_1());
					oks.setTitleUrl(share_url);
					oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩.吃喝玩乐购，一网打尽。");
					oks.setUrl(share_url);
					oks.setImageUrl(hbBean.getUrl_1());
					oks.setSiteUrl(share_url);
					
					oks.setSilent(true);
					oks.show(SjzxHBdetailActivity.this);
				}
			});
		}

		/**
		 * Left empty because pull-to-refresh is disabled in init.
		 */
		@Override
		public void onRefresh() {
			
		}
		/**
		 * Claim-list cursor, starting at "0" and advanced by each page that holds rows.
		 */
		private String startid = "0";
		
		@Override
		public void onLoadMore() {
			// Waits 2000 ms, then increments page and repeats the mode's claim request. Mode "2"
			// uses hb's only number; other modes use the stored shop_number and only_number.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					page++;
					if("2".equals(hbtype)){
						getClaimList("0", hb.getOnlynumber());
					}else {
						getClaimList(shop_number,only_number);
					}
				}
			}, 2000);
		}	
	}
