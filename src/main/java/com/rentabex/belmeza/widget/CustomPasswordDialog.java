/*
 * A bottom-sheet style payment password dialog with six masked digit slots and a choice between
 * two balance sources. The caller passes balances through setMoney before the dialog is first
 * shown, because onCreate calls init, which reads them once to grey out sources that cannot cover
 * the amount and to preselect PayType. A TextWatcher on the hidden EditText fills the digit slots
 * and enables the OK button only at six characters. Cancel, OK and the payment-method row all
 * forward to the caller's LeaveMyDialogListener, which decides what to do and reads getPayType.
 */
package com.rentabex.belmeza.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxForgetPayPwdActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;

public class CustomPasswordDialog extends Dialog implements
        android.view.View.OnClickListener {
    private EditText password;
    private ImageView p1;
    private ImageView p2;
    private ImageView p3;
    private ImageView p4;
    private ImageView p5;
    private ImageView p6;
    private ImageView sjzx_ggzjk_iv, sjzx_grqb_iv;
    private LinearLayout sjzx_ggzjk_ll, sjzx_grqb_ll;
    private Button dialog_button_cancel;
    private Button dialog_button_ok;
    private TextView warn;
    private TextView setpwd;
    Context context;
    /**
     * StartType 1 lets the password be typed without a payment source chosen; the constructor
     * without it leaves it at 0.
     */
    private int StartType;
    private LinearLayout paymethod_layout;
    private TextView sjzx_ggzjk_tv;
    private TextView sjzx_grqb_tv;
    private TextView sjzx_ggzjk_kyje_tv;
    private TextView sjzx_grqb_kyje_tv;
    /**
     * "1" selects the sjzx_grqb row and "2" the sjzx_ggzjk row; it stays null when neither has
     * enough balance or setMoney was not called.
     */
    private String PayType;
    private String user_money = "", shop_money = "";
    private String hb_Money = "";
    /**
     * Stays 0 when hb_Money is null, so both sources then compare as sufficient unless a balance
     * is negative.
     */
    private double d_hb_money;
    private double d_shop_money;
    private double d_user_money;
    /**
     * Lets typing proceed in the non-1 StartType path even while PayType is null.
     */
    private boolean isPay = false;

    public CustomPasswordDialog(Context context, int StartType, int theme,
            LeaveMyDialogListener listener) {
        super(context, theme);
        this.StartType = StartType;
        this.context = context;
        this.listener = listener;
    }

    public CustomPasswordDialog(Context context, int StartType,
            LeaveMyDialogListener listener) {
        super(context);
        this.StartType = StartType;
        this.context = context;
        this.listener = listener;
    }

    public CustomPasswordDialog(Context context, int StartType, boolean isPay,
            LeaveMyDialogListener listener) {
        super(context);
        this.isPay = isPay;
        this.StartType = StartType;
        this.context = context;
        this.listener = listener;
    }

    public CustomPasswordDialog(Context context, LeaveMyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null until onCreate has run init, which also replaces any view set through setWarn.
     */
    public TextView getWarn() {
        return warn;
    }

    public void setWarn(TextView warn) {
        this.warn = warn;
    }

    public TextView getSetpwd() {
        return setpwd;
    }

    public void setSetpwd(TextView setpwd) {
        this.setpwd = setpwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        init();
    }

    private void init() {
        password = (EditText) findViewById(R.id.password_text);
        p1 = (ImageView) findViewById(R.id.p1);
        p2 = (ImageView) findViewById(R.id.p2);
        p3 = (ImageView) findViewById(R.id.p3);
        p4 = (ImageView) findViewById(R.id.p4);
        p5 = (ImageView) findViewById(R.id.p5);
        p6 = (ImageView) findViewById(R.id.p6);
        sjzx_ggzjk_iv = (ImageView) findViewById(R.id.sjzx_ggzjk_iv);
        sjzx_grqb_iv = (ImageView) findViewById(R.id.sjzx_grqb_iv);
        dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
        dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
        // Starts disabled so OK can only be pressed after StrLength sees exactly six characters.
        dialog_button_ok.setEnabled(false);
        warn = (TextView) findViewById(R.id.warn);
        setpwd = (TextView) findViewById(R.id.setpwd);
        sjzx_ggzjk_tv = (TextView) findViewById(R.id.sjzx_ggzjk_tv);
        sjzx_grqb_tv = (TextView) findViewById(R.id.sjzx_grqb_tv);
        sjzx_ggzjk_kyje_tv = (TextView) findViewById(R.id.sjzx_ggzjk_kyje_tv);// 可用余额
        sjzx_grqb_kyje_tv = (TextView) findViewById(R.id.sjzx_grqb_kyje_tv);
        paymethod_layout = (LinearLayout) findViewById(R.id.paymethod_layout);
        sjzx_ggzjk_ll = (LinearLayout) findViewById(R.id.sjzx_ggzjk_ll);
        sjzx_grqb_ll = (LinearLayout) findViewById(R.id.sjzx_grqb_ll);
        // The balance section runs only when both balances are non-empty; otherwise PayType stays
        // null. Non-numeric strings make Double.valueOf throw here.
        if (!"".equals(user_money) && !"".equals(shop_money)) {
            if (hb_Money != null)
                d_hb_money = Double.valueOf(hb_Money);
            d_shop_money = Double.valueOf(shop_money);
            d_user_money = Double.valueOf(user_money);
            sjzx_ggzjk_tv.setText(shop_money);
            sjzx_grqb_tv.setText(user_money);
            // Example: shop 50, user 80, amount 60 gives shop disabled with the
            // insufficient-balance label, user selected, PayType "1".
            if (d_shop_money < d_hb_money) {
                sjzx_ggzjk_tv.setTextColor(context.getResources().getColor(
                        R.color.gray_text2));
                sjzx_ggzjk_iv.setBackgroundResource(R.drawable.img_select_wx);
                sjzx_ggzjk_kyje_tv.setText("余额不足");
                sjzx_ggzjk_ll.setEnabled(false);
            } else {
                sjzx_ggzjk_tv.setTextColor(context.getResources().getColor(
                        R.color.red_deep));
                sjzx_ggzjk_iv.setBackgroundResource(R.drawable.img_select_yx);
                PayType = "2";
            }
            if (d_user_money < d_hb_money) {
                sjzx_grqb_tv.setTextColor(context.getResources().getColor(
                        R.color.gray_text2));
                sjzx_grqb_iv.setBackgroundResource(R.drawable.img_select_wx);
                sjzx_grqb_kyje_tv.setText("余额不足");
                sjzx_grqb_ll.setEnabled(false);
            } else {
                sjzx_grqb_tv.setTextColor(context.getResources().getColor(
                        R.color.red_deep));
                sjzx_grqb_iv.setBackgroundResource(R.drawable.img_select_yx);
                PayType = "1";
            }
            // When both cover the amount, this overrides the second branch so the sjzx_ggzjk
            // source wins and is shown as the selected one.
            if (d_shop_money >= d_hb_money && d_user_money >= d_hb_money) {
                sjzx_ggzjk_tv.setTextColor(context.getResources().getColor(
                        R.color.red_deep));
                sjzx_ggzjk_iv.setBackgroundResource(R.drawable.img_select_yx);
                sjzx_grqb_tv.setTextColor(context.getResources().getColor(
                        R.color.red_deep));
                sjzx_grqb_iv.setBackgroundResource(R.drawable.img_select_wx);
                PayType = "2";
            }
        }
        // The two row listeners keep exactly one source marked and PayType in step with it.
        sjzx_ggzjk_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sjzx_ggzjk_iv.setBackgroundResource(R.drawable.img_select_yx);
                sjzx_grqb_iv.setBackgroundResource(R.drawable.img_select_wx);
                PayType = "2";
            }
        });
        sjzx_grqb_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sjzx_ggzjk_iv.setBackgroundResource(R.drawable.img_select_wx);
                sjzx_grqb_iv.setBackgroundResource(R.drawable.img_select_yx);
                PayType = "1";
            }
        });

        dialog_button_cancel.setOnClickListener(this);
        dialog_button_ok.setOnClickListener(this);
        // These three views share the dialog's own onClick, so the listener tells them apart by
        // view id.
        paymethod_layout.setOnClickListener(this);
        password.addTextChangedListener(mTextWatcher);

        setpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice of activity depends on the link's current text, so changing the label
                // through getSetpwd switches the destination.
                String content = setpwd.getText().toString();
                if ("没有设置支付密码？".equals(content)) {
                    Intent intent = new Intent(context,
                            GrzxSetPayPwdActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            GrzxForgetPayPwdActivity.class);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Runs after every edit of the hidden password field; the dots are redrawn from the full text,
     * not from the change range.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String str = s.toString();
            // Hides any earlier error as soon as the user types again.
            warn.setVisibility(View.INVISIBLE);
            if (StartType == 1) {
                StrLength(str);
            } else {
                // With no source chosen and isPay false, the dots are not redrawn and OK keeps its
                // last state.
                if (PayType != null) {
                    StrLength(str);
                } else if (isPay) {
                    StrLength(str);
                } else {
                    isPay = false;
                    Toast.makeText(getContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
            }

        }

        // Fills the first n slots and clears the rest for length n; a length above six matches no
        // branch, so the display and OK stay as they were.
        private void StrLength(String str) {
            if (str.length() == 0) {
                ImageView[] imgs = { p1, p2, p3, p4, p5, p6 };
                setSrcNO(imgs);

                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 1) {
                ImageView[] img = { p1 };
                setSrcOK(img);
                ImageView[] imgs = { p2, p3, p4, p5, p6 };
                setSrcNO(imgs);
                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 2) {
                ImageView[] img = { p1, p2 };
                setSrcOK(img);
                ImageView[] imgs = { p3, p4, p5, p6 };
                setSrcNO(imgs);
                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 3) {
                ImageView[] img = { p1, p2, p3 };
                setSrcOK(img);
                ImageView[] imgs = { p4, p5, p6 };
                setSrcNO(imgs);
                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 4) {
                ImageView[] img = { p1, p2, p3, p4 };
                setSrcOK(img);
                ImageView[] imgs = { p5, p6 };
                setSrcNO(imgs);
                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 5) {
                ImageView[] img = { p1, p2, p3, p4, p5 };
                setSrcOK(img);
                ImageView[] imgs = { p6 };
                setSrcNO(imgs);
                dialog_button_ok.setEnabled(false);
            } else if (str.length() == 6) {
                // Six characters is the only length that enables OK.
                dialog_button_ok.setEnabled(true);

                ImageView[] img = { p1, p2, p3, p4, p5, p6 };
                setSrcOK(img);
            }
        }
    };

    /**
     * Read by the listener when OK is pressed to learn which balance source is chosen.
     */
    public String getPayType() {
        return PayType;
    }

    // 设置余额和支付金额
    public void setMoney(String user_money, String shop_money, String hb_Money) {
        this.user_money = user_money;
        this.shop_money = shop_money;
        this.hb_Money = hb_Money;
    }

    public void setSrcOK(ImageView[] views) {
        for (ImageView v : views) {
            v.setImageResource(R.drawable.pay_m);
        }
    }

    public void setSrcNO(ImageView[] views) {
        for (ImageView v : views) {
            // Clears the slot rather than hiding it, so the layout keeps its size.
            v.setImageBitmap(null);
        }
    }

    private LeaveMyDialogListener listener;

    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded; the dialog never dismisses itself, so the listener must do so.
        listener.onClick(v);
    }
}
