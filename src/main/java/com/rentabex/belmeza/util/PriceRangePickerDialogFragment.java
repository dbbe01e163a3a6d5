/*
 * Shows a dialog with two number pickers over the same range and reports the chosen range as a
 * string through a callback. newInstance puts the bounds, the starting values and a currency
 * prefix into the arguments Bundle; onCreateView reads them back, links both pickers to a live
 * label, and each button passes a string to deliver, which calls the callback and then dismisses.
 * low and high sort the two values, so either picker may hold the larger one.
 */
package com.rentabex.belmeza.util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rentabex.belmeza.R;

/**
 * 范围选择对话框：两个 NumberPicker 选下限和上限。
 * “确定”回调 "下限-上限"（如 "18-30"），“不限制”回调 "不限制"。
 */
public class PriceRangePickerDialogFragment extends DialogFragment {

    private static final String MIN_VALUE = "min_value";
    private static final String MAX_VALUE = "max_value";
    private static final String SEL_MIN = "sel_min";
    private static final String SEL_MAX = "sel_max";
    private static final String CURRENCY = "currency";

    public interface ResultCallback {
        void setResult(String result);
    }

    private ResultCallback resultCallback;

    private NumberPicker minPicker;
    private NumberPicker maxPicker;
    private TextView rangeText;
    private String currency;

    public static PriceRangePickerDialogFragment newInstance(int minValue, int maxValue,
            int selMin, int selMax, String currency) {
        PriceRangePickerDialogFragment fragment = new PriceRangePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MIN_VALUE, minValue);
        args.putInt(MAX_VALUE, maxValue);
        args.putInt(SEL_MIN, selMin);
        args.putInt(SEL_MAX, selMax);
        args.putString(CURRENCY, currency);
        // Values go into the arguments Bundle so they survive the system re-creating the fragment;
        // the callback is a plain field and is not kept, which deliver handles by checking for
        // null.
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before the dialog's content view is set, and
            // DialogFragment sets it only after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_price_range, container, false);
        Bundle args = getArguments();
        int minValue = args.getInt(MIN_VALUE);
        int maxValue = args.getInt(MAX_VALUE);
        currency = args.getString(CURRENCY);
        // A missing currency becomes "" so the label never shows "null".
        if (currency == null) {
            currency = "";
        }

        minPicker = (NumberPicker) view.findViewById(R.id.price_range_min);
        maxPicker = (NumberPicker) view.findViewById(R.id.price_range_max);
        rangeText = (TextView) view.findViewById(R.id.price_range_text);
        Button unlimitedBtn = (Button) view.findViewById(R.id.price_range_unlimited);
        Button okBtn = (Button) view.findViewById(R.id.price_range_ok);

        for (NumberPicker picker : new NumberPicker[] { minPicker, maxPicker }) {
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            // Wrapping is turned off before the setValue calls below, so a starting value outside
            // the range is clamped to the nearest bound instead of wrapping round.
            picker.setWrapSelectorWheel(false);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    showRange();
                }
            });
        }
        minPicker.setValue(args.getInt(SEL_MIN));
        maxPicker.setValue(args.getInt(SEL_MAX));
        // setValue does not fire the change listener, so the label is filled in once here by hand.
        showRange();

        unlimitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver("不限制");
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the first picker shows 30 and the second 18, this delivers "18-30", and with
                // currency "$" the label reads "$18 - $30".
                deliver(low() + "-" + high());
            }
        });
        return view;
    }

    private int low() {
        return Math.min(minPicker.getValue(), maxPicker.getValue());
    }

    private int high() {
        return Math.max(minPicker.getValue(), maxPicker.getValue());
    }

    private void showRange() {
        rangeText.setText(currency + low() + " - " + currency + high());
    }

    private void deliver(String result) {
        if (resultCallback != null) {
            resultCallback.setResult(result);
        }
        dismiss();
    }
}
