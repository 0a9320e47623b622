// Stand-in for the host's type adapter: only its view holder, a TypeListAdapter.ViewHolder, is used.
package com.baidu.adp.widget.ListView;

import android.view.View;

public class TypeAdapter {

    public static class ViewHolder extends TypeListAdapter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
