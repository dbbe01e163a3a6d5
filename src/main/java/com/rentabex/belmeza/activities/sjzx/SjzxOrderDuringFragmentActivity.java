/*
 * Shows a shop's orders filtered by one of four statuses, fetched page by page from the order-list
 * endpoint into a list drawn by SjzxOrderAdapter. A header row holds four clickable status tabs
 * with counts. Choosing a tab, showing or resuming the fragment, tapping the empty view, or
 * loading more all lead to getGGList2 with the state code that matches selectedStatus. Fresh loads
 * reset the shared list and set page to 1 first, while load-more only increments page, so each
 * reply's orders are appended to what is already shown. The static isfirsttoin flag is cleared
 * after a page with orders arrives and set again in onPause; it decides whether onResume reloads.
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
import com.rentabex.belmeza.widget.jazzylistview.XListViewExtra;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjzxOrderDuringFragmentActivity extends FragmentBase implements XListViewExtra.IXListViewListener , View.OnClickListener{
	
	private LinearLayout tv_empty;
	private XListViewExtra xListView;
	private SjzxOrderAdapter adapter; 
	/**
	 * This is the same list instance the adapter receives in initView. It is cleared and appended
	 * in place, and the adapter is then notified, so assigning a new list here would leave the
	 * adapter drawing the old one.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();
	private String maxid ="0";
	private String minid =	"0";
	private int positionnow = 0;
    private View viewnow = null;
    private CustomProgressDialog m_ProgressDialog;
    /**
     * Root view built once in onCreateView and reused when the view is recreated, so initView and
     * initListern run only for the first creation.
     */
    private View view;
    
    /**
     * 1-based page number sent with each request. Fresh loads reset it to 1 and only onLoadMore
     * increments it.
     */
    private int page = 1;
    
    private LinearLayout daifahuo;
    private LinearLayout daifukuan;
    private LinearLayout yifahuo;
    private LinearLayout tuikuanzhong;
    private TextView daifahuo_num;
    private TextView daifukuan_num;
    private TextView yifahuo_num;
    private TextView tuikuanzhong_num;
    private TextView daifahuo_text;
    private TextView daifukuan_text;
    private TextView yifahuo_text;
    private TextView tuikuanzhong_text;
    private String obligations;//待付款数量
    private String back_orders;//待发货数量 
    private String delivered;//已发货数量 
    private String refund;//退款中数量
    private LinearLayout list_tips;
    /**
     * Label of the active tab. Every load path maps it to a state code: 待付款 → "1", 待发货 → "2", 已发货
     * → "3", 退款中 → "4". Any other value falls back to "2".
     */
    private String selectedStatus = "待发货";
    
    /**
     * Static, so its value is shared by every instance of this fragment rather than kept per
     * instance.
     */
    public static boolean isfirsttoin = true;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(view==null){
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.activity_xlist_extra);
			initView();
			initListern();
		}else{
			// A cached view still attached to its old container cannot be returned again. Only
			// this view is removed from that container, so the view can be
			// attached to the new one.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view); 
			}
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("-----------------onresume");
		// Reloads when the flag is false (the detail screen clears it) or when this tab is the
		// one shown: the pager marks it visible before attaching it, so its first load runs here.
		if(!isfirsttoin || getUserVisibleHint()){
			// A full reload clears the list and restarts at page 1, because getGGList2 only
			// appends to the list.
			list.clear();
			page =1;
			if("待发货".equals(selectedStatus)){
				getGGList2("2");
	        }else if("待付款".equals(selectedStatus)){
	        	getGGList2("1");
	        }else if("已发货".equals(selectedStatus)){
	        	getGGList2("3");
	        }else if("退款中".equals(selectedStatus)){
	        	getGGList2("4");
	        }else{
	        	getGGList2("2");
	        }
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// getActivity() is null while the fragment is detached, and the request reads shop_number
		// through the activity, so in that case no load starts here.
		if (isVisibleToUser && getActivity() != null) {
			System.out.println("--------------isVisibleToUser");
				list.clear();
				page =1;
				if("待发货".equals(selectedStatus)){
					getGGList2("2");
		        }else if("待付款".equals(selectedStatus)){
		        	getGGList2("1");
		        }else if("已发货".equals(selectedStatus)){
		        	getGGList2("3");
		        }else if("退款中".equals(selectedStatus)){
		        	getGGList2("4");
		        }else{
		        	getGGList2("2");
		        }
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// With the flag set again, the next onResume reloads only when this tab is visible, unless
		// a successful load clears the flag first.
		isfirsttoin = true;
		System.out.println("--------------onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("--------------onStop");
	}
	
	@Override
	public void onDestroy() {
		System.out.println("-------------onDestroy");
		super.onDestroy();
	}
	
    public void initView(){
    	
    	list_tips = (LinearLayout)view.findViewById(R.id.list_tips);
    	list_tips.setVisibility(View.GONE);
    	
    	xListView = (XListViewExtra) view.findViewById(R.id.xListView);
        
        tv_empty = (LinearLayout) view.findViewById(R.id.tv_empty);
        
        // This local view shadows the field, so every findViewById call from here to the end of
        // the tab lookups searches the inflated header, not the fragment's root view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sjzx_order_header, null);
        xListView.addHeaderView(view);
	    	
        daifahuo = (LinearLayout) view.findViewById(R.id.daifahuo);
        daifukuan = (LinearLayout) view.findViewById(R.id.daifukuan);
        yifahuo = (LinearLayout) view.findViewById(R.id.yifahuo);
        tuikuanzhong = (LinearLayout) view.findViewById(R.id.tuikuanzhong);
        daifahuo.setOnClickListener(this);
        daifukuan.setOnClickListener(this);
        yifahuo.setOnClickListener(this);
        tuikuanzhong.setOnClickListener(this);
        daifahuo_num = (TextView) view.findViewById(R.id.daifahuo_num);
        daifukuan_num = (TextView) view.findViewById(R.id.daifukuan_num);
        yifahuo_num = (TextView) view.findViewById(R.id.yifahuo_num);
        tuikuanzhong_num = (TextView) view.findViewById(R.id.tuikuanzhong_num);
        daifahuo_text = (TextView) view.findViewById(R.id.daifahuo_text);
        daifukuan_text = (TextView) view.findViewById(R.id.daifukuan_text);
        yifahuo_text = (TextView) view.findViewById(R.id.yifahuo_text);
        tuikuanzhong_text = (TextView) view.findViewById(R.id.tuikuanzhong_text);
        // Only load-more is enabled. Pull-to-refresh is switched off, which is why onRefresh has
        // an empty body.
        xListView.setPullLoadEnable(true);
    	xListView.setPullRefreshEnable(false);
    	xListView.setXListViewListener(this);
    	adapter=new SjzxOrderAdapter(getActivity(), list);
    	xListView.setAdapter(adapter);
    	adapter.notifyViewsRemove();
		adapter.notifyDataSetChanged();
    	
    	// Tapping the empty placeholder retries the current tab from page 1.
    	tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.clear();
				page = 1;
				if("待发货".equals(selectedStatus)){
					getGGList2("2");
		        }else if("待付款".equals(selectedStatus)){
		        	getGGList2("1");
		        }else if("已发货".equals(selectedStatus)){
		        	getGGList2("3");
		        }else if("退款中".equals(selectedStatus)){
		        	getGGList2("4");
		        }else{
		        	getGGList2("2");
		        }
			}
		});
    }

	@Override
	public void onClick(View v) {
		// Each tab case colours its own count and label red_deep and the other three black,
		// records the tab's label, and reloads page 1 with that tab's state code.
		switch(v.getId()){
			case R.id.daifahuo:
				selectedStatus = "待发货";
				daifahuo_num.setTextColor(this.getResources().getColor(R.color.red_deep));
				daifukuan_num.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_num.setTextColor(this.getResources().getColor(R.color.black));
				daifahuo_text.setTextColor(this.getResources().getColor(R.color.red_deep));
				daifukuan_text.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_text.setTextColor(this.getResources().getColor(R.color.black));
				list.clear();
				page = 1;
				getGGList2("2");
				break;
			case R.id.daifukuan:
				selectedStatus = "待付款";
				daifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_num.setTextColor(this.getResources().getColor(R.color.red_deep));
				yifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_num.setTextColor(this.getResources().getColor(R.color.black));
				daifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_text.setTextColor(this.getResources().getColor(R.color.red_deep));
				yifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_text.setTextColor(this.getResources().getColor(R.color.black));
				list.clear();
				page = 1;
				getGGList2("1");
				break;
			case R.id.yifahuo:
				selectedStatus = "已发货";
				daifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_num.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_num.setTextColor(this.getResources().getColor(R.color.red_deep));
				tuikuanzhong_num.setTextColor(this.getResources().getColor(R.color.black));
				daifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_text.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_text.setTextColor(this.getResources().getColor(R.color.red_deep));
				tuikuanzhong_text.setTextColor(this.getResources().getColor(R.color.black));
				list.clear();
				page = 1;
				getGGList2("3");
				break;
			case R.id.tuikuanzhong:
				selectedStatus = "退款中";
				daifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_num.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_num.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_num.setTextColor(this.getResources().getColor(R.color.red_deep));
				daifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				daifukuan_text.setTextColor(this.getResources().getColor(R.color.black));
				yifahuo_text.setTextColor(this.getResources().getColor(R.color.black));
				tuikuanzhong_text.setTextColor(this.getResources().getColor(R.color.red_deep));
				list.clear();
				page = 1;
				getGGList2("4");
				break;
			default:
				break;
		}
	}
	
	public void initListern() {
    	xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				 // The code treats positions 0 and 1 as non-order rows, so the order at list index
				 // i sits at position i + 2. For example, tapping position 2 opens list.get(0).
				 if(position>1){
					 Intent intent = new Intent(getActivity(),SjzxOrderDetailActivity.class);
    				 Bundle bundle = new Bundle();
    				 // The detail screen receives the tab label along with the tapped OrderBean,
    				 // which is cast to Serializable for the bundle.
    				 bundle.putString("type", selectedStatus);
    				 bundle.putSerializable("orderBean", (Serializable) list.get(position-2));
    				 intent.putExtras(bundle);
    				 startActivity(intent);
             	 }
			}
		});
    }
	
	/**
	 * Shows the progress dialog, then posts shop_number (read from shared preferences), the state
	 * code and the current page to ORDER_LIST. On a good reply it updates all four tab counts and
	 * appends the parsed orders to list without clearing it, so the caller decides whether this is
	 * a fresh load or an append.
	 */
	private void getGGList2(String state){
		showProgressDialog();
			AjaxParams params = new AjaxParams();
			params.put("shop_number", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "shop_number"));
			params.put("state", state);
			params.put("page", page+"");
			System.out.println("params:" + params.toJson());
			FinalHttp finalHttp = new FinalHttp();
			// Timeout given in milliseconds: 50000 is 50 seconds.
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
					JSONObject jo;
					// A missing key makes getInt, getString or getJSONArray throw JSONException,
					// which skips the rest of this reply. Orders appended before the throw stay in
					// the list, and the steps after the catch still run.
					try {
						jo = new JSONObject(t.toString());
						// Only returnCode 8 is handled as a usable reply. Any other code shows the
						// empty view and a toast, and keeps the rows already loaded.
						if(jo.getInt("returnCode")==8){
							obligations = jo.getString("obligations");//待付款数量
				            back_orders = jo.getString("back_orders");//待发货数量 
				            delivered = jo.getString("delivered");//已发货数量 
				            refund = jo.getString("refund");//退款中数量
				            // The counts land on the tabs as back_orders on 待发货, obligations on
				            // 待付款, delivered on 已发货 and refund on 退款中.
				            daifahuo_num.setText(back_orders);
				            daifukuan_num.setText(obligations);
				            yifahuo_num.setText(delivered);
				            tuikuanzhong_num.setText(refund);
				            
							JSONArray array = jo.getJSONArray("resultList");
							// A non-empty page is appended. An empty page shows the placeholder
							// when nothing is loaded yet; otherwise it toasts 没有更多数据, which is
							// what a load-more past the last page produces.
							if(array.length()!=0){
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject gg = array.getJSONObject(i);
									
									List<OrderGoodsListBean> goodslist = new ArrayList<OrderGoodsListBean>();
									
									OrderBean hg = new OrderBean();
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
									hg.setExpress_charge(gg.getString("express_charge"));
									hg.setLogistics(gg.getString("logistics"));
									hg.setYundan_number(gg.getString("yundan_number"));
									hg.setPaytime(gg.getString("paytime"));
									hg.setExpress_type(gg.getString("express_type"));
									hg.setDiscount(gg.getString("discount"));
									hg.setTotalmoney(gg.getString("totalmoney"));
									hg.setCode(gg.getString("code"));
									hg.setPhone(gg.getString("phone"));

									hg.setIsshowing("1");

									// Each order carries its own goodsList. A fresh goods list is
									// built per order, so orders never share goods entries.
									JSONArray arr = gg.getJSONArray("goodsList");
									//店铺商品数据
									for (int j = 0; j < arr.length(); j++) {
										
										JSONObject g = arr.getJSONObject(j);
										
										OrderGoodsListBean og = new OrderGoodsListBean();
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
								
								// A page with orders clears the flag, so a later onResume reloads
								// even when this tab is not the visible one.
								SjzxOrderDuringFragmentActivity.isfirsttoin =false;
							}else {
								if(list.size() == 0){
									tv_empty.setVisibility(View.VISIBLE);
								} else if(array.length() == 0){
									MyToast.makeText(getActivity(), "没有更多数据", 1000).show();
								}
							}
						}else{
							tv_empty.setVisibility(View.VISIBLE);
							MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs after both a normal parse and a caught parse error, so the adapter sees
					// the appended rows and the dialog and footer are closed in both cases.
					adapter.notifyDataSetChanged();
					
					dismissProgressDialog();
					onLoad();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					onLoad();
					// The list view is hidden here, and it becomes visible again only when a later
					// load returns at least one order.
					tv_empty.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
					MyToast.makeText(getActivity(), "网络不给力!", 2000).show();
				}		
			});
	}

	private void onLoad() {
		// Both indicators are stopped, because a request may have been started by either
		// pull-to-refresh or load-more.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
	}
	
	@Override
	public CustomProgressDialog showProgressDialog() {
    	// The dialog is created and shown on first use and reused afterwards. On that first call
    	// the second check finds the dialog already showing and does nothing; on later calls only
    	// the second block runs, and it re-shows the hidden dialog.
    	if(m_ProgressDialog == null){
        	m_ProgressDialog = CustomProgressDialog.createDialog(getActivity());   
        	m_ProgressDialog.setMessage(getActivity().getString(R.string.hsc_progress));
    		m_ProgressDialog.setCanceledOnTouchOutside(false);
    		m_ProgressDialog.show(); 
    	}
    	
    	if(m_ProgressDialog != null && !m_ProgressDialog.isShowing()){
    		m_ProgressDialog.setMessage(getActivity().getString(R.string.hsc_progress));
    		m_ProgressDialog.setCanceledOnTouchOutside(false);
    		m_ProgressDialog.show(); 		
    	}
	    return m_ProgressDialog;
	}
	
	@Override
	public void dismissProgressDialog() {
		if(m_ProgressDialog != null){	
			// The dialog's animation is stopped before dismissing, whenever the dialog has one.
			if(m_ProgressDialog.animationDrawable != null){
				m_ProgressDialog.animationDrawable.stop();
			}
			m_ProgressDialog.dismiss();
		}
	}

	@Override
	public void onLoadMore() {
		// The tab is captured before the 2-second delay. If the user switches tabs or the fragment
		// detaches during the wait, the callback only closes the footer. This way a page of the
		// old status is never requested onto the new tab's list.
		final String status = selectedStatus;
		new Handler().postDelayed(new Runnable() {
            @Override  
            public void run() {
            	if (getActivity() == null || !status.equals(selectedStatus)) {
            		onLoad();
            		return;
            	}
            	//加载更多数据
            	page++;
            	if("待发货".equals(selectedStatus)){
					getGGList2("2");
		        }else if("待付款".equals(selectedStatus)){
		        	getGGList2("1");
		        }else if("已发货".equals(selectedStatus)){
		        	getGGList2("3");
		        }else if("退款中".equals(selectedStatus)){
		        	getGGList2("4");
		        }else{
		        	getGGList2("2");
		        }
            }  
        }, 2000); 
	}
	
}
