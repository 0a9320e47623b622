// Stand-in for the host's horizontal list: a scrolling row of the views its ListAdapter makes, rebuilt on data change.
package com.baidu.tieba.horizonalList.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends HorizontalAdapterView<ListAdapter> {
    private final HorizontalScrollView scrollView;
    private final LinearLayout row;
    private final List<View> itemViews = new ArrayList<>();
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        itemViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setSelector(int resId) {
    }

    /** Item views are handed back to the adapter as convert views, position by position. */
    private void rebuild() {
        row.removeAllViews();
        List<View> views = new ArrayList<>();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int position = i;
            View convertView = i < itemViews.size() ? itemViews.get(i) : null;
            final View view = adapter.getView(i, convertView, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            ViewGroup.LayoutParams old = view.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (old instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) old;
            } else if (old != null) {
                params = new LinearLayout.LayoutParams(old);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            row.addView(view, params);
            views.add(view);
        }
        itemViews.clear();
        itemViews.addAll(views);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        scrollView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(scrollView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(scrollView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollView.layout(0, 0, r - l, b - t);
    }
}
