/*
 * A search entry screen that returns one keyword to its caller and then closes. The keyword comes
 * either from the text field, via the action button, or from a tapped history entry. History is
 * stored in shared preferences under PRE_SEARCH_HISTORY as one comma-joined string with the newest
 * entry first, and is mirrored in mHistoryKeywords, which the list adapter reads directly. The
 * caller must register a SearchCallback through the static CallbackRuslt before a keyword is
 * chosen. save and cleanHistory change the stored string and the list together, then refresh the
 * adapter.
 */
package com.rentabex.belmeza.activities.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchListActivity extends ActivityFrame {

	private ContainsEmojiEditText mKeywordEt;
	private TextView mOperationTv;
	private LinearLayout mSearchHistoryLl;
	private static final String SEARCH_HISTORY = "search_history";
	private static final String PRE_SEARCH_HISTORY = "pre_search_history";
	public static final String EXTRA_KEY_TYPE = "extra_key_type";
	private List<String> mHistoryKeywords;
	private BaseAdapter Searchadapter;
	private LinearLayout clear_tv;
	private LinearLayout history_ll;
	private LinearLayout tab_bar_cancel_ll;
	/**
	 * This field is static, so it is shared by every instance and stays set after the activity
	 * finishes. Both ways of choosing a keyword call it without a null check, so it must be
	 * registered before then.
	 */
	private static SearchCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_search_list);
		mKeywordEt = (ContainsEmojiEditText) findViewById(R.id.tab_bar_keyword_et);
		clear_tv = (LinearLayout) findViewById(R.id.clear_tv);
		tab_bar_cancel_ll = (LinearLayout) findViewById(R.id.tab_bar_cancel_ll);
		// The clear button asks for confirmation through the overridden ShowAlertDialog below, and
		// cleanHistory runs only when OK is tapped.
		clear_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAlertDialog("温馨提示", "确认删除全部历史记录？",
						new ActivityBase.MyDialogInterface() {

							@Override
							public void onClick(DialogInterface dialog) {
								cleanHistory();
							}
						});
			}
		});
		// The list starts empty so getCount works when nothing is stored. initSearchHistory
		// replaces it when saved history exists.
		mHistoryKeywords = new ArrayList<String>();
		history_ll = (LinearLayout) findViewById(R.id.history);
		mKeywordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label follows the field: empty shows the cancel text, and anything
				// typed shows the search text. mOperationTv is assigned further down in onCreate.
				if (s.length() == 0) {
					mOperationTv.setText("取消");
				} else {
					mOperationTv.setText("搜索");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mKeywordEt.requestFocus();
		mOperationTv = (TextView) findViewById(R.id.tab_bar_cancel_tv);
		tab_bar_cancel_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-empty text is saved to history, passed to the callback, and then the screen
				// closes. Empty text just closes the screen without calling the callback.
				if (mKeywordEt.getText().length() > 0) {
					// 保存历史记录
					save();
					callback.CallbackRuslt(mKeywordEt.getText().toString());
					finish();
				} else {
					finish();
				}

			}
		});
		initSearchHistory();
	}

	@Override
	protected void setTopBarListenter() {

	}

	public static void CallbackRuslt(SearchCallback Callback) {
		callback = Callback;

	}

	public interface SearchCallback {

		void CallbackRuslt(String keyword);

	}

	public void initSearchHistory() {

		mSearchHistoryLl = (LinearLayout) findViewById(R.id.search_history_ll);
		MyListView listView = (MyListView) findViewById(R.id.search_history_lv);

		// The stored string is split on commas, so "b,a" becomes ["b","a"], which is newest first
		// because save prepends.
		String history = SharepreferenceUtil.readString(SearchListActivity.this,
				SharepreferenceUtil.fileName, PRE_SEARCH_HISTORY);
		// When nothing is stored, the history section is hidden.
		if (!TextUtils.isEmpty(history)) {
			List<String> list = new ArrayList<String>();
			for (String obj : history.split(",")) {
				list.add((String) obj);
			}
			mHistoryKeywords = list;
			history_ll.setVisibility(View.VISIBLE);
		} else {
			history_ll.setVisibility(View.GONE);
		}
		// The adapter recycles row views through a holder kept in the view tag. getItem and
		// getItemId are placeholders, because the click listener indexes mHistoryKeywords
		// directly.
		Searchadapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				viewholder holder;
				if (convertView == null) {
					holder = new viewholder();
					convertView = LayoutInflater.from(SearchListActivity.this)
							.inflate(R.layout.searchlist_item, null);

					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);
					convertView.setTag(holder);
				} else {
					holder = (viewholder) convertView.getTag();

				}
				holder.name_tv.setText(mHistoryKeywords.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return mHistoryKeywords.size();
			}
		};
		listView.setAdapter(Searchadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// A tapped entry is returned as it is, without being saved again or moved to the
				// front.
				callback.CallbackRuslt(mHistoryKeywords.get(i));
				finish();
			}
		});
	}

	private class viewholder {
		private TextView name_tv;
	}

	/**
	 * 保存历史搜索记录
	 */
	public void save() {

		String text = mKeywordEt.getText().toString();
		String oldText = SharepreferenceUtil.readString(
				SearchListActivity.this, SharepreferenceUtil.fileName,
				PRE_SEARCH_HISTORY);
		if (!TextUtils.isEmpty(oldText)) {
			// A keyword already in the stored list, matched exactly and case-sensitively, is
			// neither added again nor moved. The first keyword is stored alone, without a comma.
			if (!Arrays.asList(oldText.split(",")).contains(text)) {
				SharepreferenceUtil.write(SearchListActivity.this,
						SharepreferenceUtil.fileName, PRE_SEARCH_HISTORY, text
								+ "," + oldText);
				mHistoryKeywords.add(0, text);
			}
		} else {
			SharepreferenceUtil.write(SearchListActivity.this,
					SharepreferenceUtil.fileName, PRE_SEARCH_HISTORY, text);
			mHistoryKeywords.add(0, text);
		}
		Searchadapter.notifyDataSetChanged();
	}

	@Override
	protected Dialog ShowAlertDialog(String p_Title, String p_Message,
			final ActivityBase.MyDialogInterface p_ClickListener) {
		final Dialog dialog = new Dialog(this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout proDialogView = (LinearLayout) inflater.inflate(
				R.layout.app_alertdialog_popup, null);
		// The minimum width asked for is far wider than any screen, so the popup stretches as wide
		// as the dialog window allows.
		proDialogView.setMinimumWidth(10000);
		TextView tv_content = (TextView) proDialogView
				.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) proDialogView
				.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) proDialogView.findViewById(R.id.tv_ok);

		tv_content.setText(p_Message);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The caller's action runs before the dialog is dismissed.
				p_ClickListener.onClick(dialog);
				dialog.dismiss();

			}
		});
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(proDialogView);
		dialog.show();
		// This is called after show and after setCanceledOnTouchOutside, so the back key does not
		// cancel the dialog and only the two buttons close it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Both the stored key and the in-memory list are cleared, and the adapter is refreshed so the
	 * list empties at once.
	 */
	public void cleanHistory() {
		SharepreferenceUtil.remove(SearchListActivity.this,
				SharepreferenceUtil.fileName, PRE_SEARCH_HISTORY);
		mHistoryKeywords.clear();
		Searchadapter.notifyDataSetChanged();

	}

}
