/*
 * Builds a one-button alert for the given activity and returns it unshown, so the caller decides
 * when to call show(); the cancelable flag alone decides whether back presses and outside taps may
 * also close it.
 */
package com.cynofen.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Dialogs the screens build and show themselves.
 */
public class CustomDialogs {

    /**
     * A warning with one button that closes it.
     */
    public static AlertDialog showWarningDialog(Activity activity, String message, String buttonText, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is the button's whole effect; a caller that needs a follow-up
                        // must attach its own listener to the returned dialog.
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
