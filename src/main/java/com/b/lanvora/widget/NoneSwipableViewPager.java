package com.b.lanvora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem from code still changes the page.
 */
public class NoneSwipableViewPager extends ViewPager {

    private boolean scrollDisabled;

    public NoneSwipableViewPager(Context context) {
        super(context);
    }

    public NoneSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        scrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onTouchEvent(event);
    }
}
