package com.rentabex.belmeza.widget.banner;

import android.view.View;

public class ViewFindUtils {

	/** findViewById typed to what the caller assigns it to. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
