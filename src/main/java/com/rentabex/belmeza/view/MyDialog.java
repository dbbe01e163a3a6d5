/*
 * Confirm dialog for clearing cached files. On OK it deletes the entries in the folder at
 * FlowConsts.YYW_FILE_PATH, keeping the one that matches the stored welcome_iv value, and shows a
 * two-second toast. Any click, OK or cancel, then dismisses the dialog. The layout passed in must
 * contain views with the ids dialog_button_ok and dialog_button_cancel, because onCreate wires
 * both of them to this listener.
 */
package com.rentabex.belmeza.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;

/**
 * 清理缓存 confirm dialog on the given layout. OK deletes the files under YYW_FILE_PATH except the
 * stored welcome picture, as the personal centre's own clear-cache entry does; cancel only
 * closes.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private int layout;

	public MyDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// If the given layout lacks either id, findViewById returns null and setting the listener
		// throws.
		findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_button_ok) {
			clearCache();
			MyToast.makeText(context, "清理完毕", 2000).show();
		}
		dismiss();
	}

	private void clearCache() {
		// This is the stored welcome picture value that clearCache compares file names against.
		String image = SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName,
				"welcome_iv", "");
		File directory = new File(FlowConsts.YYW_FILE_PATH);
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			// File.listFiles returns null on an I/O error, and in that case nothing is deleted.
			if (files != null) {
				for (File item : files) {
					// A file is kept when its name appears anywhere in the stored value, e.g. a
					// stored "/a/b/w1.jpg" keeps the file "w1.jpg". Only the folder's direct
					// entries are visited, and File.delete returns false and leaves any subfolder
					// that still has entries.
					if (!image.contains(item.getName())) {
						item.delete();
					}
				}
			}
		}
	}
}
