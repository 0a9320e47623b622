// Stand-in for the host's grid with lines: a GridView that draws lines of one colour between its cells.
package com.baidu.tbadk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;

public class LineGridView extends GridView {
    private final Paint linePaint = new Paint();
    private int columnCount = 1;
    private int rowCount = 1;

    public LineGridView(Context context) {
        super(context);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.TRANSPARENT);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        invalidate();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        invalidate();
    }

    /** The argument is a colour value, not a resource id. */
    public void setBackgroundLineResource(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int position = getFirstVisiblePosition() + i;
            // A line right of every cell but the last column, and below every cell but the last row.
            if ((position + 1) % columnCount != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
            if (position / columnCount < rowCount - 1) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
        }
    }
}
