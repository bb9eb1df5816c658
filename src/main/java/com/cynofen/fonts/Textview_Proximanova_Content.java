/*
 * Sets a bundled OpenType content font on a TextView, loading it from assets when the view is
 * built outside the editor. The font is kept in a static field, so every instance in the process
 * shares the object loaded first.
 */
package com.cynofen.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview_Proximanova_Content extends TextView {

    private static Typeface typefaceEup;


    public Textview_Proximanova_Content(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public Textview_Proximanova_Content(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public Textview_Proximanova_Content(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }


    public void init() {
        // The font loads only on the first init call; later instances reuse the same object.
        if (typefaceEup == null) {
            typefaceEup = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/proximanova_content.otf");
        }
        setTypeface(typefaceEup);
    }
}
