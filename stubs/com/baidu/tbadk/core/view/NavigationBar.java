// Stand-in for the host's navigation bar: a horizontal bar with left buttons, a title and right buttons.
package com.baidu.tbadk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;
import com.baidu.tieba.R;

public class NavigationBar extends LinearLayout {

    public enum ControlAlign {
        HORIZONTAL_LEFT,
        HORIZONTAL_RIGHT
    }

    public enum ControlType {
        BACK_BUTTON
    }

    private final LinearLayout leftBox;
    private final TextView titleView;
    private final LinearLayout rightBox;
    private final Paint linePaint = new Paint();
    private boolean showBottomLine = true;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        leftBox = new LinearLayout(context);
        leftBox.setOrientation(HORIZONTAL);
        leftBox.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        rightBox = new LinearLayout(context);
        rightBox.setOrientation(HORIZONTAL);
        rightBox.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public TextView setTitleText(String title) {
        titleView.setText(title);
        return titleView;
    }

    /** Without a listener the back button finishes the Activity the bar sits in. */
    public View addSystemImageButton(ControlAlign align, ControlType type) {
        return addSystemImageButton(align, type, null);
    }

    public View addSystemImageButton(ControlAlign align, ControlType type, View.OnClickListener listener) {
        LinearLayout box = align == ControlAlign.HORIZONTAL_RIGHT ? rightBox : leftBox;
        View button = LayoutInflater.from(getContext()).inflate(R.layout.widget_navi_back_button, box, false);
        if (listener != null) {
            button.setOnClickListener(listener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
        box.addView(button);
        return button;
    }

    public TextView addTextButton(ControlAlign align, String text, View.OnClickListener listener) {
        LinearLayout box = align == ControlAlign.HORIZONTAL_RIGHT ? rightBox : leftBox;
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        box.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public void setAutoNight(boolean autoNight) {
    }

    public void onChangeSkinType(PageContext<?> pageContext, int skinType) {
    }

    public void showBottomLine(boolean show) {
        this.showBottomLine = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBottomLine) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
