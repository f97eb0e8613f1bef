/*
 * Stand-in for com.daimajia.slider.library.SliderLayout (the served AndroidImageSlider aar needs
 * com.android.support 22, which is not served): the members HomeFragment calls, handed on to
 * androidx ViewPager; each slide is its BaseSliderView's view.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub pages change only by swiping, unlike the library's SliderLayout, which by default
 * cycles through its slides on its own.
 */
public class SliderLayout extends ViewPager {

    public enum Transformer { Default }

    private final List<BaseSliderView> sliders = new ArrayList<>();

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = sliders.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setPresetTransformer(Transformer transformer) {
        setPageTransformer(false, null); // Default: pages slide without a transformation
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        getAdapter().notifyDataSetChanged();
    }
}
