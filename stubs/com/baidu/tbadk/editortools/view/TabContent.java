// Stand-in for the host editor's tab content: what a CommonTabContentView pages (grid layout, size, cells, clicks).
package com.baidu.tbadk.editortools.view;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.tbadk.editortools.EditorAction;
import com.baidu.tbadk.editortools.EditorTools;

public class TabContent {

    public interface ViewProvider {
        View getView(int position, View convertView, ViewGroup parent);
    }

    private int gridLayoutId;
    private int column = 1;
    private int row = 1;
    private ViewProvider viewProvider;
    private CommonTabContentView.OnItemClickListener onItemClickListener;
    private EditorTools editorTools;

    public int getCount() {
        return 0;
    }

    public void setGridLayoutId(int layoutId) {
        this.gridLayoutId = layoutId;
    }

    public int getGridLayoutId() {
        return gridLayoutId;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public void setViewProvider(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public ViewProvider getViewProvider() {
        return viewProvider;
    }

    public void setOnItemClickListener(CommonTabContentView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public CommonTabContentView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setEditorTools(EditorTools editorTools) {
        this.editorTools = editorTools;
    }

    public void sendAction(EditorAction action) {
        if (editorTools != null) {
            editorTools.sendAction(action);
        }
    }
}
