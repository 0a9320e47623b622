// Stand-in for the host's alert dialog: a message with up to two buttons, shown as an android.app.AlertDialog.
package com.baidu.tbadk.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.baidu.adp.base.PageContext;

public class TbAlertDialog {

    public interface OnDialogButtonClickListener {
        void onClick(TbAlertDialog dialog);
    }

    private final Activity activity;
    private CharSequence message;
    private int positiveTextId;
    private OnDialogButtonClickListener positiveListener;
    private int negativeTextId;
    private OnDialogButtonClickListener negativeListener;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public TbAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /** The host shows one text line; a title id and a message id both set it. */
    public TbAlertDialog setTitle(int resId) {
        return setMessageId(resId);
    }

    public TbAlertDialog setMessageId(int resId) {
        this.message = activity.getString(resId);
        return this;
    }

    public TbAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TbAlertDialog setPositiveButton(int textId, OnDialogButtonClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
        return this;
    }

    public TbAlertDialog setNegativeButton(int textId, OnDialogButtonClickListener listener) {
        this.negativeTextId = textId;
        this.negativeListener = listener;
        return this;
    }

    public TbAlertDialog setAutoNight(boolean autoNight) {
        return this;
    }

    public TbAlertDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public TbAlertDialog setPageContext(PageContext<?> pageContext) {
        return this;
    }

    public TbAlertDialog create(PageContext<?> pageContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // The buttons get their click handling after show, so a click does not dismiss by itself.
        if (positiveTextId != 0) {
            builder.setPositiveButton(positiveTextId, null);
        }
        if (negativeTextId != 0) {
            builder.setNegativeButton(negativeTextId, null);
        }
        builder.setCancelable(cancelable);
        dialog = builder.create();
        return this;
    }

    public void show() {
        if (dialog == null) {
            create(null);
        }
        dialog.show();
        bindButton(DialogInterface.BUTTON_POSITIVE, positiveListener);
        bindButton(DialogInterface.BUTTON_NEGATIVE, negativeListener);
    }

    private void bindButton(int which, final OnDialogButtonClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(TbAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
