package com.rentabex.belmeza.view.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.rentabex.belmeza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog. It starts on the given "yyyy-MM-dd HH:mm" time (now when that
 * does not parse) and on 设置 writes the choice into the view in the same format, which the
 * callers extend with ":00" to compare.
 * type "1" picks a start time: no day before today, and with level > 0 no day more than level
 * days ahead. type "2" picks an end time and has no bounds: the callers check it themselves.
 */
public class DateTimePickDialogUtil implements OnDateChangedListener, OnTimeChangedListener {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Activity activity;
	private String initDateTime;
	private String type;
	private int level;
	private String dateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	public DateTimePickDialogUtil(Activity activity, String initDateTime, String type, int level) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.type = type;
		this.level = level;
	}

	/** 按 "yyyy-MM-dd HH:mm:ss" 解析, 解析不了时为当前时间 */
	public static Calendar getCalendarByInintData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/** 弹出日期时间选择框, 选定后写入 inputDate */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.play_back_date_pick, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.date_pick);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		if ("1".equals(type)) {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			datePicker.setMinDate(today.getTimeInMillis());
			if (level > 0) {
				today.add(Calendar.DATE, level);
				datePicker.setMaxDate(today.getTimeInMillis());
			}
		}

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// not in yyyy-MM-dd HH:mm form: keep now
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		onDateChanged(null, 0, 0, 0);

		ad = new AlertDialog.Builder(activity)
				.setTitle(dateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute());
		dateTime = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}
}
