/*
 * Runs the goods-management screen. A TabHost hosts two child activities through a
 * LocalActivityManager: one tab for goods on sale and one for delisted goods. Two bottom buttons
 * and a top-right text switch the tab in front between a normal mode and a batch mode. Each tab
 * keeps its own mode string, "1" for normal and "2" for batch, and two flags record which tab is
 * in front; every listener reads these to decide what to relabel and which child method to call.
 * Batch actions are confirmed through ShowAlertDialog. The manager is created in initView, which
 * onCreate runs before onResume, onPause or onDestroy forward lifecycle events to it.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

public class SjzxGoodsManageActivity extends ActivityFrame {

    private TabHost mHost;

    /**
     * Tab indicator views, each inflated from the same item layout. Clicking a tab turns its line
     * and label red_deep and sets the other tab's line to white and its label to deep_gray.
     */
    private RelativeLayout sellingTab;
    private RelativeLayout selledTab;
    private TextView sellingTabLable;
    private TextView selledTabLable;
    private View sellingTabLine;
    private View selledTabLine;

    /**
     * Id of the tab shown first, read from the launching intent's "tag" extra; it falls back to
     * "Selling" when the extra is absent or empty.
     */
    private String tag;

    /**
     * Child activities behind the two tabs, fetched from lam by tab id in onResume; Selled is
     * fetched again on each batch-button click.
     */
    private SjzxSellingFragmentActivity Selling;
    private SjzxSelledFragmentActivity Selled;
    /**
     * Per-tab mode: "1" is normal and "2" is batch. A listener only changes the string of the tab
     * in front.
     */
    private String sellingisplgl = "1";
    private String selledisplgl = "1";
    /**
     * Exactly one of these flags is true: they start out different, and every branch that sets one
     * sets the other to the opposite value.
     */
    private boolean sellingisshowing = true;
    private boolean selledisshowing = false;
    private LinearLayout top_left;
    private LinearLayout top_right;
    private TextView top_right_text;
    private Button sjzx_goods_plgl_btn;
    private Button sjzx_goods_tjsp_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.sjzx_goods_manage);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("商品管理");
        initView(savedInstanceState);
        initListern();
        setTopBarListenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded to the children before they are looked up. getActivity returns null
        // for an id that has no started activity, so only children that exist are reloaded.
        lam.dispatchResume();
        Selling = (SjzxSellingFragmentActivity) lam.getActivity("Selling");
        Selled = (SjzxSelledFragmentActivity) lam.getActivity("Selled");

        if (Selling != null) {
            Selling.reflash();
        }
        if (Selled != null) {
            Selled.reflash();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        lam.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        // The children are destroyed before the host's own onDestroy runs.
        lam.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    /**
     * Owns the tab child activities; passing false to its constructor lets both children stay
     * alive at once.
     */
    private LocalActivityManager lam;

    public void initView(Bundle InstanceState) {

        top_left = (LinearLayout) this.findViewById(R.id.top_left);
        top_right = (LinearLayout) this.findViewById(R.id.top_right);
        top_right_text = (TextView) this.findViewById(R.id.top_right_text);
        // Empty text means no tab is in batch mode. The text reads 取消 only while a tab is in batch
        // mode, and then acts as the cancel control handled in setTopBarListenter.
        top_right_text.setText("");

        sjzx_goods_plgl_btn = (Button) this.findViewById(R.id.sjzx_goods_plgl_btn);
        sjzx_goods_tjsp_btn = (Button) this.findViewById(R.id.sjzx_goods_tjsp_btn);
        mHost = (TabHost) this.findViewById(android.R.id.tabhost);

        sellingTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
        sellingTabLable = (TextView) sellingTab.findViewById(R.id.tab_label);
        sellingTabLine = sellingTab.findViewById(R.id.tab_line);
        sellingTabLable.setText("出售中");

        selledTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zhf_main_tab_item, null);
        selledTabLable = (TextView) selledTab.findViewById(R.id.tab_label);
        selledTabLine = selledTab.findViewById(R.id.tab_line);
        selledTabLable.setText("已下架");

        // dispatchCreate runs before setup(lam) so the manager is ready to start the tab intents,
        // and the saved state is passed on to it.
        lam = new LocalActivityManager(this, false);
        lam.dispatchCreate(InstanceState);

        mHost.setup(lam);
        // The ids "Selling" and "Selled" are the same keys later passed to lam.getActivity; tab
        // index 0 and 1 follow this add order.
        mHost.addTab(mHost.newTabSpec("Selling").setIndicator(sellingTab).setContent(new Intent(this, SjzxSellingFragmentActivity.class)));

        mHost.setup(lam);
        mHost.addTab(mHost.newTabSpec("Selled").setIndicator(selledTab).setContent(new Intent(this, SjzxSelledFragmentActivity.class)));

        //根据传入的tag决定初始显示的标签页
        tag = getIntent().getStringExtra("tag");

        if (tag == null || tag.isEmpty()) {
            tag = "Selling";
        }

        // Example: tag "Selled" selects tab 1 and highlights only the delisted indicator. A tag
        // matching neither id leaves the first added tab current, keeps the flags at their
        // defaults and highlights neither indicator.
        if ("Selling".equals(tag)) {
            sellingisshowing = true;
            selledisshowing = false;
            mHost.setCurrentTab(0);
            sellingTabLine.setBackgroundResource(R.color.red_deep);
            sellingTabLable.setTextColor(getResources().getColor(R.color.red_deep));
        } else if ("Selled".equals(tag)) {
            sellingisshowing = false;
            selledisshowing = true;
            mHost.setCurrentTab(1);
            selledTabLine.setBackgroundResource(R.color.red_deep);
            selledTabLable.setTextColor(getResources().getColor(R.color.red_deep));
        }


    }


    public void initListern() {
        sjzx_goods_plgl_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click advances the tab in front by one step. Trace with the on-sale tab in
                // front in mode "1": the first block puts the child into batch mode and relabels
                // the buttons. The "2" check then fails because the string is still "1", and only
                // afterwards does the mode become "2". The next click finds "2" and asks to
                // confirm delisting. The delisted tab follows the same steps with 上架 wording.
                if ("1".equals(sellingisplgl) && sellingisshowing) {
                    //默认状态时进入批量管理模式
                    Selling.setplgl("2");
                    top_right_text.setText("取消");
                    top_right_text.setTextColor(getResources().getColor(R.color.blue));
                    sjzx_goods_plgl_btn.setText("下架");
                    sjzx_goods_tjsp_btn.setText("删除");
                }

                if ("2".equals(sellingisplgl) && sellingisshowing) {
                    ShowAlertDialog("温馨提示", "确定要下架吗？", "1");
                }
                if (sellingisshowing) {
                    sellingisplgl = "2";
                }

                // Looked up again so the reference also covers a delisted child that started after
                // onResume last ran.
                Selled = (SjzxSelledFragmentActivity) lam.getActivity("Selled");
                if ("1".equals(selledisplgl) && selledisshowing) {
                    //默认状态时进入批量管理模式
                    Selled.setplgl("2");
                    top_right_text.setText("取消");
                    top_right_text.setTextColor(getResources().getColor(R.color.blue));
                    sjzx_goods_plgl_btn.setText("上架");
                    sjzx_goods_tjsp_btn.setText("删除");
                }
                if ("2".equals(selledisplgl) && selledisshowing) {
                    ShowAlertDialog("温馨提示", "确定要上架吗？", "1");
                }
                if (selledisshowing) {
                    selledisplgl = "2";
                }
            }
        });

        sjzx_goods_tjsp_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action depends on the button's current label. It reads 添加商品 in normal mode,
                // which opens the add screen with type "1". In batch mode it reads 删除, which asks
                // to confirm deletion with dialog type "2".
                if ("添加商品".equals(sjzx_goods_tjsp_btn.getText().toString())) {
                    Intent intent = new Intent(SjzxGoodsManageActivity.this, SjzxGoodsAddActivity.class);
                    intent.putExtra("type", "1");
                    startActivityFrame(intent);
                    overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
                } else {
                    ShowAlertDialog("温馨提示", "确定要删除吗？", "2");
                }
            }
        });


        sellingTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Broadcasts the "selling" action with a "sell" extra; the delisted tab sends the
                // same action with a "selled" extra instead.
                Intent intent = new Intent("selling");
                intent.putExtra("sell", "sell");
                sendBroadcast(intent);
                sellingisshowing = true;
                selledisshowing = false;
                mHost.setCurrentTab(0);
                selledTabLine.setBackgroundResource(R.color.white);
                sellingTabLine.setBackgroundResource(R.color.red_deep);
                selledTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
                sellingTabLable.setTextColor(getResources().getColor(R.color.red_deep));
                //判断是否有批量状态
                if ("1".equals(sellingisplgl) && sellingisshowing) {
                    //没有
                    if (Selling != null) {
                        Selling.reflash();
                    }
                    // The labels are reset even in normal mode because the other tab may have left
                    // its batch wording on the buttons.
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                    top_right_text.setText("");
                }

                // Switching to this tab ends its batch mode. The child is reloaded and told
                // setplgl("1"), and the stored mode goes back to "1". The other tab's mode string
                // is left as it was until that tab is chosen again.
                if ("2".equals(sellingisplgl) && sellingisshowing) {
                    //有批量管理状态的话，刷新
                    if (Selling != null) {
                        Selling.reflash();
                    }
                    Selling.setplgl("1");
                    sellingisplgl = "1";
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                    top_right_text.setText("");
                }
            }
        });


        selledTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("selling");
                intent.putExtra("selled", "selled");
                sendBroadcast(intent);
                sellingisshowing = false;
                selledisshowing = true;
                mHost.setCurrentTab(1);
                sellingTabLine.setBackgroundResource(R.color.white);
                selledTabLine.setBackgroundResource(R.color.red_deep);
                sellingTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
                selledTabLable.setTextColor(getResources().getColor(R.color.red_deep));
                //判断是否有批量状态
                if ("1".equals(selledisplgl) && selledisshowing) {
                    //没有
                    if (Selled != null) {
                        Selled.reflash();
                    }
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                    top_right_text.setText("");
                }
                // Same reset as on the on-sale tab, applied to the delisted child and to
                // selledisplgl.
                if ("2".equals(selledisplgl) && selledisshowing) {
                    //有批量管理状态的话，刷新
                    if (Selled != null) {
                        Selled.reflash();
                    }
                    Selled.setplgl("1");
                    selledisplgl = "1";
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                    top_right_text.setText("");
                }
            }
        });
    }


    /**
     * 上下架和删除 的 弹出框
     *
     * @param p_Title   标题
     * @param p_Message 内容
     * @param type      1为上下架，2为删除
     */
    protected Dialog ShowAlertDialog(String p_Title, String p_Message, final String type) {
        /**创建一个dialog并引用配置文件*/
        final Dialog dialog = new Dialog(this, R.style.loadingdialog);
        /**实例化弹出框的xml文件并定义各控件的点击事件*/
        LinearLayout layout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_alertdialog_popup, null);
        // A minimum width larger than any screen makes the popup as wide as the dialog window
        // allows.
        layout.setMinimumWidth(10000);

        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

        tv_content.setText(p_Message);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the flags and type pick the call. On the on-sale
                // tab, type "1" calls plxiajia and type "2" calls plshanchu. The delisted tab
                // calls the same two methods on its own child, so a confirmed 上架 there runs
                // Selled.plxiajia.
                dialog.dismiss();
                //出售中：类型1为下架，2为删除
                if (sellingisshowing && "1".equals(type)) {
                    Selling.plxiajia();
                } else if (sellingisshowing && "2".equals(type)) {
                    Selling.plshanchu();
                }
                //已下架：类型1为上架，2为删除
                if (selledisshowing && "1".equals(type)) {
                    Selled.plxiajia();
                } else if (selledisshowing && "2".equals(type)) {
                    Selled.plshanchu();
                }
            }
        });

        /**设置居中显示并将该布局放入dialog中*/
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Applies the centred gravity to the dialog window before the content is set and the
        // dialog is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The exit animation is set right after finish() so it applies to this activity's
                // closing.
                overridePendingTransition(0, R.anim.push_left_out_0_0100);
            }
        });

        top_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-right text only acts in batch mode. It restores mode "1", clears itself,
                // tells the child in front setplgl("1") and setxiajia("1"), and restores the
                // normal button labels. In normal mode a tap changes nothing.
                if ("2".equals(sellingisplgl) && sellingisshowing) {
                    sellingisplgl = "1";
                    top_right_text.setText("");
                    Selling.setplgl("1");
                    Selling.setxiajia("1");
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                }
                if ("2".equals(selledisplgl) && selledisshowing) {
                    selledisplgl = "1";
                    top_right_text.setText("");
                    Selled.setplgl("1");
                    Selled.setxiajia("1");
                    sjzx_goods_plgl_btn.setText("批量管理");
                    sjzx_goods_tjsp_btn.setText("添加商品");
                }

            }
        });
    }


}
