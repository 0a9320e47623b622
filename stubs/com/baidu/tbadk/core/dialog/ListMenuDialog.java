// Stand-in for the host's list menu dialog: a dialog listing one dialog_menu_item per item.
package com.baidu.tbadk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;
import com.baidu.tieba.R;

import java.util.ArrayList;
import java.util.List;

public class ListMenuDialog {

    public interface OnItemClickListener {
        void onItemClick(ListMenuDialog dialog, int position, View v);
    }

    private final Activity activity;
    private String[] items = new String[0];
    private OnItemClickListener listener;
    private final List<View> itemViews = new ArrayList<>();
    private Dialog dialog;

    public ListMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public ListMenuDialog setItems(String[] items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    public ListMenuDialog create(PageContext<?> pageContext) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        itemViews.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            View itemView = inflater.inflate(R.layout.dialog_menu_item, list, false);
            ((TextView) itemView.findViewById(R.id.dialog_item_btn)).setText(items[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(ListMenuDialog.this, position, v);
                    }
                }
            });
            list.addView(itemView);
            itemViews.add(itemView);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    public void show() {
        if (dialog == null) {
            create(null);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public int getItemCount() {
        return items.length;
    }

    public View getItemView(int position) {
        return position >= 0 && position < itemViews.size() ? itemViews.get(position) : null;
    }
}
