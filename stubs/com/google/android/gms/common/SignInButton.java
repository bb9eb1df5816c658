// Stand-in for Google Play services' sign-in button: a plain button that says what it does.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    /** The stand-in draws every size alike. */
    public void setSize(int size) {
    }
}
