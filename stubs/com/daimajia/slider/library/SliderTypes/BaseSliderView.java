/*
 * Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView (see SliderLayout): one slide,
 * a picture that Fresco loads from a URL.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseSliderView {

    public enum ScaleType { Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String url;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    // Fit, the only scale type: the picture fills the slide
    public BaseSliderView setScaleType(ScaleType scaleType) {
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    // extras for the click listener; nothing here reads them
    public BaseSliderView bundle(Bundle bundle) {
        return this;
    }

    public abstract View getView();

    // the picture of this slide, loaded by Fresco and fitted to the slide
    protected View bindPicture(final SimpleDraweeView picture) {
        picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        picture.setImageURI(Uri.parse(url));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        return picture;
    }
}
