/*
 * Centered loading dialog whose image drawable is a frame animation. createDialog inflates the
 * layout and grabs that drawable, and onStart starts it each time the dialog is shown. setMessage
 * looks up the text view in that layout; on a dialog without it, the null check makes the call do
 * nothing.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;

/**
 * Loading dialog: a frame animation above a message. Callers stop animationDrawable before
 * dismissing.
 */
public class CustomProgressDialog extends Dialog {
	public AnimationDrawable animationDrawable;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		// The cast throws ClassCastException unless the layout's image source is an
		// AnimationDrawable.
		dialog.animationDrawable = (AnimationDrawable) imageView.getDrawable();
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The field is null on a dialog made directly through the constructor rather than through
		// createDialog.
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	/** 设置提示内容 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		// Returns this so the call can be chained after createDialog.
		return this;
	}
}
