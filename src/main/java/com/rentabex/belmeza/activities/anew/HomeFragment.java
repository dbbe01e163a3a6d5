/*
 * Builds the home screen fragment: a goods list whose header holds shortcut buttons, an image
 * banner, a headline marquee and income figures. onCreateView inflates the layout only once and
 * keeps the root view. If the host activity's intent carries any of four extras, it first jumps to
 * a matching screen, then wires views and listeners and loads the first page of goods. onResume
 * fetches today's income and the balance when a phone number is stored, and shows zeros otherwise.
 * Pull-to-refresh and load-more both rerun goodsList after a two-second delay, sharing pageNum and
 * the list that backs the adapter.
 */
package com.rentabex.belmeza.activities.anew;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxMsgListActivity;
import com.rentabex.belmeza.activities.grzx.GrzxQBActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.main.HyHbDialog;
import com.rentabex.belmeza.activities.main.MainAdapter;
import com.rentabex.belmeza.activities.more.MoreActivity;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sc.SCActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddChoseActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvRecommendListActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.UPMarqueeView;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BaseBanner;
import com.rentabex.belmeza.widget.banner.SimpleImageBanner;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment首页
 * 
 */
public class HomeFragment extends FragmentBase implements XListView.IXListViewListener {

	/**
	 * Cached root view, built on the first onCreateView call and returned again on later calls, so
	 * the layout and loaded goods survive view recreation.
	 */
	private View view;
	private View mainView;

	private ImageButton main_zhuanqian_ib, main_jiashiping_ib,
			main_shangjiayouhui_ib, main_qianghongbao_ib, main_yaoyiyao_ib,
			main_jingbao_ib, main_shezhi_ib, main_shangcheng_ib, main_fgg_ib;
	private ImageView main_remen_tv, big_turn_table, base_line;
	private LinearLayout main_qianghongbao_layout,
			main_yaoyiyao_layout, main_jingbao_layout, main_shezhi_layout,
			today_income_main_ll, main_shangcheng_layout, main_fgg_layout;

	private TextView today_income_main, all_income_main, yiy_msg_num_tv,
			hb_msg_num_tv, aqjb_num_tv;
	private LinearLayout main_top_left_iv;
	private ImageView main_top_right_msg;

	/**
	 * Holds the "paymoney" value from the last successful income fetch.
	 */
	private String moneyleft;

	/**
	 * Today's income string from the last successful income fetch; stays null until one succeeds,
	 * and is passed on to the wallet screen.
	 */
	private String today_income;
	private int noReadMsgNum;

	/**
	 * Together with the three strings below, read from the host activity's intent; any non-null
	 * one triggers ZidongSkip.
	 */
	private HBGG hb;
	private String yiyhb;
	private String zqgg;
	private String sjyh;

	/**
	 * Marquee item views built by setview and handed to the switcher; each call to setview appends
	 * to it.
	 */
	List<View> views = new ArrayList<View>();
	private UPMarqueeView switcher;
	private boolean isNoReadMsg = false;

	private Location location = null;
	private String jingdu = "";
	private String weidu = "";
	private XListView xListView;
	private MainAdapter adapter;
	private View decorView;
	/**
	 * Backing list shared with MainAdapter: goodsList appends to it and onRefresh clears it, so
	 * the adapter must be notified after each change.
	 */
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	/**
	 * One-based page number sent as "page"; onRefresh resets it to 1 and onLoadMore increments it
	 * before fetching.
	 */
	private int pageNum = 1;
	private HyHbDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is null only on the first call; later calls reuse it and skip all setup and
		// loading.
		if (view == null) {
			// The base class builds the container view, and the main and top layouts are appended
			// into it.
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.main_activity2);
			appendTopBody(R.layout.fragment_home_top);
			// The extras come from the activity's intent, not from fragment arguments, so every
			// fresh fragment in that activity sees the same values.
			hb = (HBGG) getActivity().getIntent().getSerializableExtra("hbBean");
			yiyhb = getActivity().getIntent().getStringExtra("yiyhb");
			zqgg = getActivity().getIntent().getStringExtra("zqgg");
			sjyh = getActivity().getIntent().getStringExtra("sjyh");
			// The redirect is started before the views are wired; the fragment still finishes
			// building in the background.
			if (hb != null || yiyhb != null || zqgg != null|| sjyh != null) {
				ZidongSkip();
			}
			
