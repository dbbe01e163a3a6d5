/*
 * Shows a pageable, filterable list of goods from the server, with a banner above it and shortcuts
 * to the shop street, collections and the cart. On create, the goods categories are fetched first,
 * and only their success starts the first goods request; any category failure closes the screen.
 * Every filter change (category, city, search title) and every pull-to-refresh sets page back to
 * 1, clears the shared goods list and calls loadData again, while load-more only raises page.
 * loadData appends each parsed row to that list and then notifies the adapter, so the list holds
 * every page fetched since the last reset.
 */
package com.rentabex.belmeza.activities.sc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.CitySelecteActivity;
import com.rentabex.belmeza.activities.base.SearchListActivity;
import com.rentabex.belmeza.activities.base.TipActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.collection.GrzxCollectionActivity;
import com.rentabex.belmeza.activities.shopstreet.ShopStreetMainActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BaseBanner;
import com.rentabex.belmeza.widget.banner.SimpleImageBanner;
import com.rentabex.belmeza.widget.banner.ViewFindUtils;
import com.rentabex.belmeza.widget.jazzylistview.XListViewXc;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 */

public class SCActivity extends ActivityFrame implements OnClickListener,
		XListViewXc.IXListViewListener {
	/** 选中的商品类别id **/
	private String selectHy = "0";
	/** 省名称 **/
	private String provinceName = "";
	/** 市名称 **/
	private String cityName = "";
	/** 选中城市id **/
	private String city_id = "";
	/** 标题 **/
	private String title = "";
	/** 当前页数 **/
	private int page = 1;
	private TextView tv_empty;
	private LinearLayout top_left;
	private LinearLayout list_tips;
	private XListViewXc xListView;
	private ScAdapter adapter;
	private LinearLayout layout_area, layout_hy;
	private TextView area, hy;
	/** 轮播图下的基线 **/
	private ImageView base_line;
	/** 底部的标签 **/
	private LinearLayout ll_dpj, ll_shoucang, ll_gouwuche;
	private ContainsEmojiEditText sc_serch_et;
	private ImageView sc_serch_et_xx;
	/**
	 * Categories for the chooser dialog, filled by getClassfiy with a leading entry whose id is
	 * the empty string.
	 */
	private ArrayList<Classfiy> hyList = new ArrayList<Classfiy>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_xlist_sc);
		appendTopBody(R.layout.activity_top_sc);
		setTopBarTitle("商城");
		initView();
		getClassfiy();
		initListener();
		sib_simple_usage();
		setTopBarListenter();
		hy.setText("所有商品");

	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		list_tips = (LinearLayout) findViewById(R.id.list_tips);
		xListView = (XListViewXc) findViewById(R.id.xListView);
		// The adapter is built over the goods list field, which is already set because field
		// initializers run before onCreate.
		adapter = new ScAdapter(this, list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_hy = (LinearLayout) findViewById(R.id.layout_hy);
		ll_dpj = (LinearLayout) findViewById(R.id.ll_dpj);
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
		ll_gouwuche = (LinearLayout) findViewById(R.id.ll_gouwuche);

		sc_serch_et = (ContainsEmojiEditText) findViewById(R.id.sc_serch_et);
		sc_serch_et_xx = (ImageView) findViewById(R.id.sc_serch_et_xx);
		sc_serch_et.setInputType(InputType.TYPE_NULL);// 禁止输入，点击后跳转到搜索界面

		area = (TextView) findViewById(R.id.area);
		// The city label and city_id start from the values stored in shared preferences, so the
		// first request filters by that city.
		area.setText(SharepreferenceUtil.readString(SCActivity.this,
				SharepreferenceUtil.fileName, "city_name"));// 显示默认的城市名称
		city_id = SharepreferenceUtil.readString(SCActivity.this,
				SharepreferenceUtil.fileName, "city_id");// 读取默认的城市id

		hy = (TextView) findViewById(R.id.hy);
		base_line = (ImageView) findViewById(R.id.base_line);
		base_line.setVisibility(View.GONE);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		ll_dpj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SCActivity.this,
						ShopStreetMainActivity.class);
				startActivity(intent);

			}
		});

		ll_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SCActivity.this,
						GrzxCollectionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
			}
		});

		ll_gouwuche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String userid = SharepreferenceUtil.readString(
						SCActivity.this, SharepreferenceUtil.fileName,
						"user_id");
				// The cart is a web page, built as WEB_IP followed by the cart path and the
				// user_id read from shared preferences.
				String url = new StringBuilder(String.valueOf(FlowConsts.WEB_IP))
						.append("shoppingcar?user_id=").append(userid)
						.toString();
				Intent intent = new Intent(SCActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);

			}
		});

		tv_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view retries from the first page with an emptied list.
				page = 1;
				list.clear();
				loadData();
				judgeEmpty();
			}
		});

	}

	public void initData() {
		// Forces the list visible and the empty view hidden before loading, without changing page
		// or list.
		tv_empty.setVisibility(View.GONE);// 初始化默认隐藏空白界面
		xListView.setVisibility(View.VISIBLE);// 初始化默认显示listview
		loadData();
	}

	public void loadData() {
		// Notifying first makes an already cleared list show as empty while the request runs.
		adapter.notifyDataSetChanged();

		String url = FlowConsts.YYW_SC_LIST;

		AjaxParams params = new AjaxParams();
		params.put("goods_type_id", selectHy);
		// Sends all filters at once; until a category is chosen, goods_type_id stays "0", while
		// picking the first dialog entry sends an empty string instead.
		params.put("city_id", city_id);
		params.put("title", title);
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		System.out.println("params:" + params.toJson());

		FinalHttp finalHttp = new FinalHttp();
		// The request times out after 50 * 1000 = 50000 ms.
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				list_tips.setVisibility(View.GONE);
				dismissProgressDialog();
				System.out.println("success:" + t);

				try {
					JSONObject jo = new JSONObject(t.toString());
					// Only returnCode 8 is taken as success; any other code shows the server's
					// returnMessage and the empty view, leaving the list as it was.
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array.length() != 0) {
							System.out.println("第一步");
							for (int i = 0; i < array.length(); i++) {
								// Each row is parsed on its own, so a row missing any key is
								// skipped and the rest of the page still loads.
								try {
								JSONObject gg = array.getJSONObject(i);
								// 创建实体类
								GoodsBean gb = new GoodsBean();

								gb.setBase_price(gg.getString("base_price"));
								gb.setExpress_charge(gg
										.getString("express_charge"));
								gb.setIs_seven_return(gg
										.getString("is_seven_return"));
								gb.setGoods_type_id(gg
										.getString("goods_type_id"));
								gb.setGoods_type_name(gg
										.getString("goods_type_name"));
								gb.setCollection_number(gg
										.getString("collection_number"));
								gb.setIs_self_take(gg.getString("is_self_take"));

								gb.setGoods_image1(gg.getString("goods_image1"));
								gb.setGoods_image2(gg.getString("goods_image2"));
								gb.setGoods_image3(gg.getString("goods_image3"));
								gb.setUrl("http://" + gg.getString("url"));
								gb.setGoods_stock(gg.getString("goods_stock"));
								gb.setShop_name(gg.getString("shop_name"));
								gb.setShare_number(gg.getString("share_number"));
								gb.setId(gg.getString("id"));
								gb.setCity_id(gg.getString("city_id"));
								gb.setCreatetime(gg.getString("createtime"));
								gb.setContent(gg.getString("content"));
								gb.setSale_number(gg.getString("sale_number"));
								gb.setTitle(gg.getString("title"));
								gb.setSmall_image(gg.getString("small_image"));
								gb.setIs_use_coupon(gg
										.getString("is_use_coupon"));
								gb.setShop_number(gg.getString("shop_number"));
								list.add(gb);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							tv_empty.setVisibility(View.GONE);// 隐藏空白界面
							xListView.setVisibility(View.VISIBLE);// 显示listview
							// A non-empty page turns load-more back on, undoing a disable from an
							// earlier empty result.
							xListView.setPullLoadEnable(true);
						} else {
							// 加载更多的时候判断一下集合
							if (list.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								MyToast.makeText(SCActivity.this, "没有数据",
										1000).show();
								xListView.setPullLoadEnable(false);
							} else if (array.length() == 0) {
								MyToast.makeText(SCActivity.this, "没有更多数据",
										1000).show();
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						MyToast.makeText(getApplicationContext(),
								jo.getString("returnMessage"),
								2000).show();
					}
				} catch (JSONException e) {
					System.out.println("抛异常");
					e.printStackTrace();
					System.out.println();
				}
				// Runs after every success path so the list redraws and both pull indicators stop.
				adapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				// A failed page is given back so the next load-more asks for it again; e.g.
				// load-more sets page 2, the request fails, page returns to 1 and the next pull
				// requests 2 again. Page 1 never goes lower.
				if (page > 1) {
					page = page - 1;
				}
				MyToast.makeText(getApplicationContext(), strMsg,
						2000).show();
			}

		});

	}

	/** 获取商品类别 **/
	private void getClassfiy() {

		String url = FlowConsts.GOODS_TYPE;

		// The dialog is shown before the request and dismissed in both the success and failure
		// callbacks.
		showProgressDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(url, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();

				System.out.println("success:" + t);

				try {
					JSONObject jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {
						// 请求成功
						JSONArray ja = jo.getJSONArray("resultList");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject o = ja.getJSONObject(i);
							// Numeric ids are turned into strings so they can be sent directly as
							// goods_type_id.
							hyList.add(new Classfiy(new StringBuilder(String
									.valueOf(o.getInt("id"))).toString(), o
									.getString("goods_type_name")));
						}
						// Inserted after the loop so the all-goods entry sits at index 0 and
						// dialog positions match list positions.
						hyList.add(0, new Classfiy("", "所有商品"));
						// 当获取类别成功后 执行请求数据
						loadData();
					} else {
						// 请求失败
						MyToast.makeText(SCActivity.this, "请求失败",
								2000).show();
						// Without categories the screen cannot filter, so every failure path here
						// finishes the activity.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.makeText(SCActivity.this, "请求失败",
							2000).show();
					finish();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();

				MyToast.makeText(getApplicationContext(), "网络不给力!",
						2000).show();
				finish();

				System.out.println("fail:" + strMsg);

			}

		});

	}

	public void initListener() {
		// Clearing the search drops the title filter and reloads from page 1 with the other
		// filters kept.
		sc_serch_et_xx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sc_serch_et.setText("");
				title = "";
				page = 1;
				list.clear();
				loadData();

			}
		});

		sc_serch_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SCActivity.this,
						SearchListActivity.class);
				startActivity(intent);
				// The result comes back through a static callback registered after starting the
				// search screen; setting the text also fires the watcher below, which shows the
				// clear button.
				SearchListActivity
						.CallbackRuslt(new SearchListActivity.SearchCallback() {
							@Override
							public void CallbackRuslt(String name) {
								sc_serch_et.setText(name);
								title = name;
								page = 1;
								list.clear();
								loadData();
							}
						});
			}
		});

		sc_serch_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The clear button is visible only while the field holds text and stays INVISIBLE
				// otherwise, keeping its layout space.
				if (!"".equals(content)) {
					sc_serch_et_xx.setVisibility(View.VISIBLE);
				} else {
					sc_serch_et_xx.setVisibility(View.INVISIBLE);
				}
			}

		});

		layout_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SCActivity.this,
						CitySelecteActivity.class);
				startActivity(intent);
				// Like the search, the chosen city arrives through a static callback; it replaces
				// city_id and restarts paging from page 1.
				CitySelecteActivity
						.setcitycallback(new CitySelecteActivity.citycallback() {
							@Override
							public void setcallback(String name, String cityid) {
								area.setText(name);

								city_id = cityid;
								page = 1;
								list.clear();
								loadData();
								judgeEmpty();
							}
						});

			}
		});

		layout_hy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建类别选择对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SCActivity.this);
				// 设置对话框标题
				builder.setTitle("选择一个商品类别");
				// 设置显示的内容
				String[] cities = new String[hyList.size()];
				// Labels are copied in list order, so which in the dialog's click handler indexes
				// the same Classfiy in hyList; before categories load the dialog has no items.
				for (int i = 0; i < hyList.size(); i++) {
					cities[i] = hyList.get(i).getFenlei_content();
				}

				builder.setItems(cities, // 点击事件
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								hy.setText(cities[which]);
								selectHy = hyList.get(which).getId();
								page = 1;
								list.clear();
								loadData();
								judgeEmpty();

							}
						});
				builder.show();
			}
		});

	}

	private void judgeEmpty() {
		// Decides from the adapter's current count, so it reflects the list at the moment of the
		// call, not the request started just before.
		if (adapter.getCount() == 0) {
			System.out.println("隐藏list");
			tv_empty.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
		} else {
			System.out.println("显示list");
			tv_empty.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
		}

	}
    private  View decorView;
	/** 初始化轮播图 */
	private void sib_simple_usage() {
		// The banner is found through the window's decor view instead of a direct findViewById.
		decorView = getWindow().getDecorView();

		SimpleImageBanner sib = ViewFindUtils.find(decorView,
				R.id.sib_simple_usage);
		// Banner images come from DataProvider's mall list and start scrolling right away.
		sib.setSource(DataProvider.getMallList()).startScroll();
		sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				// A click opens the ad at the same position in the mall ad list in a web view,
				// passing its link and title; with no ads a click does nothing.
				if (DataProvider.getMallAdList().size() > 0) {
					AdBean item = DataProvider.getMallAdList().get(position);

					Intent intent = new Intent(SCActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", item.getImage_href_url());
					intent.putExtra("title", item.getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in_100_0,
							R.anim.push_no_out);
				}
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		// The top-left button closes the screen with a slide-out exit animation.
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {

		// Every click routed to the activity itself opens TipActivity with a slide-in animation.
		Intent intent = new Intent(this, TipActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
		
		
	}

	/**
	 * Shared goods list: reload paths clear it before loadData, load-more keeps it so pages
	 * accumulate.
	 */
	private List<GoodsBean> list = new ArrayList<GoodsBean>();

	private void onLoad() {
		// Stops both indicators whatever started the load, since the same request serves refresh
		// and load-more.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/** 刷新回调方法显示数据 */
	@Override
	public void onRefresh() {
		// After 2000 ms, starts over from page 1 with the current filters.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				list.clear();
				loadData();
			}
		}, 2000);

	}

	/** 加载回调方法显示数据 */
	@Override
	public void onLoadMore() {
		// After 2000 ms, requests the next page and appends it to the rows already shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// page goes up before the request; a failed request lowers it again, an empty
				// result does not.
				page = page + 1;
				loadData();
			}
		}, 2000);

	}

}
