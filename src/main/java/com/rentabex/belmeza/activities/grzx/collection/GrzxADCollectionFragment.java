/*
 * Shows a paged list of the user's saved items and opens a detail screen for whichever row is
 * tapped. onCreateView builds the view once, then initView wires the list to an adapter over
 * mlist, initData posts page-numbered requests that append parsed rows to mlist, and
 * pull-to-refresh or load-more re-run initData after resetting or advancing page. A tap dispatches
 * on the row's type: "2" fetches an ad record and opens its detail screen, "3" fetches a
 * red-packet record and opens it, and "4" first checks a status endpoint (getYYYstate) and only
 * then fetches the red packet (getYYY). getYYYstate stores the status fields in instance fields
 * that getYYY later forwards as intent extras, so getYYY depends on that earlier call.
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
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.zq.YiyHBFragmentActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvDetailActivity;
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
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
 * 个人中心---收藏列表---广告
 */
public class GrzxADCollectionFragment extends FragmentBase implements XListView.IXListViewListener {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the first page is
     * requested only once per fragment instance.
     */
    private View view;
    private XListView xListView;
    private GrzxADCollectionAdapter adapter;
    private TextView tv_empty;
    /**
     * Backing list shared by reference with the adapter; rows are appended in place so the adapter
     * sees them after notifyDataSetChanged.
     */
    private List<CollectionBean> mlist = new ArrayList<CollectionBean>();
    private ZqSeeAdvNewList zhfSeeAdvList;
    private RedPacket rPacket;
    /**
     * One-based page sent to the list endpoint; onRefresh resets it to 1 and onLoadMore increments
     * it.
     */
    private int page = 1;
    /**
     * returnCode string from the last getYYYstate response, later forwarded by getYYY as the
     * "state" extra.
     */
    private String state;
    /**
     * Only the "7" branch of getYYYstate assigns open_type and lingqu_money; under any other code
     * they keep what an earlier call set, or null if none did.
     */
    private String open_type;
    private String lingqu_money;
    /**
     * Set on every getYYYstate response not in the "1"/"2" group, saved to SharedPreferences and
     * forwarded by getYYY.
     */
    private String renzheng_type;
    private HBGG cohb;

    /**
     * The fragment may be asked for its view again, for example when it returns from the back
     * stack; reusing the cached view keeps the loaded rows and avoids a second first-page request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // The base class supplies the outer view and appendMainBody adds this screen's layout
            // into it. initView has to run before initData and initLinstern because both use
            // xListView, tv_empty and adapter.
            view = super.onCreateView(inflater, container, savedInstanceState);
            appendMainBody(R.layout.collection_main);
            initView();
            initData();
            initLinstern();
        } else {
            // A view can have only one parent, so the cached view is detached from the container
            // it was last added to before it is returned again. Adding it back while still
            // attached would throw. Only this view is removed from that parent, and only when it
            // still has one.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        }
        return view;
    }

    /**
     * Looks up the list and empty-state views and turns on both pull gestures, with this fragment
     * as the listener for onRefresh and onLoadMore.
     */
    public void initView() {
        xListView = (XListView) view.findViewById(R.id.xListView);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        xListView.setPullLoadEnable(true);//设置xlistview滑动时，下方可以加载更多
        xListView.setPullRefreshEnable(true);//设置xlistview滑动时，上方可以刷新
        xListView.setXListViewListener(this);
        // The adapter receives the same mlist instance that initData fills; assigning a new list
        // to mlist would break that link.
        adapter = new GrzxADCollectionAdapter(mlist, getActivity());
        xListView.setAdapter(adapter);
    }

