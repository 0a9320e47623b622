/*
 * Registers graffiti as an editor tool with id 24: it sets the label, icon, a GraffitiEditorView
 * as its view, a panel requirement, tool index 6 and the action ids it handles.
 */
package com.baidu.tieba.graffiti.editor;

import android.content.Context;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.editortools.EditorToolItem;
import com.baidu.tieba.R;

public class GraffitiEditorTool extends EditorToolItem {
    public GraffitiEditorTool(Context context, int from) {
        super(context, TbadkCoreApplication.getInst().getString(R.string.graffiti), 24, from);
        this.iconResId = R.drawable.btn_pb_add_tuya;
        this.toolView = new GraffitiEditorView(context);
        this.needsPanel = true;
        this.toolIndex = 6;
        this.actionIds = new int[]{1, 40, 41, 42, 9};
    }
}
