// Stand-in for the host editor's tool component: a tool panel the editor's tool bar drives.
package com.baidu.tbadk.editortools;

public interface EditorToolComponent {
    void init();

    void show();

    void hide();

    void onChangeSkinType(int skinType);

    void setToolId(int toolId);

    int getToolId();

    void onAction(EditorAction action);

    void setEditorTools(EditorTools editorTools);
}
