// Stand-in for the host's base of views shown on a thread page: a LinearLayout.
package com.baidu.tieba.pb;

import android.content.Context;
import android.widget.LinearLayout;

public class PbBaseView extends LinearLayout {

    public PbBaseView(Context context) {
        super(context);
    }
}
