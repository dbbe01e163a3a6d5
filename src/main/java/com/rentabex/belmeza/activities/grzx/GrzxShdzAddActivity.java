/*
 * Creates a new delivery address or edits an existing one, choosing the mode from the "type"
 * intent extra. "1" means add; any other value reads the edit extras that GrzxShdzAdapter sends.
 * onCreate must read those extras before initView runs, because initView prefills the fields from
 * them, and initListern then wires the default toggle and submit button. Submit checks the three
 * inputs in turn and posts through tjAdd for a new address or gxAdd with the stored ID, closing
 * the screen when the return code is "8".
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 */

public class GrzxShdzAddActivity extends ActivityFrame {

    private LinearLayout top_left;
    private ContainsEmojiEditText grzx_shdz_name_edt;
    private ContainsEmojiEditText grzx_shdz_phone_edt;
    private ContainsEmojiEditText grzx_shdz_address_edt;
    private LinearLayout grzx_shdz_moren_ll;
    private ImageView grzx_shdz_moren_iv;
    private TextView grzx_shdz_moren_tv;
    private Button grzx_shdz_add_btn;

    private String type;// 1 添加 2 编辑
    /**
     * These start empty for add mode. In edit mode onCreate replaces them with the intent extras,
     * and submit overwrites them with the typed text.
     */
    private String name = "";
    private String phone = "";
    private String address = "";
    private String ID = "";
    /**
     * Starting at "2" means a new address is not the default unless the user toggles it. Edit mode
     * overwrites this with morentype.
     */
    private String moren = "2";// 1 默认 2 不默认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_shdz_add);
        appendTopBody(R.layout.activity_default_top_white);

        // Any value other than "1", including a missing extra, takes the edit branch and reads the
        // extras.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setTopBarTitle("添加新地址");
        } else {
            setTopBarTitle("编辑地址");
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            address = getIntent().getStringExtra("address");
            moren = getIntent().getStringExtra("morentype");
            ID = getIntent().getStringExtra("id");
        }

        initView();
        initListern();
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        grzx_shdz_name_edt =
                        (ContainsEmojiEditText) findViewById(R.id.grzx_shdz_name_edt);
        grzx_shdz_phone_edt =
                        (ContainsEmojiEditText) findViewById(R.id.grzx_shdz_phone_edt);
        grzx_shdz_address_edt =
                        (ContainsEmojiEditText) findViewById(R.id.grzx_shdz_address_edt);
        grzx_shdz_moren_ll =
                        (LinearLayout) findViewById(R.id.grzx_shdz_moren_ll);
        grzx_shdz_moren_iv =
                        (ImageView) findViewById(R.id.grzx_shdz_moren_iv);
        grzx_shdz_moren_tv =
                        (TextView) findViewById(R.id.grzx_shdz_moren_tv);
        // Focus is given to the label, so the label and not an edit field holds the first focus.
        grzx_shdz_moren_tv.setFocusable(true);
        grzx_shdz_moren_tv.requestFocus();

        grzx_shdz_add_btn =
                        (Button) findViewById(R.id.grzx_shdz_add_btn);

        if ("2".equals(type)) {
            grzx_shdz_name_edt.setText(name);
            grzx_shdz_phone_edt.setText(phone);
            grzx_shdz_address_edt.setText(address);

            // Only the default case changes the views. Otherwise they are left as inflated.
            if ("1".equals(moren)) {
                grzx_shdz_moren_iv
                                .setBackgroundResource(R.drawable.img_select_dxyx);
                grzx_shdz_moren_tv.setText("默认地址");
                grzx_shdz_moren_tv.setTextColor(getResources().getColor(
                                R.color.yellow_pressed));
            }
        }
    }

    public void initListern() {
        grzx_shdz_moren_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips moren and swaps the image. Starting at "2", one tap sets "1" and
                // a second sets "2" again. Any value other than "2", including null from a missing
                // morentype extra, becomes "2".
                if ("2".equals(moren)) {
                    moren = "1";
                    grzx_shdz_moren_iv
                                    .setBackgroundResource(R.drawable.img_select_dxyx);
                } else {
                    moren = "2";
                    grzx_shdz_moren_iv
                                    .setBackgroundResource(R.drawable.img_select_dx);
                }
            }
        });

        grzx_shdz_add_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order (name, phone, address) and stop at the first failure, so
                // only one message shows. The values are stored in the fields because tjAdd and
                // gxAdd read them from there.
                name = grzx_shdz_name_edt.getText().toString();
                if ("".equals(name)) {
                    showMsg("请输入收货人姓名");
                    return;
                }

                phone = grzx_shdz_phone_edt.getText().toString();
                if ("".equals(phone)) {
                    showMsg("请输入收货人联系电话");
                    return;
                } else if (phone.length() != 11) {
                    showMsg("请输入正确的电话号码");
                    return;
                }

                address = grzx_shdz_address_edt.getText().toString();
                if ("".equals(address)) {
                    showMsg("请输入收货地址");
                    return;
                }

                // Edit mode posts an update for the stored ID; any other mode adds a new address.
                if ("2".equals(type)) {
                    gxAdd();
                } else {
                    tjAdd();
                }

            }
        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back area closes the screen without sending anything.
                finish();
            }
        });
    }

    /**
     * 
     * 添加收货地址
     */
    public void tjAdd() {
        String user_id =
                        SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,
                                        "user_id");
        AjaxParams params = new AjaxParams();
        params.put("user_id", user_id);
        params.put("user_name", name);
        params.put("user_phone", phone);
        params.put("address", address);
        // The new address is sent with the toggled moren flag as its type, so it can be created as
        // the default directly.
        params.put("type", moren);

        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50 * 1000);
        fl.post(FlowConsts.YYW_TJ_ADDRESS, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgressDialog();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");

                    // A code other than "8" shows the server's message and keeps the form open
                    // with its values. Only "8" reaches the success message and finish().
                    if (!"8".equals(returnCode)) {
                        showMsg(returnMessage);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A reply that cannot be parsed shows the add-failed message and leaves the
                    // screen open.
                    showMsg("添加失败");
                    return;
                }
                showMsg("添加成功");
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                // On a connection failure the entered values stay on screen, so the user can
                // submit again.
                Toast.makeText(GrzxShdzAddActivity.this, "服务器连接失败", 0).show();
            }
        });
    }

    /**
     * 
     * 更新收货地址
     */
    public void gxAdd() {
        AjaxParams params = new AjaxParams();
        params.put("id", ID);
        params.put("user_id",
                        SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,
                                        "user_id"));
        params.put("user_name", name);
        params.put("user_phone", phone);
        params.put("address", address);
        // Unlike the adapter's gxAdd, type here is the user's toggle, so the submitted flag can be
        // "1" or "2".
        params.put("type", moren);

        FinalHttp fl = new FinalHttp();
        fl.configTimeout(50 * 1000);
        fl.post(FlowConsts.YYW_GX_ADDRESS, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgressDialog();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");

                    // A "8" reply shows the update message and closes the screen. Other codes show
                    // the server's message in a toast and keep the form open.
                    if ("8".equals(returnCode)) {
                        showMsg("更新成功");
                        finish();
                    } else {
                        Toast.makeText(GrzxShdzAddActivity.this, returnMessage, 0).show();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed shows the update-failed message, and the
                    // screen stays open.
                    e.printStackTrace();
                    showMsg("更新失败");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                Toast.makeText(GrzxShdzAddActivity.this, "服务器连接失败", 0).show();
            }
        });
    }

}