    /**
     * Registers the tap handler, which picks a request by the row's type string.
     */
    public void initLinstern() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mlist is indexed at position minus one, so the second list row (position 1) maps
                // to mlist.get(0); this assumes exactly one list row ahead of the data rows.
                String type = mlist.get(position - 1).getType();
                String zid = mlist.get(position - 1).getZid();
                // Since a row has a single type, at most one of these branches runs; rows with any
                // other type do nothing when tapped.
                if ("2".equals(type)) {
                    getGG(zid);
                }
                if ("3".equals(type)) {
                    getHb(zid);
                }
                if ("4".equals(type)) {
                    // Only type "4" rows carry only_number, because initData reads that key only
                    // for them.
                    getYYYstate(mlist.get(position - 1).getOnly_number(), zid);
                }
            }
        });
    }

    /**
     * Fetches one red-packet record by rps_id. On returnCode 8 it maps the response into an HBGG
     * and opens QHBActivity with it; any other code shows the server's returnMessage.
     */
    public void getHb(String id) {
        // Shown before the request is posted; it is dismissed after every onSuccess path,
        // including a JSONException, and in onFailure.
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id"));
        params.put("rps_id", id);
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        // Timeout of 50000 ms, i.e. 50 seconds, used by every request in this fragment.
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_ONE_RED, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                System.out.println("type == 3:" + response);
                try {
                    JSONObject gg = new JSONObject(response.toString());
                    // getInt and getString throw JSONException for a missing key, so one absent
                    // field skips the whole mapping and no screen opens; the catch only logs it.
                    if (gg.getInt("returnCode") == 8) {
                        cohb = new HBGG();
                        cohb.setTitle(gg.getString("title_1"));
                        cohb.setUrl_1(gg.getString("title_url_1"));
                        // The id is read as a long and concatenated with an empty string to store
                        // it as text; a non-numeric id throws and lands in the catch.
                        cohb.setId(gg.getLong("id") + "");
                        cohb.setShopname(gg.getString("shop_name"));
                        cohb.setPubtime(gg.getString("publish_time"));
                        cohb.setOnlynumber(gg.getString("only_number"));
                        cohb.setContent(gg.getString("title_2"));
                        cohb.setUrl_2(gg.getString("title_url_2"));
                        cohb.setUrl_3(gg.getString("title_url_3"));
                        cohb.setDomain(gg.getString("domain"));
                        cohb.setUrl(gg.getString("url"));
                        cohb.setHas(gg.getString("has"));
                        cohb.setShare_url(gg.getString("share_url"));
                        Intent intent = new Intent(getActivity(), QHBActivity.class);
                        Bundle bundle = new Bundle();
                        // The bean travels as a Serializable extra under "hbBean", the key
                        // QHBActivity must read it back with.
                        bundle.putSerializable("hbBean", cohb);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), gg.getString("returnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getActivity(), " ", 2000).show();
            }
        });
    }

    /**
     * Fetches one ad record by ad_id, maps it into a ZqSeeAdvNewList and opens ZQAdvDetailActivity
     * on returnCode 8, otherwise shows returnMessage. Progress handling matches getHb.
     */
    public void getGG(String id) {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id"));
        params.put("ad_id", id);
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_ONE_AD, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                System.out.println("type == 2" + response);
                try {
                    JSONObject gg = new JSONObject(response.toString());
                    if (gg.getInt("returnCode") == 8) {
                        zhfSeeAdvList = new ZqSeeAdvNewList();
                        // Response keys are renamed on the way in, for example begin_time goes to
                        // setLogtime, shengyu_money to setLeftnum and url_1 to setSmallpic; url_2
                        // to url_4 fill the three large-picture fields.
                        zhfSeeAdvList.setGgid(gg.getString("id"));
                        zhfSeeAdvList.setMoney1(gg.getString("lingqu_money"));
                        zhfSeeAdvList.setLogtime(gg.getString("begin_time"));
                        zhfSeeAdvList.setTitle1(gg.getString("content_1"));
                        zhfSeeAdvList.setTitle2(gg.getString("content_2"));
                        zhfSeeAdvList.setTitle3(gg.getString("content_3"));
                        zhfSeeAdvList.setTitle4(gg.getString("content_4"));
                        zhfSeeAdvList.setLeftnum(gg.getString("shengyu_money"));
                        zhfSeeAdvList.setSmallpic(gg.getString("url_1"));
                        zhfSeeAdvList.setInfo(gg.getString("shop_name"));
                        zhfSeeAdvList.setLargepic1(gg.getString("url_2"));
                        zhfSeeAdvList.setLargepic2(gg.getString("url_3"));
                        zhfSeeAdvList.setLargepic3(gg.getString("url_4"));
                        zhfSeeAdvList.setDomain(gg.getString("domain"));
                        zhfSeeAdvList.setUrl(gg.getString("url"));
                        zhfSeeAdvList.setHas(gg.getString("has"));
                        zhfSeeAdvList.setBrowse(gg.getString("browse"));
                        zhfSeeAdvList.setShare_url(gg.getString("share_url"));
                        zhfSeeAdvList.setAd_type(gg.getString("ad_type"));
                        zhfSeeAdvList.setTask_url(gg.getString("task_url"));
                        Intent intent = new Intent(getActivity(), ZQAdvDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Passed under the key "zhfList".
                        bundle.putSerializable("zhfList", zhfSeeAdvList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), gg.getString("returnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getActivity(), " ", 2000).show();
            }
        });
    }

    /**
     * 判断有没有认证信息
     */
    public void getYYYstate(String only_number, final String id) {
        String user_id = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id");
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("only_number", only_number);
        ajaxParams.put("user_id", user_id);
        System.out.println("params:" + ajaxParams.toJson().toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_YIY_HB_STATE, ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // Unlike the other requests, the dialog is shown from onStart rather than before
                // post.
                showProgressDialog();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                System.out.println("type = 4：" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // returnCode is read as a string here and compared with string literals,
                    // unlike the getInt checks elsewhere.
                    state = jsonObject.getString("returnCode");
                    // Codes "1" and "2" end the flow with the server's message; every other code
                    // continues to getYYY. For example "4" sets renzheng_type to "1", writes it to
                    // SharedPreferences and then calls getYYY(id).
                    if ("1".equals(state) || "2".equals(state)) {
                        dismissProgressDialog();
                        Toast.makeText(getActivity(), jsonObject.getString("returnMessage"), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("7".equals(state)) {
                            renzheng_type = "1";
                            open_type = jsonObject.getString("open_type");
                            lingqu_money = jsonObject.getString("lingqu_money");
                        } else if ("4".equals(state)) {
                            renzheng_type = "1";
                        } else {
                            // For any code other than "1", "2", "4" or "7" the response must
                            // contain renzheng_type, or the JSONException path runs and getYYY is
                            // not called.
                            renzheng_type = jsonObject.getString("renzheng_type");
                        }
                        // Persisted before the second request so the value is available to other
                        // screens as well as to the extra below.
                        SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "renzheng_type", renzheng_type);
                        getYYY(id);
                    }
                } catch (JSONException e) {
                    // The dialog is not dismissed on the path that calls getYYY; getYYY shows it
                    // again and its own callbacks dismiss it.
                    dismissProgressDialog();
                    MyToast.makeText(getActivity(), "网络不给力 !", 2000).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getActivity(), "网络不给力 !", 2000).show();
            }
        });
    }


    /**
     * Second request for a type "4" row: same endpoint as getHb, but the response is mapped into a
     * RedPacket and YiyHBFragmentActivity is opened with the status fields that getYYYstate
     * stored.
     */
    public void getYYY(String id) {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id"));
        params.put("rps_id", id);
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_ONE_RED, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                System.out.println("success:" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("returnCode") == 8) {
                        rPacket = new RedPacket();
                        rPacket.setmSmallpic(object.getString("title_url_1"));
                        rPacket.setShop_name(object.getString("shop_name"));
                        // The rezheng_number key fills setmRobsum; keys are used as the server
                        // sends them.
                        rPacket.setmRobsum(object.getString("rezheng_number"));
                        rPacket.setmTitle(object.getString("title_1"));
                        rPacket.setmBegintime(object.getString("begin_time"));
                        rPacket.setOnly_number(object.getString("only_number"));
                        rPacket.setUser_id(object.getString("user_id"));
                        rPacket.setTitle_2(object.getString("title_2"));
                        rPacket.setTitle_3(object.getString("title_3"));
                        rPacket.setTitle_4(object.getString("title_4"));
                        rPacket.setTitle_url_2(object.getString("title_url_2"));
                        rPacket.setTitle_url_3(object.getString("title_url_3"));
                        rPacket.setTitle_url_4(object.getString("title_url_4"));
                        rPacket.setDomain(object.getString("domain"));
                        rPacket.setCreat_time(object.getString("creat_time"));
                        rPacket.setUrl(object.getString("url"));
                        rPacket.setHas(object.getString("has"));
                        rPacket.setShare_url(object.getString("share_url"));

                        Intent intent = new Intent(getActivity(), YiyHBFragmentActivity.class);
                        // These four extras come from fields rather than the response, so they
                        // reflect the getYYYstate call that ran just before this one.
                        intent.putExtra("state", state);
                        intent.putExtra("open_type", open_type);
                        intent.putExtra("lingqu_money", lingqu_money);
                        Bundle bundle = new Bundle();
                        intent.putExtra("renzheng_type", renzheng_type);
                        bundle.putSerializable("redpacket", rPacket);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), object.getString("returnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                dismissProgressDialog();
                MyToast.makeText(getActivity(), " ", 2000).show();
            }
        });
    }

    /**
     * Loads one page of saved items for the current page value, always with type "2". Parsed rows
     * are appended to mlist, never replacing it, which is why onRefresh clears the list first.
     */
    public void initData() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id"));
        params.put("page", page + "");
        params.put("type", "2");
        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GRZX_COLLECTION_LIST, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                System.out.println("success:" + response);
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    if (jo.getInt("returnCode") == 8) {
                        JSONArray array = jo.getJSONArray("resultList");
                        // Example: page 1 returns 10 entries, so mlist holds 10; onLoadMore then
                        // requests page 2 and an empty array shows the no-more-data toast while
                        // mlist stays at 10. page is not rolled back, so another pull asks for
                        // page 3.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject gg = array.getJSONObject(i);
                                CollectionBean hg = new CollectionBean();
                                hg.setSmall_image(gg.getString("small_image"));
                                hg.setTitle(gg.getString("title"));
                                hg.setCreatetime(gg.getString("createtime"));
                                hg.setZid(gg.getString("zid"));
                                hg.setType(gg.getString("type"));
                                if("4".equals(hg.getType())){
                                    // only_number is read only for type "4" because only those
                                    // rows use it on tap.
                                    hg.setOnly_number(gg.getString("only_number"));
                                }
                                mlist.add(hg);
                            }
                        } else {
                            // With an empty array and no rows so far, the list is hidden and the
                            // empty label shown instead.
                            if (mlist.size() == 0) {
                                tv_empty.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                                MyToast.makeText(getActivity(), "没有数据", 1000).show();
                            } else {
                                if (array.length() == 0) {
                                    MyToast.makeText(getActivity(), "没有更多数据", 1000).show();
                                }
                            }
                        }
                    } else {
                        // Any returnCode other than 8 switches to the empty label even if earlier
                        // pages had already filled mlist.
                        tv_empty.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
                    }
                    // Called after both branches so the adapter redraws whatever mlist now holds.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
                // Runs whether or not parsing failed, so the pull indicators always stop after a
                // response.
                onLoad();
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                dismissProgressDialog();
                onLoad();
                tv_empty.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
                // On a network failure the empty label replaces the list, whatever rows were
                // loaded before.
                MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
            }
        });
    }

    /**
     * Stops both the refresh header and the load-more footer, whichever one started the request,
     * and sets the header's last-refresh label text.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The Handler binds to the calling thread's Looper, so the delayed work runs on that
        // thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared only once the delay ends, so old rows stay on screen during
                // the wait; page returns to 1 so initData fetches the first page again.
                mlist.clear();
                page = 1;
                initData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is advanced before the request, so initData asks for the next page and
                // appends its rows after the ones already in mlist.
                page++;
                initData();
            }
        }, 2000);
    }
}
