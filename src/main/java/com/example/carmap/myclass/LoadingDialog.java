/*
 * Shows a bare spinning progress bar in a dialog.
 */
package com.example.carmap.myclass;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog {
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds and shows a new dialog, and the caller keeps the returned one to dismiss
     * it.
     */
    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
        return dialog;
    }
}
