// Stand-in for the host's page indicator: a row of dots, the one at the current position drawn with the selector.
package com.baidu.adp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    private Drawable selector;
    private Drawable drawable;
    private int count;
    private float position;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
        requestLayout();
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setPosition(float position) {
        this.position = position;
        invalidate();
    }

    private int dotSize() {
        int size = 0;
        if (drawable != null) {
            size = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (selector != null) {
            size = Math.max(size, Math.max(selector.getIntrinsicWidth(), selector.getIntrinsicHeight()));
        }
        if (size <= 0) {
            size = (int) (8 * getResources().getDisplayMetrics().density);
        }
        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = dotSize();
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, count * dot * 2 - dot);
        int height = getPaddingTop() + getPaddingBottom() + dot;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        int dot = dotSize();
        int total = count * dot * 2 - dot;
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - dot) / 2;
        int current = Math.round(position);
        for (int i = 0; i < count; i++) {
            Drawable d = (i == current && selector != null) ? selector : drawable;
            if (d != null) {
                int x = left + i * dot * 2;
                d.setBounds(x, top, x + dot, top + dot);
                d.draw(canvas);
            }
        }
    }
}
