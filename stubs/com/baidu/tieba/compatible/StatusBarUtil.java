// Stand-in for the host's status bar helper: a small builder over the window's status bar.
package com.baidu.tieba.compatible;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {
    public static Builder from(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean transparent;
        private boolean light;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTransparentStatusbar(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setLightStatusBar(boolean light) {
            this.light = light;
            return this;
        }

        public void process() {
            Window window = activity.getWindow();
            if (transparent) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            if (light) {
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
