// Stand-in for the host editor's tool entry: id, icon and panel of one tool.
package com.baidu.tbadk.editortools;

import android.content.Context;

public class EditorToolItem {
    public int toolId;
    public int iconResId;
    public EditorToolComponent toolView;
    public boolean needsPanel;
    public int toolIndex;
    public int[] actionIds;

    public EditorToolItem(Context context, String name, int toolId, int from) {
        this.toolId = toolId;
    }
}
