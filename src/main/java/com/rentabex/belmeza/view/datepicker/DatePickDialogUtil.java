/*
 * Builds an AlertDialog around an inflated DatePicker and keeps the picker's date as a yyyy-MM-dd
 * string in dateTime. That string is copied into the given TextView when 设置 is pressed.
 * onDateChanged is the only place that refreshes dateTime and the dialog title. The picker calls
 * it on each change, and dateTimePicKDialog calls it once directly so the title starts out filled.
 * Each call to dateTimePicKDialog replaces the stored picker and dialog.
 */
package com.rentabex.belmeza.view.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog. It starts on the given "yyyy-MM-dd" date (today when that does not parse)
 * and on 设置 writes the chosen date into the view in the same format.
 */
public class DatePickDialogUtil implements OnDateChangedListener {
	private static final String FORMAT = "yyyy-MM-dd";

	private Activity activity;
	private String initDateTime;
	private String dateTime;
	private DatePicker datePicker;
	private AlertDialog ad;

	public DatePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/** 弹出日期选择框, 选定后写入 inputDate */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		LinearLayout dateLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.tools_datepicker, null);
		datePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			// SimpleDateFormat is lenient by default, so "2020-13-01" rolls over to January 2021
			// instead of failing. Trailing text is ignored, so "2020-05-06 12:00" reads as
			// 2020-05-06.
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// not in yyyy-MM-dd form: keep today
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// The arguments are unused because onDateChanged reads the picker itself. This call fills
		// dateTime before the builder uses it as the title.
		onDateChanged(null, 0, 0, 0);

		ad = new AlertDialog.Builder(activity)
				.setTitle(dateTime)
				.setView(dateLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// dateTime is read at click time, so the last picked date is what gets
						// written.
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return ad;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Only the date is replaced; the time of day stays at now, and the format drops it anyway.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		dateTime = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
		// ad is still null during the first call from dateTimePicKDialog, before the dialog has
		// been built.
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}
}
