/*
 * A ViewFlipper that changes to its next child every 3 seconds, sliding the new item up from below
 * while the old one slides up out of view over half a second.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的公告栏：setViews 放入各条目，自动逐条向上翻动。
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public UPMarqueeView(Context context) {
        super(context);
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** 替换全部条目；多于一条时开始翻动 */
    public void setViews(List<View> views) {
        stopFlipping();
        // Stopping and clearing first makes each call replace the items rather than add to them;
        // with null or a single item the view stays still, and each view must have no parent, or
        // addView throws.
        removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
