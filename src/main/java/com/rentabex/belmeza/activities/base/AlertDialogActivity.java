/*
 * Shows the "p_Message" extra under an empty title, using the two-button dialog from ActivityBase.
 * The dialog's dismiss listener finishes the activity, so confirm, cancel and the back key all end
 * up closing the screen.
 */
package com.rentabex.belmeza.activities.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a pushed message ("p_Message") in a dialog over the running app; closing it closes the
 * screen.
 */
public class AlertDialogActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = ShowAlertDialog("", getIntent().getStringExtra("p_Message"),
                new MyDialogInterface() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // This only dismisses the dialog; finishing the activity is left to the
                        // dismiss listener below.
                        dialog.dismiss();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
