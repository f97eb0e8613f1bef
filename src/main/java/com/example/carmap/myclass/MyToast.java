/*
 * Shows a fixed text as a short toast, making a new toast from the stored context on each show
 * call.
 */
package com.example.carmap.myclass;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private Context context;
    private String text;

    public MyToast(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
