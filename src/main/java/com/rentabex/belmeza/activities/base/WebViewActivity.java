package com.rentabex.belmeza.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.constant.WebviewUrls;
import com.rentabex.belmeza.util.LoginUtil;

/**
 * Shows the page given by the "url" extra (or, when it is empty, the in-app page of the "type"
 * extra) under the "title" extra, with JavaScriptObject as the page's bridge.
 */
public class WebViewActivity extends ActivityFrame {

    private WebView webview;

    /** The bridge's messages: 1 title, 2 loading, 3 loaded, 4 share. */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(data.getString("title"));
                oks.setTitleUrl(data.getString("url"));
                oks.setUrl(data.getString("url"));
                oks.setImagePath(data.getString("small_img"));
                oks.show(WebViewActivity.this);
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
        setTopBarTitle(title == null ? "" : title);
        setTopBarListenter();

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new JavaScriptObject(this), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        LoginUtil.getInstance().setcontext(webview);
        webview.loadUrl(pageUrl());
    }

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
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
