// Stand-in for the host's list of page adapters that plug-ins may add to.
package com.baidu.tieba.tbadkCore.data;

import android.content.Context;

import java.util.List;

public class AdapterListData {
    private final Context context;
    private final List adapterList;

    public AdapterListData(Context context, List adapterList) {
        this.context = context;
        this.adapterList = adapterList;
    }

    public Context getContext() {
        return context;
    }

    public List getAdapterList() {
        return adapterList;
    }
}
