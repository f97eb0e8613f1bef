/*
 * Stand-in for com.daimajia.slider.library.SliderTypes.DefaultSliderView (see SliderLayout):
 * a slide that is just its picture.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return bindPicture(new SimpleDraweeView(context));
    }
}
