package com.rentabex.belmeza.activities.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentabex.belmeza.R;

/**
 * Screen frame: a top bar (base_top) above the body (base_main), each filled by the screen.
 */
public class ActivityFrame extends ActivityBase {

    protected void appendMainBody(int layoutId) {
        append(R.id.base_main, layoutId);
    }

    protected void appendTopBody(int layoutId) {
        append(R.id.base_top, layoutId);
    }

    /** The default top bar with the given title and a back button. */
    protected void appendTopDefaultBody(String title) {
        appendTopBody(R.layout.activity_default_top);
        setTopBarTitle(title);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The frame is set on the first append, so a screen may still request window features. */
    private void append(int containerId, int layoutId) {
        if (findViewById(R.id.base_frame) == null) {
            setContentView(R.layout.base_activity_frame);
        }
        ViewGroup container = (ViewGroup) findViewById(containerId);
        LayoutInflater.from(this).inflate(layoutId, container, true);
    }

    protected void setTopBarTitle(String title) {
        TextView top_title = (TextView) findViewById(R.id.top_title);
        if (top_title != null) {
            top_title.setText(title);
        }
    }

    /** Screens set their top bar buttons' listeners here. */
    protected void setTopBarListenter() {
    }

    /** The main screen has no back button in its top bar. */
    protected void setMainActivity(boolean isMain) {
        View top_left = findViewById(R.id.top_left);
        if (top_left != null) {
            top_left.setVisibility(isMain ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void startActivityFrame(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
    }

    protected void startActivitySlide(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_left_out_0_0100);
    }
}
