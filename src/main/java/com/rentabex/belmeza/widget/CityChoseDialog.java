package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * City chooser dialog. SjzxRegisterActivity only declares a field of this type and never opens
 * one.
 */
public class CityChoseDialog extends Dialog {

	public CityChoseDialog(Context context) {
		super(context);
	}
}