			// Order matters: initView finds the views that initListener attaches to, and goodsList
			// needs the adapter and list view created in initView.
			initView();
			initListener();
			sib_simple_usage();
			goodsList();
		} else {
			// A View can have only one parent, so the cached view is detached from its old
			// container before it is returned to be added again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) p.removeView(view);
		}
		return view;
	}

	/**
	 * 自动跳转到相应的界面
	 */
	public void ZidongSkip() {
		// Priority is hb, then yiyhb, then sjyh, then the fallback. For example, when both yiyhb
		// and zqgg are set, only the YiyHBListActivity is opened. Given the caller's check, the
		// last branch runs only when zqgg is the sole extra present.
		if (hb != null) {
			Intent HBintent = new Intent(getActivity(), QHBActivity.class);
			Bundle bundle = new Bundle();
			// The same HBGG object is forwarded under the same key, so QHBActivity reads it as the
			// "hbBean" extra.
			bundle.putSerializable("hbBean", hb);
			HBintent.putExtras(bundle);
			startFragmentBase(HBintent);
			getActivity().overridePendingTransition(R.anim.push_left_in_100_0,
					R.anim.push_no_out);
		} else if (yiyhb != null) {
			Intent intent = new Intent(getActivity(), YiyHBListActivity.class);
			startFragmentBase(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in_100_0,
					R.anim.push_no_out);
		} else if(sjyh!=null){
			Intent intent = new Intent(getActivity(), SjyhMainActivity.class);
			startFragmentBase(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in_100_0,
					R.anim.push_no_out);
		}
		else {
			Intent intent = new Intent(getActivity(),
					ZQAdvRecommendListActivity.class);
			startFragmentBase(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in_100_0,
					R.anim.push_no_out);
		}
	}

	/**
	 * 简单轮播图
	 */
	private void sib_simple_usage() {

		final SimpleImageBanner sib = (SimpleImageBanner) view
				.findViewById(R.id.sib_simple_usage);
		// The static headline list is filled from DataProvider.remen titles only while it is
		// empty, so repeated calls do not add duplicates.
		if (DataProvider.toutiao_list.size() == 0) {
			for (int i = 0; i < DataProvider.remen.length; i++) {
				Remen r = new Remen();
				r.setTitle(DataProvider.remen[i]);
				DataProvider.toutiao_list.add(r);
			}
		}

		// The banner takes its images from DataProvider.getHomeList and starts auto-scrolling at
		// once.
		sib.setSource(DataProvider.getHomeList()).startScroll();

		sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				// When getHomePageList is empty a click does nothing; otherwise the clicked
				// position indexes that list to pick the page's URL and title.
				if (DataProvider.getHomePageList().size() > 0) {
					AdBean item = (AdBean) DataProvider.getHomePageList().get(position);
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", item.getImage_href_url());
					intent.putExtra("title", item.getTitle());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in_100_0, R.anim.push_no_out);

				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// An empty stored "phone" is treated as signed out, so placeholder zeros are shown instead
		// of calling the server.
		if (SharepreferenceUtil.readString(
				getActivity(), SharepreferenceUtil.fileName, "phone", "")
				.equals("")) {
			today_income_main.setText("0.00元");
			all_income_main.setText("余额:0.00元");
		} else {
			// Runs on every resume, so the figures are refetched each time the user returns to
			// this screen.
			getYingyuanInfos();
		}
	}
	public void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		// This local shadows the view field: it is the list header, and the marquee lookup below
		// searches it, while inflayout searches the fragment root.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_activity2_list, null);
		xListView.addHeaderView(view);
		adapter = new MainAdapter(getActivity(), list);
		xListView.setAdapter(adapter);
		// 允许下拉
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		switcher = (UPMarqueeView) view.findViewById(R.id.main_yuyingtoutiao_ts);
		// setview must run before setViews so the marquee receives the item views built from the
		// current headline list.
		setview();
		switcher.setViews(views);
		inflayout();

	}

	public void inflayout() {
		main_top_right_msg = (ImageView) view.findViewById(R.id.main_top_right_msg);
		main_zhuanqian_ib = (ImageButton) view.findViewById(R.id.main_zhuanqian_ib);
		main_jiashiping_ib = (ImageButton) view.findViewById(R.id.main_jiashipin_ib);
		main_shangjiayouhui_ib = (ImageButton) view.findViewById(R.id.main_shangjiayouhui_ib);
		main_qianghongbao_ib = (ImageButton) view.findViewById(R.id.main_qianghongbao_ib);
		main_yaoyiyao_ib = (ImageButton) view.findViewById(R.id.main_yaoyiyao_ib);
		main_jingbao_ib = (ImageButton) view.findViewById(R.id.main_jingbao_ib);
		main_shezhi_ib = (ImageButton) view.findViewById(R.id.main_shezhi_ib);
		main_shangcheng_ib = (ImageButton) view.findViewById(R.id.main_shangcheng_ib);
		main_fgg_ib = (ImageButton) view.findViewById(R.id.main_fgg_ib);
		aqjb_num_tv = (TextView) view.findViewById(R.id.aqjb_num_tv);
		main_remen_tv = (ImageView) view.findViewById(R.id.main_remen_tv);
		main_fgg_layout = (LinearLayout) view.findViewById(R.id.main_fgg_layout);
		main_qianghongbao_layout = (LinearLayout) view.findViewById(R.id.main_qianghongbao_layout);
		main_yaoyiyao_layout = (LinearLayout) view.findViewById(R.id.main_yaoyiyao_layout);
		main_shangcheng_layout = (LinearLayout) view.findViewById(R.id.main_shangcheng_layout);
		main_jingbao_layout = (LinearLayout) view.findViewById(R.id.main_jingbao_layout);
		main_shezhi_layout = (LinearLayout) view.findViewById(R.id.main_shezhi_layout);
		today_income_main_ll = (LinearLayout) view.findViewById(R.id.today_income_main_ll);
		big_turn_table = (ImageView) view.findViewById(R.id.big_turn_table);
		hb_msg_num_tv = (TextView) view.findViewById(R.id.hb_msg_num_tv);
		yiy_msg_num_tv = (TextView) view.findViewById(R.id.yiy_msg_num_tv);
		today_income_main = (TextView) view.findViewById(R.id.today_income_main);
		all_income_main = (TextView) view.findViewById(R.id.all_income_main);
		base_line = (ImageView) view.findViewById(R.id.base_line);
		// The base line image is always hidden on this screen.
		base_line.setVisibility(View.GONE);

	}

	public void initListener() {

		// The marquee and the hot-news image both open the web page stored under "headline_url".
		switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SharepreferenceUtil.readString(
						getActivity(), SharepreferenceUtil.fileName,
						"headline_url"));
				intent.putExtra("title", "头条");
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});

		main_remen_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SharepreferenceUtil.readString(
						getActivity(), SharepreferenceUtil.fileName,
						"headline_url"));
				intent.putExtra("title", "头条");
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});

		// Passes today_income through to the wallet screen; before any successful fetch that value
		// is null.
		today_income_main_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxQBActivity.class);
				intent.putExtra("today_money", today_income);
				startFragmentBase(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});

		big_turn_table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url",
						"http://wxin.app.example/turntable/client_turntable.php");
				startFragmentBase(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});

		main_top_right_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						GrzxMsgListActivity.class);
				startFragmentBase(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});

		// Each getListener call creates a new listener, so a button and its surrounding layout get
		// separate but identical handlers.
		main_zhuanqian_ib.setOnClickListener(getListener("zhuanqian"));

		main_jiashiping_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SjyhMainActivity.class);
				startFragmentBase(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});

		// A missing "user_id" reads as the default "0" and is treated as signed out, which sends
		// the user to login; otherwise the server decides the next screen in isShangjia.
		main_shangjiayouhui_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharepreferenceUtil.readString(getActivity(),
						SharepreferenceUtil.fileName, "user_id", "0").equals(
						"0")) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);

				} else {
					isShangjia();
				}
			}
		});

		main_qianghongbao_ib.setOnClickListener(getListener("qianghongbao"));
		main_qianghongbao_layout.setOnClickListener(getListener("qianghongbao"));

		main_yaoyiyao_ib.setOnClickListener(getListener("yaoyiyao"));
		main_yaoyiyao_layout.setOnClickListener(getListener("yaoyiyao"));

		main_jingbao_ib.setOnClickListener(getListener("jingbao"));
		main_jingbao_layout.setOnClickListener(getListener("jingbao"));

		main_shezhi_ib.setOnClickListener(getListener("gengduo"));
		main_shezhi_layout.setOnClickListener(getListener("gengduo"));

		main_shangcheng_ib.setOnClickListener(getListener("shangcheng"));
		main_shangcheng_layout.setOnClickListener(getListener("shangcheng"));

		main_fgg_ib.setOnClickListener(getListener("fgg"));
		main_fgg_layout.setOnClickListener(getListener("fgg"));
	}

	/**
	 * Maps a fixed key to a new click handler; any other name returns null, which leaves the
	 * target view without a handler.
	 */
	private View.OnClickListener getListener(String name) {
		View.OnClickListener listener = null;
		if (name.equals("zhuanqian")) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ZQAdvActivity.class);
					startFragmentBase(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		} else if (name.equals("qianghongbao")) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the stored new-red-packet flag and hides its badge before opening the
					// list, so the badge stays hidden after returning.
					SharepreferenceUtil.write(getActivity(),SharepreferenceUtil.fileName,"main_qhb_havehbmsg", false);
					hb_msg_num_tv.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(),
							QHBlistActivity.class);
					intent.putExtra("pagetype", "main");
					startFragmentBase(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		} else if (name.equals("yaoyiyao")) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same pattern for the shake feature: clears its stored flag and hides its
					// badge.
					SharepreferenceUtil.write(getActivity(),SharepreferenceUtil.fileName,"main_yiy_havehbmsg", false);
					yiy_msg_num_tv.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(),
							YiyHBListActivity.class);
					startFragmentBase(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		} else if (name.equals("shangcheng")) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a JSON payload with the stored phone as username, a return path and
					// the device type. AESEncoding encrypts it and the result is appended to the
					// store URL after "#param=".
					JSONObject obj = new JSONObject();
					try {
						obj.put("username", SharepreferenceUtil.readString(getActivity(),SharepreferenceUtil.fileName,"phone"));
						obj.put("back_act", "index.php?from_source=app");
						obj.put("device", "android");
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						// If encryption throws, the "url" extra is never set, but the
						// WebViewActivity is still started.
						try {
							intent.putExtra(
									"url",
									"http://6666.app.example/mobile/index.php?r=site/index/yyapp#param="
											+ AESEncoding.Encrypt(
													obj.toString(),
													"YOUR_AES_KEY_16B"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						startFragmentBase(intent);
						getActivity().overridePendingTransition(
								R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};
		} else if (name.equals("fgg")) {
			// Opens the game list page; unlike the other handlers it sets no transition animation.
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", "http://wxin.app.example/game/gameList.php");
					startFragmentBase(intent);
				}
			};
		} else if (name.equals("jingbao")) {
			// The "jingbao" key opens MoreActivity, while "gengduo" below opens SCActivity.
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MoreActivity.class);
					startFragmentBase(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		} else if (name.equals("gengduo")) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SCActivity.class);
					startFragmentBase(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}
		return listener;
	}
	private void setview() {
		// Inflates one marquee item per headline entry, setting its title and label, and appends
		// each to the views list.
		for (int i = 0; i < DataProvider.toutiao_list.size(); i++) {
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.upmarquee_item_view,null);
			TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
			TextView label_tv1 = (TextView) moreView.findViewById(R.id.title_tv1);
			tv1.setText(DataProvider.toutiao_list.get(i).getTitle());
			label_tv1.setText(DataProvider.toutiao_list.get(i).getLabel_name());
			views.add(moreView);
		}
	}
	/**
	 * Posts the stored user id to the merchant-status endpoint and routes to a merchant screen
	 * according to the returned code.
	 */
	public void isShangjia() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(
				getActivity(), SharepreferenceUtil.fileName, "user_id", ""));
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("是商家的信息:" + t);
						try {
							// The response object is parsed through its string form; a parse error
							// is only printed.
							JSONObject jo = new JSONObject(t.toString());
							// The return code picks the screen: 8 opens the add-red-packet
							// chooser, 2 opens SjzxToFggActivity, 3 the registration result, and 9
							// and 10 the warning screen with warntype "1" or "2". Any other code
							// shows the server's returnMessage.
							if (jo.getInt("returnCode") == 8) {
								Intent intent = new Intent(
										getActivity(),
										SjzxHBaddChoseActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in_0100_0,
										R.anim.push_no_out);
								System.out.println("是商家的信息:" + t);
								// Each routed branch returns early, so dismissProgressDialog below
								// runs only for unrouted codes or a JSON error.
								return;
							} else if (jo.getInt("returnCode") == 2) {
								Intent intent = new Intent(getActivity(),
										SjzxToFggActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in_0100_0,
										R.anim.push_no_out);
								return;
							} else if (jo.getInt("returnCode") == 3) {
								Intent intent = new Intent(
										getActivity(),
										SjzxRegisterResultActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in_0100_0,
										R.anim.push_no_out);
								return;
							} else if (jo.getInt("returnCode") == 9) {
								Intent intent = new Intent(getActivity(),
										SjzxWarningActivity.class);
								intent.putExtra("warntype", "1");
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in_0100_0,
										R.anim.push_no_out);
								return;
							} else if (jo.getInt("returnCode") == 10) {
								Intent intent = new Intent(getActivity(),
										SjzxWarningActivity.class);
								intent.putExtra("warntype", "2");
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in_0100_0,
										R.anim.push_no_out);
								return;
							} else {
								MyToast.makeText(getActivity(),
										jo.getString("returnMessage"), 2000)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On network failure the dialog is dismissed and a short toast is shown;
						// strMsg is only printed.
						dismissProgressDialog();
						MyToast.makeText(getActivity()
								.getApplicationContext(), " ！",
								2000).show();
						System.out.println("fail:" + strMsg);
					}
				});
	}

	/**
	 * Shows the progress dialog and posts the stored user id to the settlement endpoint, with a 50
	 * second timeout.
	 */
	private void getYingyuanInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(),SharepreferenceUtil.fileName,"user_id"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);//毫秒
		finalHttp.post(FlowConsts.YYW_USER_HB_JIESUAN, params,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Code 8 means success. The income is saved under "today_money" and displayed
					// with the currency suffix, so "1.50" shows as "1.50元"; the balance comes from
					// "total_income".
					if (jo.getInt("returnCode") == 8) {
						moneyleft = jo.getString("paymoney");
						today_income = jo.getString("today_income");
						SharepreferenceUtil.write(getActivity(),SharepreferenceUtil.fileName,"today_money", today_income);
						today_income_main.setText(today_income + "元");
						all_income_main.setText("余额:"+ jo.getString("total_income") + "元");
					} else {
						MyToast.makeText(getActivity().getApplicationContext(),"数据加载失败",2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed after both success and JSON errors; onFailure dismisses
				// it separately.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getActivity().getApplicationContext(),"数据加载失败",2000).show();
			}
		});
	}
	
	/**
	 * Requests one page of four recommended goods for pageNum, appends them to the shared list and
	 * refreshes the adapter.
	 */
	public void goodsList() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("page", pageNum + "");
		params.put("pagesize", "4");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_TUIJIAN_NEW, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							// Only code 8 adds rows; any other code leaves the list unchanged but
							// still stops both pull indicators.
							if (jo.getInt("returnCode") == 8) {
								String domain = jo.getString("domain");
								String goods_url = jo.getString("goods_url");
								JSONArray array = jo.getJSONArray("resultList");
								if(array.length()!=0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array.getJSONObject(i);
										GoodsBean goods = new GoodsBean();
										// Image URLs are the response's domain plus goods_thumb,
										// and the detail URL is domain + goods_url + goods_id.
										goods.setSmall_image(domain+ gg.getString("goods_thumb"));
										goods.setTitle(gg.getString("goods_name"));
										goods.setBase_price(gg.getString("shop_price"));
										goods.setUrl(domain + goods_url
												+ gg.getString("goods_id"));
										list.add(goods);
									}
								}
								// The list is made visible only after a successful response, even
								// if the page held no items.
								xListView.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
								onLoad();
							}
							// Stopping both indicators on every path keeps a pull gesture from
							// spinning forever, whichever gesture started the call.
							xListView.stopRefresh();
							xListView.stopLoadMore();
							dismissProgressDialog();
						} catch (JSONException e) {
							xListView.stopRefresh();
							xListView.stopLoadMore();
							dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						xListView.stopRefresh();
						xListView.stopLoadMore();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Stops both indicators and labels the last refresh time with the fixed text.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The Handler is bound to the calling thread's looper, here the main thread, so the
		// delayed reload and adapter update run on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets to page 1 and clears the rows, notifying the adapter before the fetch so
				// old items disappear at once.
				pageNum = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				goodsList();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances the page before fetching, so the next four items are appended after the
				// existing rows.
				pageNum++;
				goodsList();
			}
		}, 2000);
	}
}
