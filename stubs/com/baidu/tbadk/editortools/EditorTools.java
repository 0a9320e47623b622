// Stand-in for the host editor's tool bar: keeps the actions sent to it, in order, and hands each to its tools.
package com.baidu.tbadk.editortools;

import java.util.ArrayList;
import java.util.List;

public class EditorTools {
    private final List<EditorToolComponent> components = new ArrayList<>();
    private final List<EditorAction> actions = new ArrayList<>();

    /** Registers the tool's panel the way the host editor does: id, tool bar, then init. */
    public void addTool(EditorToolItem item) {
        EditorToolComponent component = item.toolView;
        if (component == null) {
            return;
        }
        components.add(component);
        component.setToolId(item.toolId);
        component.setEditorTools(this);
        component.init();
    }

    public void sendAction(EditorAction action) {
        actions.add(action);
        for (EditorToolComponent component : new ArrayList<>(components)) {
            component.onAction(action);
        }
    }

    public List<EditorAction> getActions() {
        return actions;
    }
}
