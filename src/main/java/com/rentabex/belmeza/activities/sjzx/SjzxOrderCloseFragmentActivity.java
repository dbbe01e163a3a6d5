/*
 * Shows one page of the order pager: a paged list of the shop's orders requested with state "6".
 * The list reloads from page 1 each time the tab becomes visible or the empty-state text is
 * tapped. Each load posts shop_number, state and page, parses each order and its goods into
 * OrderBean objects, and appends them to the shared list that SjzxOrderAdapter displays. loadGen
 * ties each reply to the list it was requested for: every clear-and-reload raises it, and the
 * callbacks compare it with the value captured when the request was sent. The inflated view is
 * cached across onCreateView calls so the pager can reattach it.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.OrderBean;
import com.rentabex.belmeza.bean.OrderGoodsListBean;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.CustomProgressDialog;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已关闭
 * 
 */
public class SjzxOrderCloseFragmentActivity extends FragmentBase implements XListView.IXListViewListener {
	private SjzxOrderAdapter adapter;
	private LinearLayout list_tips;
	private View view;
	private XListView xListView;
	private TextView tv_empty;
	// 加载对话框
	private CustomProgressDialog m_ProgressDialog;
	// 数据
	private List<OrderBean> list = new ArrayList<OrderBean>();
	private String maxid = "0", minid = "0";
	/**
	 * A 1-based page number sent with each request. It is reset to 1 on reload, raised by
	 * load-more, and stepped back when a page fails to parse.
	 */
	private int page = 1;
	// Advanced whenever list is cleared; replies to requests sent before that are ignored.
	private int loadGen = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Builds the page only on the first call. Later calls return the cached view after
		// detaching it from its old parent, because a View can have only one parent.
		if (view == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.activity_xlist_new);

