package com.cynofen.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's spinner dialog with a message.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
