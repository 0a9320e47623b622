package com.baidu.tieba.graffiti.editor;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.tbadk.editortools.view.CommonTabContentView;
import com.baidu.tieba.R;

public class GraffitiTabContentView extends CommonTabContentView {
    private int mMaxHeight;

    public GraffitiTabContentView(Context context) {
        super(context);
        init();
    }

    public GraffitiTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Height cap for the tab content. A value of zero turns the cap off.
        this.mMaxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ds432);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Excess height is split into equal top and bottom padding, and the measured height itself
        // is kept. For example, measured 500 with a cap of 432 gives 34 px on each side. At or
        // below the cap the padding is cleared.
        if (this.mMaxHeight != 0 && getMeasuredHeight() > this.mMaxHeight) {
            int padding = (getMeasuredHeight() - this.mMaxHeight) / 2;
            setPadding(0, padding, 0, padding);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }
}
