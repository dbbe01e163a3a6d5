/*
 * Shows a paged list of the shop's orders requested with state "5" and opens each one in
 * SjzxOrderDetailActivity marked "已完成". Becoming visible, tapping the empty-state text or a pull
 * refresh resets page to 1, clears the list and calls getGGList2. A load more increments page and
 * calls it again. getGGList2 posts shop_number, state and page, then parses the response into
 * OrderBeans appended to the list the adapter shows. Every response ends by closing the progress
 * dialog and resetting the list's header and footer through onLoad. The root view is built once
 * and reused when the fragment's view is recreated.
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

public class SjzxOrderEndFragmentActivity extends FragmentBase implements XListView.IXListViewListener{
	/**
	 * Built on the first onCreateView and kept for later calls, so views, adapter and list survive
	 * view recreation.
	 */
	private View view;
	private XListView xListView;
	private SjzxOrderAdapter adapter;
	/**
	 * The adapter holds this same list, so rows change by mutating it in place and then calling
	 * notifyDataSetChanged.
	 */
	private List<OrderBean> list=new ArrayList<OrderBean>();
	private String maxid="0",minid="0";
	/**
	 * Page number sent as the "page" parameter, starting at 1. Reloads reset it to 1, load more
	 * adds one, and a parse error takes one back while it is above 1.
	 */
	private int page=1;
	private TextView tv_empty;
	private LinearLayout list_tips;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if(view == null){
			// 引用根布局
			view = super.onCreateView(inflater, container,
					savedInstanceState);
			appendMainBody(R.layout.activity_xlist_new);
			
			initView();
			initListern();
			// The pager marks the tab visible before attaching it: its first load runs here.
			setUserVisibleHint(getUserVisibleHint());
			
		}else{
			// A reused view may still be attached to its previous container, and Android rejects
			// adding a child that already has a parent, so it is detached first.
			ViewGroup p = (ViewGroup)view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getGGList2 needs the activity for preferences and the dialog, so a hint that arrives
		// before attach loads nothing.
		if (isVisibleToUser && getActivity() != null) {//显示出来才去加载
			page = 1;
			list.clear();
			// Notifying right after the clear stops the adapter from showing stale rows while the
			// first page loads.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getGGList2("5");
		}
	}
	
	
	public void initView(){
		list_tips = (LinearLayout) view.findViewById(R.id.list_tips);
		list_tips.setVisibility(View.GONE);
		xListView = (XListView) view.findViewById(R.id.xListView);
		tv_empty = (TextView)view.findViewById(R.id.tv_empty);
		
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		adapter = new SjzxOrderAdapter(getActivity(), list);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries from the first page after the empty or error state.
				page = 1;
				list.clear();
				getGGList2("5");
				
			}
		});
	}
	public void initListern(){
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Intent intent = new Intent(getActivity(), SjzxOrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "已完成");
				// Click positions are one ahead of list indices: position 1 opens list.get(0).
				bundle.putSerializable("orderBean", (Serializable)list.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
	}
	
	
	/**
	 * 订单列表
	 */
	private void getGGList2(String state) {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("shop_number", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,"shop_number"));
		params.put("state", state);
		params.put("page", page+"");
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Timeout in milliseconds, so 50 seconds.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.ORDER_LIST, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				// Size before this page, used by the catch to drop a partly appended page. For
				// example, with 10 rows, 3 parsed orders and a failure on the 4th, the list goes
				// from 13 back to 10.
				final int before = list.size();
				try {
					JSONObject jo = new JSONObject(t.toString());
					int code = jo.getInt("returnCode");
					
					// Only returnCode 8 is read as a result list. Any other code shows the empty
					// view and a toast, and the rows already loaded stay.
					if (code==8) {
						JSONArray array = jo.getJSONArray("resultList");
						// An empty page shows the empty view only when no rows exist. After
						// earlier pages it leaves them as they are, and page keeps its incremented
						// value.
						if (array.length()!=0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg =array.getJSONObject(i);
								List<OrderGoodsListBean> goodslist=new ArrayList<OrderGoodsListBean>();
								OrderBean hg=new OrderBean();
								
								// getString throws on a missing key, which stops the loop. The
								// catch removes the orders parsed before that point.
								hg.setId(gg.getString("id"));
								hg.setOrder_number(gg.getString("order_number"));
								hg.setUser_id(gg.getString("user_id"));
								hg.setUser_name(gg.getString("user_name"));
								hg.setUser_phone(gg.getString("user_phone"));
								hg.setCreatetime(gg.getString("createtime"));
								hg.setShop_number(gg.getString("shop_number"));
								hg.setShop_name(gg.getString("shop_name"));
								hg.setShop_phone(gg.getString("shop_phone"));
								hg.setAddress(gg.getString("address"));
								hg.setState(gg.getString("state"));
								hg.setCode(gg.getString("code"));
								hg.setExpress_charge(gg.getString("express_charge"));
								hg.setLogistics(gg.getString("logistics"));
								hg.setYundan_number(gg.getString("yundan_number"));
								hg.setPaytime(gg.getString("paytime"));
								hg.setDiscount(gg.getString("discount"));
								hg.setTotalmoney(gg.getString("totalmoney"));
								hg.setPhone(gg.getString("phone"));
								
								hg.setIsshowing("1");

								// goodsList is read with getJSONArray, so an order without it
								// throws and is handled like a missing string field.
								JSONArray arr = gg .getJSONArray("goodsList");
								for (int j = 0; j < arr.length(); j++) {
									JSONObject  g=arr.getJSONObject(j);
									OrderGoodsListBean og=new  OrderGoodsListBean();
									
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
								hg.setGoodsList(goodslist);

								list.add(hg);
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else {
							if (list.size() == 0) {

								tv_empty.setVisibility(View.VISIBLE);
							}
						}
						
					}else {
						tv_empty.setVisibility(View.VISIBLE);
						MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					while (list.size() > before) {
						list.remove(list.size() - 1);
					}
					// For example, if page 3 fails to parse, page returns to 2 and the next load
					// more asks for 3 again. Page 1 stays at 1.
					if (page > 1) {
						page--;
					}
					MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
				}
				// Reached after both a success and a parse error, because the catch does not
				// return.
				dismissProgressDialog();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				// A failed request hides the list even when rows were loaded. Tapping the empty
				// view reloads from page 1.
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
			}

		});
	}
	
	
	
	/**
	 * 加载中框
	 */
	@Override
	public CustomProgressDialog showProgressDialog() {

		// The first call creates and shows the dialog. Later calls reuse that instance and show it
		// again only if it is hidden.
		if (m_ProgressDialog == null) // 同时只允许有一个
		{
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
	private CustomProgressDialog m_ProgressDialog = null;

	@Override
	public void dismissProgressDialog() {
		if (m_ProgressDialog != null) {
			// The loading animation is stopped before dismissing, and the instance is kept for the
			// next showProgressDialog.
			if (m_ProgressDialog.animationDrawable != null) {
				m_ProgressDialog.animationDrawable.stop();
			}
			m_ProgressDialog.dismiss();
		}
	}

	/**
	 * Resets both the refresh header and the load-more footer, whichever one started the request.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The reload runs 2 seconds after the pull. onLoad resets the header and footer when the
		// response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
					page = 1;
					list.clear();
					getGGList2("5");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The next page is requested 2 seconds after the pull-up. A fragment that has detached by
		// then neither increments page nor loads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				page++;
				getGGList2("5");
			}
		}, 2000);
	}
}
