/*
 * Shows the addresses saved for the stored user_id. The list is reloaded on every onResume: the
 * list is cleared first and cxAddr then fills it from the server, so entries added on
 * GrzxShdzAddActivity appear on return. When the screen is opened with type "webview", tapping a
 * row marks it as chosen and writes its id, name, phone and address into shared preferences under
 * the shdz_webview_* keys. Leaving by the back key or the top-left area without having tapped a
 * row resets those four keys to "". In any other mode a tap does nothing and exit touches no
 * preferences.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.GrzxShdzBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.jazzylistview.XListViewShdz;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrzxShdzActivity extends ActivityFrame implements
        XListViewShdz.IXListViewListener {
    private Button grzx_shdz_add_btn;
    private View view;
    private LinearLayout top_left;
    private int page = 1;
    private XListViewShdz shdz_list;
    private GrzxShdzAdapter adapter;
    /**
     * The adapter holds this same list instance, so each clear or add must be followed by
     * notifyDataSetChanged before the view reflects it.
     */
    private List<GrzxShdzBean> shdzList = new ArrayList<GrzxShdzBean>();

    private TextView tv_empty;
    /**
     * Becomes true on the first row tap in webview mode; it decides whether exiting keeps or
     * clears the chosen address in preferences.
     */
    private boolean isclick = false;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_shdz_list);
        appendTopBody(R.layout.activity_default_top_white);
        // The extra may be absent and type then becomes null; every check is written as
        // "webview".equals(type), so null behaves like any non-webview mode.
        type = getIntent().getStringExtra("type");
        setTopBarTitle("收货地址管理");
        initView();
        initListern();
        setTopBarListenter();
    }

    public void initView() {
        shdz_list = (XListViewShdz) findViewById(R.id.shdz_list);
        adapter = new GrzxShdzAdapter(this, shdzList);
        shdz_list.setAdapter(adapter);
        shdz_list.setPullLoadEnable(true);// 加载
        shdz_list.setPullRefreshEnable(false);// 不刷新
        shdz_list.setXListViewListener(this);// 加载更多监听
        top_left = (LinearLayout) findViewById(R.id.top_left);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        grzx_shdz_add_btn = (Button) findViewById(R.id.grzx_shdz_add_btn);
    }

    public void initListern() {
        shdz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row selection applies only in webview mode.
                if ("webview".equals(type)) {
                    isclick = true;
                    // Every row is reset to "1" and only the tapped row gets "2", so at most one
                    // row is marked as chosen.
                    for (int i = 0; i < shdzList.size(); i++) {
                        shdzList.get(i).setClick("1");
                    }
                    // List position p maps to shdzList index p - 1; for example, position 1
                    // selects the first address.
                    shdzList.get(position - 1).setClick("2");
                    adapter.notifyDataSetChanged();

                    // The four keys are overwritten on every tap, so the last tapped row is what
                    // stays in preferences.
                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName,
                            "shdz_webview_address_id",
                            shdzList.get(position - 1).getId());

                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName, "shdz_webview_name",
                            shdzList.get(position - 1).getUser_name());

                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName, "shdz_webview_phone",
                            shdzList.get(position - 1).getUser_phone());
                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName, "shdz_webview_address",
                            shdzList.get(position - 1).getAddress());
                }
            }
        });
        grzx_shdz_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrzxShdzActivity.this, GrzxShdzAddActivity.class);
                // The add screen is opened with type "1"; no result is awaited, because onResume
                // reloads the list when this screen returns.
                intent.putExtra("type", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in_100_0,
                        R.anim.push_no_out);
            }
        });

    }

    // 查询收货地址列表
    private void cxAddr() {
        // The request is keyed only by the user_id saved in preferences.
        String id = SharepreferenceUtil.readString(this,
                SharepreferenceUtil.fileName, "user_id");
        AjaxParams params = new AjaxParams();
        params.put("user_id", id);
        System.out.println("user_id：" + id);
        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50000);
        fl.post(FlowConsts.YYW_CX_ADDRESS_LIST, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.hsc_progress);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("addr success:" + t.toString());
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject
                            .getString("returnMessage");
                    // On a non-"8" code only a toast appears, so the list stays as cleared by
                    // onResume.
                    if (!"8".equals(returnCode)) {
                        Toast.makeText(GrzxShdzActivity.this, returnMessage,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray resultList = jsonObject
                                .getJSONArray("resultList");
                        // An empty array hides the list and shows tv_empty; a non-empty one does
                        // the opposite.
                        if (resultList.length() > 0) {
                            for (int i = 0; i < resultList.length(); i++) {
                                GrzxShdzBean shdzBean = new GrzxShdzBean();
                                JSONObject object = resultList.getJSONObject(i);
                                // getString throws if any of these six keys is missing, which ends
                                // parsing and jumps to the catch block.
                                shdzBean.setId(object.getString("id"));
                                shdzBean.setUser_id(object.getString("user_id"));
                                shdzBean.setUser_name(object
                                        .getString("user_name"));
                                shdzBean.setUser_phone(object
                                        .getString("user_phone"));
                                shdzBean.setAddress(object.getString("address"));
                                shdzBean.setType(object.getString("type"));
                                // Every freshly loaded row starts unselected ("1"), including
                                // after a reload in webview mode.
                                shdzBean.setClick("1");
                                // Rows are appended, not replaced; duplicates are avoided only
                                // because onResume clears the list before each load.
                                shdzList.add(shdzBean);
                            }
                            adapter.notifyDataSetChanged();
                            tv_empty.setVisibility(View.GONE);
                            shdz_list.setVisibility(View.VISIBLE);
                        } else {
                            shdz_list.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Rows parsed before the failing one stay in shdzList, but
                    // notifyDataSetChanged is not called on this path.
                    e.printStackTrace();
                    Toast.makeText(GrzxShdzActivity.this, "服务器异常",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                Toast.makeText(GrzxShdzActivity.this, "服务器连接失败",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys are cleared only when nothing was tapped during this visit; a chosen
                // address survives the exit.
                if ("webview".equals(type) && !isclick) {
                    SharepreferenceUtil
                            .write(GrzxShdzActivity.this,
                                    SharepreferenceUtil.fileName,
                                    "shdz_webview_address_id", "");

                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName, "shdz_webview_name",
                            "");

                    SharepreferenceUtil.write(GrzxShdzActivity.this,
                            SharepreferenceUtil.fileName, "shdz_webview_phone",
                            "");
                    SharepreferenceUtil
                            .write(GrzxShdzActivity.this,
                                    SharepreferenceUtil.fileName,
                                    "shdz_webview_address", "");
                }
                GrzxShdzActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; auto-repeat events from a held key fall
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {// 点击后退按钮

            // Same clearing rule as the top-left handler, so both exits leave preferences in the
            // same state.
            if ("webview".equals(type) && !isclick) {
                SharepreferenceUtil.write(GrzxShdzActivity.this,
                        SharepreferenceUtil.fileName,
                        "shdz_webview_address_id", "");

                SharepreferenceUtil.write(GrzxShdzActivity.this,
                        SharepreferenceUtil.fileName, "shdz_webview_name", "");

                SharepreferenceUtil.write(GrzxShdzActivity.this,
                        SharepreferenceUtil.fileName, "shdz_webview_phone", "");
                SharepreferenceUtil.write(GrzxShdzActivity.this,
                        SharepreferenceUtil.fileName, "shdz_webview_address", "");
            }
            this.finish();
            // Returning true consumes the key, so the default back handling does not run a second
            // time.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty the list and refresh the adapter before the request, so old rows are not shown
        // while the reload is in progress.
        shdzList.clear();
        adapter.notifyDataSetChanged();
        cxAddr();
    }

}
