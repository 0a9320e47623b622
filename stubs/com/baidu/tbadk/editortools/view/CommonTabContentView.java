// Stand-in for the host editor's paged tab area: pages a TabContent's cells in grids, with a page indicator below.
package com.baidu.tbadk.editortools.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.adp.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class CommonTabContentView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    private final ViewPager viewPager;
    private final IndicatorView indicatorView;
    private final List<GridView> pages = new ArrayList<>();
    private TabContent tab;

    public CommonTabContentView(Context context) {
        this(context, null);
    }

    public CommonTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicatorView = new IndicatorView(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = (int) (6 * context.getResources().getDisplayMetrics().density);
        indicatorParams.topMargin = margin;
        indicatorParams.bottomMargin = margin;
        addView(indicatorView, indicatorParams);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public IndicatorView getIndicatorView() {
        return indicatorView;
    }

    public void onChangeSkinType(int skinType) {
    }

    /** The same content with the same number of pages only refreshes its cells; anything else builds the pages anew. */
    public void setData(TabContent tab) {
        if (tab != null && tab == this.tab && pageCount(tab) == pages.size()) {
            for (GridView page : pages) {
                ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
            }
            return;
        }
        this.tab = tab;
        buildPages();
    }

    /** Shows the content and turns to the page holding the cell at position. */
    public void updateData(int position, TabContent tab) {
        setData(tab);
        if (tab != null && position >= 0) {
            viewPager.setCurrentItem(position / perPage(tab));
        }
    }

    private static int perPage(TabContent tab) {
        return Math.max(1, tab.getColumn() * tab.getRow());
    }

    private static int pageCount(TabContent tab) {
        int perPage = perPage(tab);
        return (tab.getCount() + perPage - 1) / perPage;
    }

    private void buildPages() {
        pages.clear();
        if (tab != null) {
            int count = pageCount(tab);
            for (int i = 0; i < count; i++) {
                pages.add(createPage(tab, i * perPage(tab)));
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicatorView.setCount(pages.size());
        indicatorView.setPosition(0);
        indicatorView.setVisibility(pages.size() > 1 ? VISIBLE : INVISIBLE);
    }

    private GridView createPage(final TabContent tab, final int start) {
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(tab.getGridLayoutId(), viewPager, false);
        grid.setNumColumns(tab.getColumn());
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Math.max(0, Math.min(perPage(tab), tab.getCount() - start));
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return start + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return tab.getViewProvider().getView(start + position, convertView, parent);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener listener = tab.getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(view, start + position, id);
                }
            }
        });
        return grid;
    }
}
