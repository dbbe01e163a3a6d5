package com.rentabex.belmeza.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;

/**
 * Toast on the toast_bg background whose duration is given in milliseconds (1000, 2000, 3000...).
 * A duration of Toast.LENGTH_SHORT or Toast.LENGTH_LONG keeps the system length.
 */
public class MyToast {
	private Toast toast;
	private int duration;
	private Handler handler;

	private MyToast(Context context, CharSequence text, int duration) {
		this.duration = duration;
		// The text stays on the Toast itself as well as on the styled view.
		toast = Toast.makeText(context, text,
				duration >= 3000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		TextView view = new TextView(context);
		view.setBackgroundResource(R.drawable.toast_bg);
		view.setTextColor(0xffffffff);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad * 2, pad, pad * 2, pad);
		view.setText(text);
		toast.setView(view);
		handler = new Handler(Looper.getMainLooper());
	}

	public static MyToast makeText(Context context, CharSequence text, int duration) {
		return new MyToast(context, text, duration);
	}

	public void show() {
		toast.show();
		if (duration > Toast.LENGTH_LONG) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, duration);
		}
	}
}
