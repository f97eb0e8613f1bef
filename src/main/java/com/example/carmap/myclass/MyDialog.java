/*
 * Shows a dialog whose content comes from the layout resource id given at construction.
 */
package com.example.carmap.myclass;

import android.app.Dialog;
import android.content.Context;

public class MyDialog {
    private Context context;
    private int layout;

    public MyDialog(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * The caller gets the shown dialog back to find its views and dismiss it.
     */
    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
