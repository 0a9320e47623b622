// Stand-in for the host's loading dialog: a small "Loading..." dialog with a spinner over the page's Activity.
package com.baidu.tbadk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;

public class LoadingDialog {
    private final Activity activity;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    public LoadingDialog(PageContext<?> pageContext) {
        this.activity = pageContext.getPageActivity();
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setDialogVisible(boolean visible) {
        if (!visible) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(activity));
            TextView text = new TextView(activity);
            text.setText("Loading...");
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
            dialog.setContentView(content);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
    }
}
