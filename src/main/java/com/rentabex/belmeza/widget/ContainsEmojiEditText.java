/*
 * Adds one InputFilter after whatever filters the view already has. The filter passes input
 * through untouched unless a code point in the typed or pasted range falls inside the isEmoji
 * ranges. In that case it rebuilds the text without those code points and shows a toast. All three
 * constructors run the same setup after super, so filters set in XML are already present.
 */
package com.rentabex.belmeza.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText that refuses emoji: typed or pasted emoji are dropped with a short notice, the rest of
 * the input is kept. Filters set from XML (maxLength) stay in force.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	private void initEditText() {
		InputFilter[] old = getFilters();
		// The filters are copied into an array one longer, so existing filters such as maxLength
		// keep running alongside this one.
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				if (!containsEmoji(source, start, end)) {
					// Returning null tells the framework to accept the source range unchanged.
					return null;
				}
				StringBuilder sb = new StringBuilder();
				int i = start;
				while (i < end) {
					// Stepping by code point keeps surrogate pairs together, e.g. U+1F600 spans
					// two chars and is dropped as one.
					int cp = Character.codePointAt(source, i);
					if (!isEmoji(cp)) {
						sb.appendCodePoint(cp);
					}
					i += Character.charCount(cp);
				}
				Toast.makeText(getContext(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
				// The returned String carries no spans from the source.
				return sb.toString();
			}
		};
		setFilters(filters);
	}

	private static boolean containsEmoji(CharSequence source, int start, int end) {
		int i = start;
		while (i < end) {
			int cp = Character.codePointAt(source, i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/** 表情符号: 表情平面区段, 杂项符号与装饰符号, 变体选择符与零宽连接符 */
	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF)
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)
				|| cp == 0x200D || cp == 0x20E3;
	}
}
