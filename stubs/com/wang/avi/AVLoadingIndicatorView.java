/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library is not served
 * here): the loading spinner of the layouts, handed on to android.widget.ProgressBar.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    /**
     * Only the layout constructor exists here, while the library's view can also be built from a
     * Context alone.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
