/*
 * Shows the message-center screen inside the ActivityFrame shell and sends taps on its rows to
 * other screens. onCreate adds the body and top-bar layouts, looks up the row views, and then
 * attaches the click listeners. The system-message row opens GrzxMsgActivity with a "tag" extra of
 * "xtxx". The headline row opens WebViewActivity with a URL read from shared preferences. The
 * top-left button closes the screen with a slide-out animation.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:GrzxMsgListActivity
 * @PackageName:com.rentabex.belmeza.activities.grzx
 * @Description:消息列表界面
 */

/**********
 * ****** 消息列表
 *
 *********/
public class GrzxMsgListActivity extends ActivityFrame {

    private LinearLayout top_left;
    private List<Remen> remen = new ArrayList<Remen>();

    private LinearLayout xtmsg_list_ll,scmsg_list_ll,hbmsg_list_ll,ttmsg_list_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must be appended before initView runs, because findViewById only finds
        // views already inflated into the frame, and top_left comes from the top-bar layout.
        appendMainBody(R.layout.grzx_msg_list_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("消息中心");
        // initView must run before initListern and setTopBarListenter, or their setOnClickListener
        // calls would hit null fields.
        initView();
        initListern();
        setTopBarListenter();
    }

    public void initView(){
        top_left = (LinearLayout) findViewById(R.id.top_left);
        xtmsg_list_ll = (LinearLayout) findViewById(R.id.xtmsg_list_ll);
        scmsg_list_ll = (LinearLayout) findViewById(R.id.scmsg_list_ll);
        hbmsg_list_ll = (LinearLayout) findViewById(R.id.hbmsg_list_ll);
        ttmsg_list_ll = (LinearLayout) findViewById(R.id.ttmsg_list_ll);
    }

    public void initListern(){
        xtmsg_list_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrzxMsgListActivity.this, GrzxMsgActivity.class);
                intent.putExtra("tag", "xtxx");
                startActivity(intent);
            }
        });

        ttmsg_list_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GrzxMsgListActivity.this, WebViewActivity.class);
                // The URL comes from the preference key "headline_url" in the shared preference
                // file, and the page opens under the fixed title "头条".
                intent.putExtra("url", SharepreferenceUtil.readString(GrzxMsgListActivity.this, SharepreferenceUtil.fileName, "headline_url"));
                intent.putExtra("title", "头条");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);

            }
        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrzxMsgListActivity.this.finish();
                // Passing 0 as the enter animation means only the outgoing slide plays when going
                // back.
                overridePendingTransition(0, R.anim.push_left_out);
            }
        });
    }
}
