// Stand-in for the host's LinearLayout base of editor panels.
package com.baidu.tbadk.core.view;

import android.content.Context;
import android.widget.LinearLayout;

public class NoPressedLinearLayout extends LinearLayout {

    public NoPressedLinearLayout(Context context) {
        super(context);
    }
}
