/*
 * Supplies the control centre's two pages to a ViewPager: position 0 builds ControlPageOneLayout
 * and any other position builds MusicPageTwoLayout. Each page is added to the container on
 * creation and closed through its closeLayout when the pager destroys it.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melnerix.ios9notification.layouts.ControlPageOneLayout;
import com.melnerix.ios9notification.layouts.MusicPageTwoLayout;

/**
 * The control centre's two pages: the toggles, then the music controls.
 */
public class ControlIOSAdapter extends PagerAdapter {
    private Context mContext;

    public ControlIOSAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position == 0) {
            // The static field is set before construction, so the page can read its container.
            ControlPageOneLayout.mViewGroup = container;
            page = new ControlPageOneLayout(mContext);
        } else {
            page = new MusicPageTwoLayout(mContext);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ControlPageOneLayout) {
            ((ControlPageOneLayout) object).closeLayout();
        } else {
            ((MusicPageTwoLayout) object).closeLayout();
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // A fixed count keeps the pager's positions to 0 and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, since instantiateItem returns the view itself.
        return view == object;
    }
}
