/*
 * A ViewPager with a swipe switch. While swiping is off, the pager lets every touch pass by, so
 * the user cannot drag between pages. Code can still change the page.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; when off, swipe touches are ignored.
 */
public class MyCustomViewPager extends ViewPager {

    private boolean mSwipeable = true;

    public MyCustomViewPager(Context context) {
        super(context);
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here means the pager never claims a gesture from its children, so
        // buttons and lists inside a page still get their touches.
        return mSwipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing the event stops any drag. setCurrentItem still moves between pages from code.
        return mSwipeable && super.onTouchEvent(event);
    }
}
