/*
 * Gives tab fragments a shared frame: onCreateView inflates base_activity_frame, and subclasses
 * then fill its top and main containers with their own layouts and set the bar title. It also owns
 * one lazily created progress dialog that is reused across show and dismiss calls, along with
 * toast messages and an activity start that uses a slide-in transition.
 */
package com.rentabex.belmeza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.widget.CustomProgressDialog;

/**
 * Base of the tab pages: the same frame as ActivityFrame (top bar above the body), messages and
 * the loading dialog.
 */
public class FragmentBase extends Fragment {

    /**
     * Set only in onCreateView; appendMainBody, appendTopBody and setTopBarTitle dereference it,
     * so a subclass must call them after super.onCreateView or they throw NullPointerException.
     */
    private View frame;
    private CustomProgressDialog m_ProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to
        // container itself; passing true would try to add it a second time.
        frame = inflater.inflate(R.layout.base_activity_frame, container, false);
        return frame;
    }

    protected void appendMainBody(int layoutId) {
        append(R.id.base_main, layoutId);
    }

    protected void appendTopBody(int layoutId) {
        append(R.id.base_top, layoutId);
    }

    private void append(int containerId, int layoutId) {
        ViewGroup body = (ViewGroup) frame.findViewById(containerId);
        // attachToRoot true adds the inflated layout straight into the container; the inflated
        // view is not kept, so callers look up its children through frame.
        LayoutInflater.from(getActivity()).inflate(layoutId, body, true);
    }

    protected void setTopBarTitle(String title) {
        // If no layout appended so far contains top_title, the call does nothing instead of
        // throwing.
        TextView top_title = (TextView) frame.findViewById(R.id.top_title);
        if (top_title != null) {
            top_title.setText(title);
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public CustomProgressDialog showProgressDialog() {
        return showProgressDialog(R.string.hsc_progress);
    }

    public CustomProgressDialog showProgressDialog(int resId) {
        // Created once and reused, so repeated calls only update the message on the same dialog
        // instead of stacking new dialogs.
        if (m_ProgressDialog == null) {
            m_ProgressDialog = CustomProgressDialog.createDialog(getActivity());
        }
        m_ProgressDialog.setMessage(getString(resId));
        m_ProgressDialog.setCanceledOnTouchOutside(false);
        // Calling show again on a dialog already on screen is skipped.
        if (!m_ProgressDialog.isShowing()) {
            m_ProgressDialog.show();
        }
        return m_ProgressDialog;
    }

    public void dismissProgressDialog() {
        if (m_ProgressDialog != null) {
            // The dialog's frame animation is stopped first so it does not keep running after the
            // dialog closes.
            if (m_ProgressDialog.animationDrawable != null) {
                m_ProgressDialog.animationDrawable.stop();
            }
            m_ProgressDialog.dismiss();
        }
    }

    protected void startFragmentBase(Intent intent) {
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that transition;
        // getActivity is null once the fragment is detached, and the call then throws.
        getActivity().overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
    }
}
