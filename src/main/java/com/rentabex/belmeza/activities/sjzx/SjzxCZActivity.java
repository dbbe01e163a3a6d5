/*
 * Shows a merchant top-up screen with an amount field trimmed to two decimal places while typing,
 * and a next button that opens the merchant registration screen without passing the amount on.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

public class SjzxCZActivity extends ActivityFrame {
	private LinearLayout top_left;
	private Button tx_next;
	private EditText cz_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appendMainBody(R.layout.sjzx_cz_add);
		appendTopBody(R.layout.activity_default_top);

		setTopBarTitle("商家充值");


		init();
		setTopBarListenter();
	}

	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		tx_next=(Button) findViewById(R.id.tx_next);
		cz_money=(EditText) findViewById(R.id.cz_money);
		// The typed amount is not put on the intent.
		tx_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxCZActivity.this, SjzxRegisterActivity.class);
				startActivity(intent);
				
			}
		});
		cz_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int strat, int before, int len) {
				String contents = s.toString();
                // 最多保留两位小数
                if (contents.contains(".")) {
					int k=contents.indexOf(".");
					if (k+3<contents.length()) {
						contents=contents.substring(0, k+3);
						// setText fires onTextChanged again, but the trimmed text then has exactly
						// two decimals, so the check fails and there is no loop.
						cz_money.setText(contents);
						// Moves the cursor to the end, because setText would otherwise put it back
						// at the start.
						cz_money.setSelection(contents.length());
					}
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
	
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SjzxCZActivity.this.finish();

				overridePendingTransition(0, R.anim.push_left_out_0_0100);

			}
		});
	}

}
