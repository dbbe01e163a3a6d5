/*
 * Loads the user's collected coupons page by page from the server into a pull-to-refresh list,
 * with the adapter reading the same mlist this fragment fills. initData posts the stored user id,
 * the current page and a type value, then parses each resultList entry into a CollectionBean and
 * appends it. onRefresh clears the list and restarts at page 1, and onLoadMore advances the page.
 * A failed request steps the page back so the same page is asked for again. Tapping a row opens
 * its url in WebViewActivity.
 */
package com.rentabex.belmeza.activities.grzx.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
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

/**
 * 收藏的优惠券
 * */
public class GrzxDiscountCollectionFragment extends FragmentBase implements
		XListView.IXListViewListener {

	/**
	 * Kept across onCreateView calls, so the list and loaded data survive the activity's replace
	 * transactions swapping this fragment out and back in.
	 */
	private View view;

	private XListView xListView;

	private GrzxDiscountCollectionAdapter adapter;

	private List<CollectionBean> mlist = new ArrayList<CollectionBean>();

	private TextView tv_empty;

	/**
	 * Page sent with each request, starting at 1. onRefresh resets it, onLoadMore raises it and
	 * onFailure lowers it again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			// initView looks views up inside this view, so it must follow appendMainBody. initData
			// in turn needs the adapter and list that initView sets up.
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.collection_main);
			initView();
			initData();
			initLinstern();
		} else {

			// A cached view may still belong to its old container. Removing it from that parent lets
			// the view be returned and added to the new container.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	public void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		adapter = new GrzxDiscountCollectionAdapter(mlist, getActivity());
		xListView.setAdapter(adapter);
	}

	public void initLinstern() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				// List positions run one ahead of mlist: position 1 reads mlist.get(0).
				intent.putExtra("url", mlist.get(position-1).getUrl());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName, "user_id"));
		params.put("page", page + "");
		params.put("type", 5 + "");
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is in milliseconds, so 50000 allows 50 seconds.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GRZX_COLLECTION_LIST, params,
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
							JSONObject jsonObject = new JSONObject(t
									.toString());

							// Only returnCode 8 is handled as data. Any other code hides the list,
							// even one that already holds earlier pages.
							if (jsonObject.getInt("returnCode") == 8) {

								JSONArray array = jsonObject
										.getJSONArray("resultList");
								// Entries are appended, not replaced, so load-more pages
								// accumulate below earlier ones.
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										CollectionBean bean = new CollectionBean();
										bean.setSmall_image(jsonObject2
												.getString("small_image"));
										bean.setTitle(jsonObject2
												.getString("title"));
										bean.setJian_money(jsonObject2
												.getString("jian_money"));
										bean.setMan_money(jsonObject2
												.getString("man_money"));
										bean.setShop_name(jsonObject2
												.getString("shop_name"));
										bean.setUrl(jsonObject2
												.getString("url"));
										
										mlist.add(bean);
									}
								} else {
									// An empty page with an empty list means nothing is collected,
									// so the empty view is shown. An empty page after earlier
									// pages only reports that no more data exists.
									if (mlist.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(getActivity(), "没有数据",
												1000).show();
									} else if (array.length() == 0) {
										MyToast.makeText(getActivity(),
												"没有更多数据", 1000).show();
									}
								}

							} else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getActivity(),
										"数据加载失败", 2000)
										.show();
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dismissProgressDialog();
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						onLoad();
						if (mlist.size() == 0) {
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						}
						// Undoes the increment from onLoadMore so the next pull retries the same
						// page. For example, a failed page 3 leaves page at 2, and the next
						// load-more asks for 3 again. Page never drops below 1.
						if (page > 1) {
							page = page - 1;
						}
						MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
					}
				});
	}

	/**
	 * Stops both the header and footer animations, since a single call here ends a request started
	 * by either pull.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2 s delay the list is cleared and page 1 is requested. onLoad runs when the
		// response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				initData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a 2 s delay, requests the next page; its items are appended to mlist in onSuccess.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page + 1;
				initData();
			}
		}, 2000);
	}

}
