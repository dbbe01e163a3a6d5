/*
 * Shows one ad's details and the list of users who claimed money from it. On create, the "id"
 * intent extra is posted to the detail endpoint. A reply with exactly one result fills the header
 * and hbBean, then chains into the claim-list request keyed by shop_number and only_number. That
 * list pages forward by a startid cursor, appending numbered rows to dList. The take-down button
 * posts the id after confirmation and updates the header in place, while hbBean and share_url feed
 * the preview and share actions.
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
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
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

public class SjzxGGdetailActivity extends ActivityFrame implements
		XListView.IXListViewListener {
	private XListView xListView;
	private TextView tv_empty;
	/**
	 * Backs the list adapter; claim rows are only appended here, so each loaded page adds to the
	 * rows already shown.
	 */
	private List<HBReceiveBean> dList = new ArrayList<HBReceiveBean>();
	private BaseAdapter adapter;
	private HBReceiveGGListAdapter adapterGG;
	private LinearLayout warn;
	private TextView title, money, moneyleft, every, back, starttime, endtime,
			areaname, state,delete_text;
	private ImageView logo;
	private int page = 1;
	/**
	 * Running row number across all pages; for example a first page of 10 claims gets numbers 1 to
	 * 10 and the next page starts at 11.
	 */
	private int rank = 1;
	private LinearLayout top_left, top_right, review, delete, qrcode;
	/**
	 * startid is "0" for the first claim request and afterwards holds the id of the last claim
	 * received, so each load-more asks for the rows after it.
	 */
	private String id, share_url, shop_number, only_number,
			startid = "0";
	/**
	 * Stays null until the detail reply carries exactly one result; the preview and share handlers
	 * check for null before using it.
	 */
	private HBReceiveBean hbBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_gg_detail);
		appendTopBody(R.layout.activity_default_top_white);
		this.setTopBarTitle("广告详情");
		// init must run first because initData uses tv_empty and xListView, and setTopBarListenter
		// uses top_left and top_right, all of which init looks up.
		this.init();
		this.initData();
		this.setTopBarListenter();
	}

	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		this.tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// This id is reused later by the take-down, QR code and retry actions.
		id = getIntent().getStringExtra("id");
		getGGDetailList(id);
	}

	public void init() {
		xListView = (XListView) this.findViewById(R.id.money_listview);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		warn = (LinearLayout) this.findViewById(R.id.warn);
		warn.setVisibility(View.GONE);
		// 上部文本的绑定

		title = (TextView) this.findViewById(R.id.title);
		money = (TextView) this.findViewById(R.id.money);
		moneyleft = (TextView) this.findViewById(R.id.moneyleft);
		every = (TextView) this.findViewById(R.id.every);
		state = (TextView) this.findViewById(R.id.state);
		back = (TextView) this.findViewById(R.id.back);
		starttime = (TextView) this.findViewById(R.id.starttime);
		endtime = (TextView) this.findViewById(R.id.endtime);
		areaname = (TextView) this.findViewById(R.id.areaname);
		logo = (ImageView) this.findViewById(R.id.logo);
		delete_text= (TextView) this.findViewById(R.id.delete_text);

		adapterGG = new HBReceiveGGListAdapter(this, dList);
		// adapter and adapterGG refer to the same object; notifyDataSetChanged is called through
		// adapter.
		adapter = adapterGG;
		xListView.setAdapter(adapter);
		// Only the load-more footer is active; pull-to-refresh is off, which matches the empty
		// onRefresh.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		top_left = (LinearLayout) this.findViewById(R.id.top_left);
		top_right = (LinearLayout) this.findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);

		review = (LinearLayout) findViewById(R.id.review);
		delete = (LinearLayout) findViewById(R.id.delete);
		qrcode = (LinearLayout) findViewById(R.id.qrcode);
		review.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the detail has loaded do nothing, since hbBean is built only from a
				// successful detail reply.
				if (null != hbBean) {
					Intent intent = new Intent(SjzxGGdetailActivity.this,
							SjzxPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("hbBean", hbBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The take-down request is sent only from the positive button; the negative button
				// just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxGGdetailActivity.this);
				builder.setTitle("确定下架?");
				builder.setMessage("下架后剩余金额将退回");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateType(id);
							}

						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();

			}
		});
		qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxGGdetailActivity.this,
						SjzxQrcodeActivity.class);
				// The QR screen gets the kind "gg" and the same ad id read from the intent.
				intent.putExtra("type", "gg");
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying reruns the detail request, which on success chains into the claim
				// request with the current startid and rank.
				getGGDetailList(id);
			}
		});
	}

	/**
	 * 下架红包
	 */
	private void updateType(String id) {
		// Every handler in this class treats returnCode 8 as success; any other code takes the
		// failure branch.
		this.showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GG_DELETE, params,
				new AjaxCallBack<Object>() {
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
								// Rewrites the refund label by dropping its first and last
								// characters and prefixing "已"; for example "可退金额:50元" becomes
								// "已退金额:50".
								back.setText("已" + back.getText().subSequence(1, back.getText().length()-1));
								// Once taken down, the button stops reacting so the request cannot
								// be sent again from this screen.
								delete.setClickable(false);
								MyToast.makeText(getApplicationContext(),"下架成功", 2000).show();
								
							} else {
								MyToast.makeText(getApplicationContext(),
										"网络不给力!", 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached on success, on a non-8 code and after a JSON error, so the
						// dialog closes in every success-callback path.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), "网络不给力!",
								2000).show();
					}
				});
	}

	/**
	 * 获取广告详情的基本信息
	 * 
	 */
	private void getGGDetailList(String id) {
		// The dialog opened here is closed in every failure branch, but when one result arrives it
		// stays open until getClaimList's callback dismisses it.
		this.showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GG_DETAIL, params,
				new AjaxCallBack<Object>() {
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
								JSONArray array = jo.getJSONArray("resultList");
								// The header and hbBean are filled only when exactly one result
								// comes back. With any other count nothing changes, hbBean
								// stays null and the progress dialog is closed.
								if (array.length() == 1) {
									JSONObject gg = array.getJSONObject(0);
									// Only the fields the preview and share screens read are
									// copied into hbBean; the header views are filled alongside.
									hbBean = new HBReceiveBean();
									title.setText(gg.getString("content_1"));
									money.setText("金额:"
											+StringUtil.subZeroAndDot(gg
													.getString("guanggao_money"))
											+ "元");
									every.setText("单个:"
											+ StringUtil.subZeroAndDot(gg
													.getString("lingqu_money"))
											+ "元");
									starttime.setText("开始时间:"
											+ gg.getString("begin_time"));
									endtime.setText("结束时间:"
											+ gg.getString("end_time"));
									areaname.setText("发布区域："
											+ gg.getString("areaname"));
									ImgLoadUtil.displayEspImage(
											gg.getString("url_1"), logo);
									share_url = gg.getString("share_url");
									hbBean.setBegin_time(gg
											.getString("begin_time"));
									hbBean.setShop_name(gg
											.getString("shop_name"));
									hbBean.setUrl_1(gg.getString("url_1"));
									hbBean.setUrl_2(gg.getString("url_2"));
									hbBean.setUrl_3(gg.getString("url_3"));
									hbBean.setUrl_4(gg.getString("url_4"));
									hbBean.setContent_1(gg
											.getString("content_1"));
									hbBean.setContent_2(gg
											.getString("content_2"));
									hbBean.setContent_3(gg
											.getString("content_3"));
									hbBean.setContent_4(gg
											.getString("content_4"));
									hbBean.setDomain(gg.getString("domain"));
									hbBean.setUrl(gg.getString("url"));
									// type 2 shows the remaining amount and hides the refund
									// label, type 3 shows the refunded amount and disables
									// take-down, and type 4 also shows the warning banner. Any
									// other value leaves the labels as the layout defines them.
									if (gg.getInt("type") == 2) {
										state.setText("进行中");
										moneyleft.setText("余:"
												+ StringUtil.subZeroAndDot(gg
														.getString("shengyu_money"))
												+ "元");
										back.setVisibility(View.GONE);
										state.setBackgroundColor(getResources()
												.getColor(R.color.green));
									}else if(gg.getInt("type") == 3){
										state.setText("已结束");
										state.setBackgroundColor(getResources()
												.getColor(R.color.gray));
										delete_text.setText("已下架");
										delete.setClickable(false);
										moneyleft.setVisibility(View.GONE);
										back.setText("已退金额:"
												+ StringUtil.subZeroAndDot(gg
												.getString("shengyu_money"))
										+ "元");
									}else if (gg.getInt("type") == 4) {
										state.setText("被驳回");
										warn.setVisibility(View.VISIBLE);
										state.setBackgroundColor(getResources()
												.getColor(R.color.red_light));
										delete_text.setText("已下架");
										delete.setClickable(false);
										moneyleft.setVisibility(View.GONE);
										back.setText("可退金额:"
												+ StringUtil.subZeroAndDot(gg
														.getString("shengyu_money"))
												+ "元");
									}
									// Kept in fields so onLoadMore can request later claim pages
									// for the same ad.
									shop_number = gg.getString("shop_number");
									only_number = gg.getString("only_number");
									// The claim request is chained only after the header is
									// filled, so the list never loads without a detail reply.
									getClaimList(gg.getString("shop_number"),gg
											.getString("only_number"));
								} else {
									dismissProgressDialog();
								}
							} else {
								dismissProgressDialog();
								MyToast.makeText(getApplicationContext(),
										"数据加载失败", 2000).show();
							}
						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), "数据加载失败",
								2000).show();
					}
				});
	}

	/**
	 * 获取广告详情的领取记录
	 * 
	 */
	private void getClaimList(String shop_number, String only_number) {
		// Opens no dialog of its own; on the first load it closes the one getGGDetailList left
		// open.
		AjaxParams params = new AjaxParams();
		params.put("shop_number", shop_number);
		params.put("only_number", only_number);
		params.put("startid", startid);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GG_DETAIL_LIST, params,
				new AjaxCallBack<Object>() {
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
							String s=t.toString();
							jo = new JSONObject(s);
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								// A non-empty page is appended after the existing rows and the
								// list is shown again, even if the empty view was visible.
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array.getJSONObject(i);
										HBReceiveBean hg = new HBReceiveBean();
										// Post-increment gives this row the current rank and then
										// advances it for the next row.
										hg.setId(rank++ + "");
										hg.setLingqu_money(StringUtil.subZeroAndDot(gg
												.getString("lingqu_money")) + "元");
										hg.setLingqu_user_phone(gg
												.getString("lingqu_user_phone"));
										hg.setLingqu_user_time(gg
												.getString("lingqu_user_time"));
										// Every claim row is marked with type "2" before it is
										// handed to the adapter.
										hg.setType("2");
										dList.add(hg);
										// Overwritten on each row, so after the loop startid holds
										// the id of the last row in the page.
										startid = gg.getString("id");
									}
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								} else {
									// An empty page with no earlier rows shows the empty view;
									// with earlier rows, it only reports that no more data exists.
									if (dList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(SjzxGGdetailActivity.this,
												"暂时还没有人领取", 1000).show();
									} else if (array.length() == 0) {
										MyToast.makeText(SjzxGGdetailActivity.this,
												"没有更多数据", 1000).show();
									}
								}
							} else {
								// A non-8 code hides the list even when rows from earlier pages
								// are already loaded.
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"数据加载失败", 2000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every success path, including a JSON error, so both the
						// dialog and the footer spinner are stopped.
						dismissProgressDialog();
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						onLoad();
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败",
								2000).show();
					}
				});
	}

	/**
	 * Stops the header and footer animations and sets the refresh-time label to "just now"; it is
	 * called when a claim response or failure arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void setTopBarListenter() {
		// 返回上一页
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen and plays the slide-out exit animation instead of the default
				// one.
				SjzxGGdetailActivity.this.finish();
				SjzxGGdetailActivity.this.overridePendingTransition(0,
						R.anim.push_left_out_0_0100);
			}
		});
		// 分享功能
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情尚未加载时没有可分享的内容
				if (hbBean == null) {
					return;
				}
				// The share uses the ad's first text and first image with share_url as title link,
				// page and site; setSilent(true) is passed to the share kit.
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(hbBean.getContent_1());
				oks.setTitleUrl(share_url);
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩.吃喝玩乐购，一网打尽。");
				oks.setUrl(share_url);
				oks.setImageUrl(hbBean.getUrl_1());
				oks.setSiteUrl(share_url);
				oks.setSilent(true);
				oks.show(SjzxGGdetailActivity.this);
			}
		});

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The fetch runs 2000 ms after the pull. onLoad stops the footer when the response or
		// failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				// The next page is chosen by startid, which the previous response advanced to its
				// last row's id.
				getClaimList(shop_number,only_number);
			}
		}, 2000);
	}
}
