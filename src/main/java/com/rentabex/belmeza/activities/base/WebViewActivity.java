/*
 * Builds the frame with a back-aware top bar, enables JavaScript and DOM storage, registers the
 * bridge as "android", and loads the page that pageUrl picks. The bridge drives the screen through
 * mHandler. Message 5 opens the gallery. onActivityResult then uploads the chosen file with
 * FinalHttp and hands the returned address back to the page through a javascript: URL. The same
 * progress dialog covers both page loading and the upload.
 */
package com.rentabex.belmeza.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.constant.WebviewUrls;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.LoginUtil;
import com.rentabex.belmeza.util.PhotoUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.File;

/**
 * Shows the page given by the "url" extra (or, when it is empty, the in-app page of the "type"
 * extra) under the "title" extra, with JavaScriptObject as the page's bridge.
 */
public class WebViewActivity extends ActivityFrame {

    /**
     * Request code for the gallery pick started by message 5; onActivityResult ignores every other
     * code.
     */
    private static final int GALLERY_REQUEST_CODE = 5;

    private WebView webview;

    /** The bridge's messages: 1 title, 2 loading, 3 loaded, 4 share, 5 a picture for the page. */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the no-argument constructor while the activity is
            // constructed, so handleMessage runs on the main thread and may touch views. A message
            // whose what is not 1 to 5 is ignored.
            Bundle data = msg.getData();
            switch (msg.what) {
            case 1:
                setTopBarTitle(data.getString("title"));
                break;
            case 2:
                showProgressDialog();
                break;
            case 3:
                dismissProgressDialog();
                break;
            case 4:
                // Every share field comes from the message's Bundle; "url" is used both as the
                // title link and as the shared link.
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(data.getString("title"));
                oks.setTitleUrl(data.getString("url"));
                oks.setUrl(data.getString("url"));
                oks.setImagePath(data.getString("small_img"));
                oks.show(WebViewActivity.this);
                break;
            case 5:
                // Accepts any image type; the result comes back to onActivityResult under
                // GALLERY_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.webview_activity_main);
        appendTopBody(R.layout.activity_webview_top);
        String title = getIntent().getStringExtra("title");
        // A missing "title" extra shows an empty title instead of null.
        setTopBarTitle(title == null ? "" : title);
        // Replaces the top bar's back handler with the history-aware one below; it must run after
        // appendTopBody so that top_left exists.
        setTopBarListenter();

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new JavaScriptObject(this), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this same WebView, so navigation stays
                // in the app and builds the history that the back button walks.
                view.loadUrl(url);
                return true;
            }
        });
        LoginUtil.getInstance().setcontext(webview);
        // pageUrl returns an empty string when neither the "url" nor the "type" extra selects a
        // page.
        webview.loadUrl(pageUrl());
    }

    /** Uploads the picked picture and hands its address to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null result return before any dialog is
        // shown.
        if (requestCode != GALLERY_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        try {
            // PhotoUtil resolves the picked content URI to a file path; any exception there closes
            // the dialog and drops the upload.
            params.put("attach", new File(PhotoUtil.getImageAbsolutePath(this, data.getData())));
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            return;
        }
        // The file is sent as the multipart field "attach"; both callbacks close the dialog first.
        new FinalHttp().post(FlowConsts.YYW_IMG_UPLOAD, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                dismissProgressDialog();
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    // Only returnCode "8" passes access_url to the page's
                    // window.yuyingpay.appToImgUploadSrc. Any other code shows returnMessage, and
                    // a parse error is only logged.
                    if ("8".equals(jo.getString("returnCode"))) {
                        webview.loadUrl("javascript:window.yuyingpay.appToImgUploadSrc('" + jo.getString("access_url") + "')");
                    } else {
                        showMsg(jo.getString("returnMessage"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                showMsg("服务器异常");
            }
        });
    }

    /**
     * A non-empty "url" extra wins. Otherwise the "type" extra (default 0) selects a WebviewUrls
     * builder, some of which read an id extra: "cid", "ggid" or "orderid". For example, type
     * WEBVIEW_DDXQ with orderid "A1" returns getDDXQUrl(this, "A1"). An unknown type returns "".
     */
    private String pageUrl() {
        String url = getIntent().getStringExtra("url");
        if (url != null && !"".equals(url)) {
            return url;
        }
        switch (getIntent().getIntExtra("type", 0)) {
        case WebviewUrls.WEBVIEW_SJYH:
            return WebviewUrls.getSJYHUrl(this);
        case WebviewUrls.WEBVIEW_SC:
            return WebviewUrls.getSCUrl(this);
        case WebviewUrls.WEBVIEW_WDSC:
            return WebviewUrls.getWDSCUrl(this);
        case WebviewUrls.WEBVIEW_GWC:
            return WebviewUrls.getGWCUrl(this);
        case WebviewUrls.WEBVIEW_WDDD:
            return WebviewUrls.getWDDDUrl(this);
        case WebviewUrls.WEBVIEW_KQK:
            return WebviewUrls.getKQKUrl(this);
        case WebviewUrls.WEBVIEW_SJZC:
            return WebviewUrls.getSJZCUrl(this);
        case WebviewUrls.WEBVIEW_SPXQ:
            return WebviewUrls.getSPXQUrl(this, getIntent().getStringExtra("cid"), null, null);
        case WebviewUrls.WEBVIEW_YHXQ:
            return WebviewUrls.getYHXQUrl(this, getIntent().getStringExtra("ggid"));
        case WebviewUrls.WEBVIEW_DDXQ:
            return WebviewUrls.getDDXQUrl(this, getIntent().getStringExtra("orderid"));
        default:
            return "";
        }
    }

    @Override
    protected void setTopBarListenter() {
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the screen only when no earlier
                // page is left.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
