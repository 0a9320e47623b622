// Stand-in for the host's typed list adapter: only its view holder base is used.
package com.baidu.adp.widget.ListView;

import android.view.View;

public class TypeListAdapter {

    public static class ViewHolder {
        private final View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
