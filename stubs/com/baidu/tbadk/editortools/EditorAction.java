// Stand-in for the host editor's action: a code, the tool it concerns and a payload.
package com.baidu.tbadk.editortools;

public class EditorAction {
    public int code;
    public int toolId;
    public Object data;

    public EditorAction(int code, int toolId, Object data) {
        this.code = code;
        this.toolId = toolId;
        this.data = data;
    }
}
