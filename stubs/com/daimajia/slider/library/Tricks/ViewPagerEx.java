/*
 * Stand-in for com.daimajia.slider.library.Tricks.ViewPagerEx (see SliderLayout): only its
 * page-change listener, which HomeFragment implements.
 */
package com.daimajia.slider.library.Tricks;

public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