			initView();
			initListern();
			// The pager marks the tab visible before attaching it: its first load runs here.
			setUserVisibleHint(getUserVisibleHint());
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view); // 从旧的父布局中移除缓存的页面
			}
		}
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab is shown, the list is cleared and loadGen is raised before reloading
		// page 1. Any reply still in flight from an earlier load is then dropped instead of being
		// appended.
		if (isVisibleToUser && getActivity() != null) {		
			page = 1;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			loadGen++;
			getGGList2("6");
		}
	}

	public void initView() {
		list_tips = (LinearLayout) view.findViewById(R.id.list_tips);
		list_tips.setVisibility(View.GONE);
		// xlist的view
		xListView = (XListView) view.findViewById(R.id.xListView);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		// 设置后 才可以无限条刷新
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);// 下拉刷新
		xListView.setXListViewListener(this);
		adapter = new SjzxOrderAdapter(getActivity(), list);
		xListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page=1;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadGen++;
				getGGList2("6");		
			}
		});
	}

	/**
	 * 列表项的点击事件
	 */
	public void initListern() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(getActivity(),SjzxOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "已关闭");
				// One is subtracted from position to index list. For example, the first order
				// arrives at position 1 and reads list.get(0).
				bundle.putSerializable("orderBean", (Serializable) list.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			} 
		});
	}

	/**
	 * 加载订单列表
	 */
	private void getGGList2(String state) {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("shop_number",
				SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "shop_number"));
		params.put("state",state);
		params.put("page", page+"");
		System.out.println("params:" + params.toJson());
		// Captures the generation at send time, so each callback can tell whether the list was
		// cleared after this request went out.
		final int gen = loadGen;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.ORDER_LIST, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (gen != loadGen) {
					return;
				}
				System.out.println("success:" + t);
				// Records the list size before parsing, so a failed parse can roll the list back
				// to exactly this length.
				final int before = list.size();
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						// An empty page shows the empty text only when there are no orders at all.
						// Otherwise the list stays as it is, so a load-more past the last page
						// changes nothing.
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								// A missing key makes getString throw. That stops the loop, and
								// the catch removes the orders already added from this page.
								JSONObject gg = array.getJSONObject(i);
								List<OrderGoodsListBean> goodslist = new ArrayList<OrderGoodsListBean>();
								OrderBean hg = new OrderBean();
						        hg.setId(gg.getString("id"));
								hg.setOrder_number(gg.getString("order_number"));
								hg.setUser_id(gg.getString("user_id"));
								hg.setUser_name(gg.getString("user_name"));
								hg.setUser_phone(gg.getString("user_phone"));
								hg.setCreatetime(gg.getString("createtime"));;
								hg.setShop_number(gg.getString("shop_number"));;
								hg.setShop_name(gg.getString("shop_name"));
								hg.setShop_phone(gg.getString("shop_phone"));
								hg.setAddress(gg.getString("address"));
								hg.setState(gg.getString("state"));
								hg.setExpress_charge(gg.getString("express_charge"));
								hg.setLogistics(gg.getString("logistics"));
								hg.setYundan_number(gg.getString("yundan_number"));
								hg.setPaytime(gg.getString("paytime"));
								hg.setDiscount(gg.getString("discount"));
								hg.setTotalmoney(gg.getString("totalmoney"));
								hg.setPhone(gg.getString("phone"));
								// Set to "1" so the adapter draws this order's goods rows, because
								// it shows goods only for that value.
								hg.setIsshowing("1");
								JSONArray arr=gg.getJSONArray("goodsList");
								for(int j=0;j<arr.length();j++){
									JSONObject g = arr.getJSONObject(j);
									OrderGoodsListBean og=new OrderGoodsListBean();
									og.setOrder_id(g.getString("order_id"));
									og.setGoods_id(g.getString("goods_id"));
									og.setNumber(g.getString("number"));
									og.setSmall_image(g.getString("small_image"));
									og.setGoods_title(g.getString("goods_title"));
									og.setState(g.getString("state"));
									og.setModel(g.getString("model"));
									og.setPrice(g.getString("price"));
									goodslist.add(og); 
								}
								hg.setGoodsList(goodslist);;
								list.add(hg);
							}
	
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							xListView.setPullLoadEnable(true);
						} else {
							if (list.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
						
							} else {
								if (array.length() == 0) {
								}
							}
						}
		
					} else {
						// Any returnCode other than 8 shows the empty text and a network toast,
						// and the list keeps what it already had.
						tv_empty.setVisibility(View.VISIBLE);
						// 网络连接不稳定
						MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// For example, with before = 10, a page that fails on its fourth order has
					// added 3 orders (13 in all). The loop removes them, bringing the list back to
					// 10, and page is stepped back so the next load-more requests the same page
					// again.
					while (list.size() > before) {
						list.remove(list.size() - 1);
					}
					// Never lets page drop below 1.
					if (page > 1) {
						page--;
					}
					MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
				}
				// Runs after success, after a non-8 reply and after a parse failure alike, so the
				// list refreshes and the footer stops loading in every case.
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				onLoad();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failures of requests sent before the last clear are ignored, just like stale
				// successes.
				if (gen != loadGen) {
					return;
				}
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				// Hides the whole list, including pages loaded earlier, and shows the empty text,
				// which reloads from page 1 when tapped.
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
			}
		});
	}

	/** * 进度条 */
	@Override
	public com.rentabex.belmeza.widget.CustomProgressDialog showProgressDialog() {
		// The dialog is created and shown once, lazily. Later calls only show it again when it has
		// been dismissed.
		if (m_ProgressDialog == null) {
			m_ProgressDialog = CustomProgressDialog.createDialog(getActivity());
			m_ProgressDialog.setMessage(getActivity().getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}

		if (m_ProgressDialog != null && !m_ProgressDialog.isShowing()) {
			m_ProgressDialog.setMessage(getActivity().getString(R.string.hsc_progress));
			m_ProgressDialog.setCanceledOnTouchOutside(false);
			m_ProgressDialog.show();
		}
		return m_ProgressDialog;
	}

	@Override
	public void dismissProgressDialog() {
		if (m_ProgressDialog != null) {
			// Stops the dialog's animation before dismissing it.
			if (m_ProgressDialog.animationDrawable != null && m_ProgressDialog.animationDrawable != null) {
				m_ProgressDialog.animationDrawable.stop();
			}
			m_ProgressDialog.dismiss();
		}
	}

	/**
	 * Ends the footer's loading state and updates its refresh-time label after each reply or
	 * failure.
	 */
	private void onLoad() {
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading. onLoad runs when its reply or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				list.clear();
				getGGList2("6");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment may have detached during the 2000 ms wait. getGGList2 needs
				// getActivity to read shop_number from shared preferences.
				if (getActivity() == null) {
					return;
				}
				// The next page number is sent. If that page fails to parse, the catch in
				// getGGList2 steps it back.
				page++;
				getGGList2("6");
			}
		}, 2000);
	}
}
