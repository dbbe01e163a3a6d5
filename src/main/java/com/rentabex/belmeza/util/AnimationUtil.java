/*
 * Starts one-shot view animations: a scale-up from nothing around the view's centre, and the
 * platform fade-in.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {

    /** 从中心放大到原大小，持续 duration 毫秒 */
    public static void addScaleAnimation(View view, int duration) {
        // Pivots of 0.5 relative to the view scale it about its centre; both axes start at 0, so
        // the view grows out of a single point.
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        view.startAnimation(scale);
    }

    /** 淡入 */
    public static void fadeInAnimation(Context context, View view) {
        // Loaded through the context on each call and started right away on the view.
        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        view.startAnimation(fadeIn);
    }
}
