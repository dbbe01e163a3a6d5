/*
 * Edits one profile field chosen by the "tag" extra: "sex" shows the radio group, "nl" a
 * number-only edit box, and any other value, null included, the name box. Each view is prefilled
 * from SharepreferenceUtil under "sex", "avg" or "username". On save, the input is checked and
 * update posts the user id and new value encrypted to YYW_XG_GRZL. Only a success reply writes the
 * value back to preferences and returns to the caller.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改：姓名、性别或年龄，由 "tag" 决定（"name"、"sex"、"nl"）。
 * 保存成功后以 GrzxActivity.GRZX_GRXX 和 hasUpdate=true 返回。
 */
public class GrzxGrxxActivity extends ActivityFrame {
    private LinearLayout top_left;
    private EditText grxx_edt;
    private RadioGroup grxx_sex_rg;
    private RadioButton grxx_sex_man, grxx_sex_woman;
    private Button grxx_save_btn;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_grxx_main);
        appendTopBody(R.layout.activity_top_text);
        // Read before initView and initListener, which both branch on it.
        tag = getIntent().getStringExtra("tag");
        initView();
        initListener();
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        grxx_edt = (EditText) findViewById(R.id.grxx_edt);
        grxx_sex_rg = (RadioGroup) findViewById(R.id.grxx_sex_rg);
        grxx_sex_man = (RadioButton) findViewById(R.id.grxx_sex_man);
        grxx_sex_woman = (RadioButton) findViewById(R.id.grxx_sex_woman);
        grxx_save_btn = (Button) findViewById(R.id.grxx_save_btn);

        if ("sex".equals(tag)) {
            setTopBarTitle("修改性别");
            grxx_edt.setVisibility(View.GONE);
            grxx_sex_rg.setVisibility(View.VISIBLE);
            String sex = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "sex", "");
            // A stored value other than "女" or "男" leaves both buttons unchecked, and saving is
            // then refused with "请选择性别".
            if ("女".equals(sex)) {
                grxx_sex_woman.setChecked(true);
            } else if ("男".equals(sex)) {
                grxx_sex_man.setChecked(true);
            }
        } else if ("nl".equals(tag)) {
            setTopBarTitle("修改年龄");
            grxx_sex_rg.setVisibility(View.GONE);
            // The number input type only limits the keyboard; no range is checked, and the trimmed
            // text is sent as typed.
            grxx_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            grxx_edt.setHint("请输入年龄");
            // Age is read from the key "avg", the same key that update writes on success.
            grxx_edt.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "avg", ""));
        } else {
            setTopBarTitle("修改姓名");
            grxx_sex_rg.setVisibility(View.GONE);
            grxx_edt.setHint("请输入姓名");
            grxx_edt.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "username", ""));
        }
    }

    public void initListener() {
        grxx_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("sex".equals(tag)) {
                    if (grxx_sex_man.isChecked()) {
                        update("sex", "男");
                    } else if (grxx_sex_woman.isChecked()) {
                        update("sex", "女");
                    } else {
                        showMsg("请选择性别");
                    }
                } else if ("nl".equals(tag)) {
                    // Trimmed, so input made only of spaces counts as empty and is refused.
                    String avg = grxx_edt.getText().toString().trim();
                    if (TextUtils.isEmpty(avg)) {
                        showMsg("请输入年龄");
                    } else {
                        update("avg", avg);
                    }
                } else {
                    String username = grxx_edt.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        showMsg("请输入姓名");
                    } else {
                        update("username", username);
                    }
                }
            }
        });
    }

    /**
     * 修改个人资料：id 和所改字段加密后放在 requestmessage 里提交
     */
    private void update(final String key, final String value) {
        // The plain params carry "id" from preferences plus the one edited pair, for example key
        // "sex" with value "男". Their toJson output is AES-encrypted with FlowConsts.AESKey and
        // sent as the single field requestmessage.
        AjaxParams params = new AjaxParams();
        params.put("id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
        params.put(key, value);
        AjaxParams params2 = new AjaxParams();
        try {
            params2.put("requestmessage", AESEncoding.Encrypt(params.toJson(), FlowConsts.AESKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        // A new client is created on each call, with a 50000 ms timeout.
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_XG_GRZL, params2, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens when the request starts, and both success and failure close it
                // first.
                showProgressDialog(R.string.hsc_progress);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");
                    // Only returnCode "8" counts as success. The new value is then saved locally
                    // under the same key, so the next visit prefills it, and the caller receives
                    // hasUpdate=true.
                    if ("8".equals(returnCode)) {
                        SharepreferenceUtil.write(GrzxGrxxActivity.this,
                                SharepreferenceUtil.fileName, key, value);
                        Intent intent = new Intent();
                        intent.putExtra("hasUpdate", true);
                        // GrzxActivity.GRZX_GRXX is passed as the result code instead of
                        // RESULT_OK, so the caller has to match on that value.
                        setResult(GrzxActivity.GRZX_GRXX, intent);
                        showMsg("修改成功");
                        // The toast is shown before finish and stays visible after the screen
                        // closes.
                        finish();
                    } else {
                        // Any other code shows the server's returnMessage and keeps the screen
                        // open for another attempt.
                        Toast.makeText(GrzxGrxxActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GrzxGrxxActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                Toast.makeText(GrzxGrxxActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the slide-out replaces the default closing
                // transition.
                overridePendingTransition(0, R.anim.push_left_out);
            }
        });
    }
}
