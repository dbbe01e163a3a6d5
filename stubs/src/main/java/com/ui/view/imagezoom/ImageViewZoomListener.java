// Stand-in for the imagezoom library's ImageViewZoomListener: shows the picture full screen.
package com.ui.view.imagezoom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

// A tap opens the picture at imageUrl full screen (the small one meanwhile); a tap there closes it.
public class ImageViewZoomListener implements View.OnClickListener {

    private Context context;
    private ImageView imageView;
    private String imageUrl;

    public ImageViewZoomListener(Context context, ImageView imageView, String imageUrl) {
        this.context = context;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(context);
        big.setBackgroundColor(Color.BLACK);
        big.setScaleType(ImageView.ScaleType.FIT_CENTER);
        big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(big);
        Glide.with(context.getApplicationContext()).load(imageUrl)
                .placeholder(imageView.getDrawable()).into(big);
        dialog.show();
    }
}
