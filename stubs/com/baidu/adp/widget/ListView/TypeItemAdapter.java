// Stand-in for the host's per-type list item adapter: a host list asks it for the row of one data item.
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.BdUniqueId;

public abstract class TypeItemAdapter<T, V extends TypeListAdapter.ViewHolder> {
    protected Context mContext;

    public TypeItemAdapter(Context context, BdUniqueId type) {
        this.mContext = context;
    }

    protected abstract TypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeListAdapter.ViewHolder holder);

    /** Called by a host list for a row of this adapter's type; the holder rides on the view's tag. */
    public View getView(int position, View convertView, ViewGroup parent, Object data) {
        TypeListAdapter.ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof TypeListAdapter.ViewHolder) {
            holder = (TypeListAdapter.ViewHolder) convertView.getTag();
        } else {
            holder = onCreateViewHolder(parent);
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        return onFillViewHolder(position, convertView, parent, data, holder);
    }
}
