// Stand-in for the host's day/night layout mode of a page.
package com.baidu.tbadk.core;

import android.view.View;

public class LayoutMode {
    private boolean mNightMode;

    public void setNightMode(boolean nightMode) {
        mNightMode = nightMode;
    }

    /** Redraws the view tree in the current mode (the stand-in's layouts carry no per-mode attributes). */
    public void onModeChanged(View root) {
        root.invalidate();
    }
}
