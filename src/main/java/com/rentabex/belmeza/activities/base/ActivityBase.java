package com.rentabex.belmeza.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.base.MyApp;
import com.rentabex.belmeza.widget.CustomProgressDialog;

/**
 * Base of every screen: messages, the loading dialog and the confirm dialog.
 */
public class ActivityBase extends FragmentActivity {

    private CustomProgressDialog m_ProgressDialog;

    /** Called with the dialog when the user confirms it. */
    public interface MyDialogInterface {
        void onClick(DialogInterface dialog);
    }

    /** Marks the app as running in the foreground. */
    protected void onRun() {
        MyApp.isActive = true;
    }

    /** Marks the app as left. */
    protected void onExit() {
        MyApp.isActive = false;
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public CustomProgressDialog showProgressDialog() {
        return showProgressDialog(R.string.hsc_progress);
    }

    public CustomProgressDialog showProgressDialog(int resId) {
        return showProgressDialog(this, getString(resId));
    }

    /** For a screen shown inside a TabHost: the dialog belongs to the hosting activity. */
    public CustomProgressDialog showTabHostProgressDialog() {
        Activity host = getParent() != null ? getParent() : this;
        return showProgressDialog(host, getString(R.string.hsc_progress));
    }

    private CustomProgressDialog showProgressDialog(Context context, String message) {
        if (m_ProgressDialog == null) {
            m_ProgressDialog = CustomProgressDialog.createDialog(context);
        }
        m_ProgressDialog.setMessage(message);
        m_ProgressDialog.setCanceledOnTouchOutside(false);
        if (!m_ProgressDialog.isShowing()) {
            m_ProgressDialog.show();
        }
        return m_ProgressDialog;
    }

    public void dismissProgressDialog() {
        if (m_ProgressDialog != null) {
            if (m_ProgressDialog.animationDrawable != null) {
                m_ProgressDialog.animationDrawable.stop();
            }
            m_ProgressDialog.dismiss();
        }
    }

    public void cancleProgressDialog() {
        dismissProgressDialog();
        m_ProgressDialog = null;
    }

    public void dismissLoadingProgressDialog() {
        dismissProgressDialog();
    }

    /** A dialog with the message and two buttons; confirming calls p_ClickListener. */
    protected Dialog ShowAlertDialog(String p_Title, String p_Message,
            final MyDialogInterface p_ClickListener) {
        return new AlertDialog.Builder(this).setTitle(p_Title).setMessage(p_Message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        p_ClickListener.onClick(dialog);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /** Tells the user that a new version is out. */
    public void showUpgradeTip(String upgrademsg) {
        new AlertDialog.Builder(this).setMessage(upgrademsg)
                .setPositiveButton(R.string.confirm, null).show();
    }
}
