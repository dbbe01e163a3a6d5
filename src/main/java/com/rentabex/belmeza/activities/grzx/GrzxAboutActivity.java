/*
 * Shows the app name from resources and the installed versionName under the "关于" title; the back
 * button finishes the screen with a slide-out animation.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

/**
 * 关于：应用名称和当前版本
 */
public class GrzxAboutActivity extends ActivityFrame {
    private LinearLayout top_left;
    private TextView about_name_tv, about_version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_about_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("关于");
        initView();
        // Must run after initView, which looks up top_left.
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        about_name_tv = (TextView) findViewById(R.id.about_name_tv);
        about_version_tv = (TextView) findViewById(R.id.about_version_tv);
        about_name_tv.setText(getString(R.string.app_name));
        about_version_tv.setText("版本号：" + getVersionName());
    }

    private String getVersionName() {
        try {
            // Reads this package's own info; if the lookup throws, the version is empty and the
            // label reads just "版本号：".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Exit animation only: 0 means the screen revealed underneath gets no enter
                // animation.
                overridePendingTransition(0, R.anim.push_left_out);
            }
        });
    }
}
