package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rentabex.belmeza.R;

/**
 * Bottom menu for picking a picture's source. The choice goes to OnActionSheetSelected.onClick:
 * 1 拍照, 2 从相册选择. 取消, the back key and a touch outside cancel the sheet through the
 * OnCancelListener.
 */
public class ActionSheet {

	private ActionSheet() {
	}

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/**
	 * Shows the sheet at the bottom of the screen. type "1" is the picture source sheet, the only
	 * one the callers ask for.
	 */
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener, String type) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);

		View.OnClickListener itemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.cancel) {
					dlg.cancel();
					return;
				}
				dlg.dismiss();
				if (actionSheetSelected != null) {
					actionSheetSelected.onClick(id == R.id.choose_img ? 1 : 2);
				}
			}
		};
		layout.findViewById(R.id.choose_img).setOnClickListener(itemListener);
		layout.findViewById(R.id.choose_local).setOnClickListener(itemListener);
		layout.findViewById(R.id.cancel).setOnClickListener(itemListener);

		dlg.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		dlg.getWindow().setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.show();
		return dlg;
	}
}
