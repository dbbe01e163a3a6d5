/*
 * Shows a dialog that inflates a fixed layout, fills a company label and an amount label from
 * constructor arguments, and passes clicks on three of its views to a listener supplied by the
 * caller. onCreate sets the content view before calling init, because findViewById only finds
 * views once the layout is inflated. The dialog itself takes no action on a click, so the caller
 * tells the clicked views apart by their ids.
 */
package com.rentabex.belmeza.activities.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;

public class HyHbDialog extends Dialog implements View.OnClickListener {

    private LinearLayout yiy_get_hb_ll;
    private LinearLayout yiy_hb_ll;
    private ImageView hy_hb_close;
    private LeaveMyDialogListener listener;
    private String money;
    private String company;
    Context context;

    // 定义回调事件，用于dialog的点击事件
    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }

    /**
     * Leaves money and company unset, so init passes null to both labels.
     */
    public HyHbDialog(Context context, LeaveMyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * theme goes straight to the Dialog superclass; the other four arguments are kept for init and
     * onClick.
     */
    public HyHbDialog(Context context, int theme, String money, String company,
                      LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.money = money;
        this.company = company;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_hb_alertdialog);
        init();
    }

    private void init() {
        yiy_get_hb_ll = (LinearLayout) findViewById(R.id.yiy_get_hb_ll);
        yiy_hb_ll = (LinearLayout) findViewById(R.id.yiy_hb_ll);
        hy_hb_close = (ImageView) findViewById(R.id.hy_hb_close);
        // yiy_hb_ll, hy_hb_close and the button set further down share this dialog as their click
        // listener.
        yiy_hb_ll.setOnClickListener(this);
        hy_hb_close.setOnClickListener(this);

        TextView os_dhb_hb_company = (TextView) findViewById(R.id.os_dhb_hb_company);
        TextView os_dhb_hb_moneytype = (TextView) findViewById(R.id.os_dhb_hb_moneytype);
        TextView os_dhb_hb_hbsize = (TextView) findViewById(R.id.os_dhb_hb_hbsize);
        Button os_dhb_yhb_paihangb_btn = (Button) findViewById(R.id.os_dhb_yhb_paihangb_btn);
        os_dhb_hb_company.setText(company);
        os_dhb_hb_hbsize.setText(money);
        os_dhb_yhb_paihangb_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing here dismisses the dialog, so closing it is up to the listener, which must be
        // non-null or every click throws.
        listener.onClick(v);// 将点击事件交给Activity处理
    }
}
