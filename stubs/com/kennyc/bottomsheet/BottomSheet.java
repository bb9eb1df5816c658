// Stand-in for com.kennyc.bottomsheet.BottomSheet, a library that no registry here serves: a
// bottom sheet holding the given view, on the design library's BottomSheetDialog.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

public class BottomSheet extends BottomSheetDialog {

    BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public BottomSheet create() {
            BottomSheet sheet = new BottomSheet(context);
            sheet.setContentView(view);
            return sheet;
        }
    }
}
