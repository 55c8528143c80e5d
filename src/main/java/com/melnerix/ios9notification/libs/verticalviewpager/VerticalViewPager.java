package com.melnerix.ios9notification.libs.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: touches reach it with their axes swapped, and each page is
 * moved from the horizontal slot to the vertical one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth(), height = getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
