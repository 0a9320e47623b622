/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is added to the container
 * when its page is instantiated and removed when it is destroyed; the view itself is the page key,
 * so isViewFromObject is an identity check.
 */
package com.baidu.tieba.graffiti.tab;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tbadk.core.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GraffitiPagerAdapter extends PagerAdapter {
    private List<View> pageViews = new ArrayList<>();

    public GraffitiPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(pageViews);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ListUtils.getItem(pageViews, position);
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = ListUtils.getItem(pageViews, position);
        // When no view comes back for the position, nothing is added and null is returned as the
        // page key.
        if (view == null) {
            return null;
        } else {
            container.addView(view);
            return view;
        }
    }
}
