/*
 * Fills the graffiti tab's 4 by 2 grid with a draw button in slot 0, followed by the graffiti that
 * GraffitiDataManager returns. A tap on slot 0 checks the save quota and opens the paint screen,
 * while a tap on any other slot toggles one selected index. Each selection change runs the change
 * listener and sends action 40 carrying the selected file name. Because positions shift whenever
 * the list is rebuilt, callers find a selection again by file name rather than by index.
 */
package com.baidu.tieba.graffiti.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.lib.util.ToastUtils;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.editortools.EditorAction;
import com.baidu.tbadk.editortools.view.CommonTabContentView;
import com.baidu.tbadk.editortools.view.TabContent;
import com.baidu.tbadk.img.ImageFileLoader;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.callback.Supplier;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

import java.util.ArrayList;
import java.util.List;

public class GraffitiGridView extends TabContent {
    private final ImageFileLoader imageManager;
    private Runnable changeListener;
    private final Context mContext;
    /**
     * Index 0 is a blank item for the draw button after every reload, followed by the stored
     * graffiti in the order the data manager gives them.
     */
    private final List<GraffitiItem> mData;
    /**
     * Index into mData of the selected graffiti, or -1 for none. Slot 0's blank item has no file
     * name and its taps go to the add path, so a selection is never 0.
     */
    private int selectedIndex;
    /**
     * Reports whether the page is the Pb page and picks the statistics key; when it is null,
     * logging is skipped.
     */
    private Supplier<Boolean> pbPageSupplier;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener addClickListener;
    private final ResultCallback<String> loadFailCallback;

    /**
     * The listeners read fields that are assigned further down, but they only run on later taps or
     * loads. init then sets up the grid and loads the data.
     */
    GraffitiGridView(Context context, Runnable changeListener, Supplier<Boolean> pbPageSupplier) {
        this.selectedIndex = -1;
        this.mData = new ArrayList<>();
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraffitiItemHolder holder;
                if (v.getTag() instanceof GraffitiItemHolder) {
                    holder = (GraffitiItemHolder) v.getTag();
                    // Tapping the already selected item clears the selection, and tapping another
                    // item moves the selection there.
                    if (GraffitiGridView.this.selectedIndex != holder.position) {
                        GraffitiGridView.this.selectedIndex = holder.position;
                    } else {
                        GraffitiGridView.this.selectedIndex = -1;
                    }
                    if (GraffitiGridView.this.changeListener != null) {
                        GraffitiGridView.this.changeListener.run();
                    }
                    GraffitiGridView.this.notifySelectionChanged();
                }
                // This is logged even when the tag is not a holder. The event key depends on the
                // page type from pbPageSupplier, and obj_type 4 marks an item tap.
                if (GraffitiGridView.this.pbPageSupplier != null) {
                    String value = GraffitiGridView.this.pbPageSupplier.run() ? "c10972" : "c10978";
                    TiebaStatic.log(new StatisticItem(value).param("obj_type", 4));
                }
            }
        };
        this.addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks task 2016440 for the save quota. With no response or no quota data, nothing
                // opens, but the tap is still logged below.
                CustomResponsedMessage<?> response = MessageManager.getInstance().runTask(2016440, GraffitiSaveQuota.class);
                if (response != null) {
                    GraffitiSaveQuota quota = (GraffitiSaveQuota) response.getData();
                    if (quota != null) {
                        // A full quota, for example 10 saved of a maximum of 10, shows a toast
                        // instead of opening the paint screen.
                        if (quota.getSavedCount() >= quota.getMaxCount()) {
                            ToastUtils.showToast(GraffitiGridView.this.mContext, GraffitiGridView.this.mContext.getResources().getString(R.string.graffiti_save_full));
                        } else {
                            GraffitiJumper.openPaint(GraffitiGridView.this.mContext, 0);
                        }
                    }
                }
                if (GraffitiGridView.this.pbPageSupplier != null) {
                    String value = GraffitiGridView.this.pbPageSupplier.run() ? "c10972" : "c10978";
                    TiebaStatic.log(new StatisticItem(value).param("obj_type", 1));
                }
            }
        };
        // Called when a thumbnail fails to load. The graffiti is deleted from storage, the list is
        // rebuilt, a selection is found again by its file name and the listener is told.
        this.loadFailCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String fileName) {
                // The name is read before the delete and reload, because the reload shifts
                // positions and the old index could then point at another item.
                String selectedName = GraffitiGridView.this.getSelectedFileName();
                GraffitiDataManager.getInstance().deleteGraffiti(fileName);
                GraffitiGridView.this.reloadData();
                if (selectedName != null) {
                    GraffitiGridView.this.selectByFileName(selectedName);
                }
                if (GraffitiGridView.this.changeListener != null) {
                    GraffitiGridView.this.changeListener.run();
                }
            }
        };
        this.mContext = context;
        this.imageManager = new ImageFileLoader();
        this.changeListener = changeListener;
        this.pbPageSupplier = pbPageSupplier;
        init(context);
    }

    public void init(Context context) {
        setupGrid();
        reloadData();
    }

    private void setupGrid() {
        setGridLayoutId(R.layout.graffiti_editor_grid);
        // getRow() is reused in getView to split the parent's height among the rows.
        setColumn(4);
        setRow(2);
        setViewProvider(new TabContent.ViewProvider() {
            @Override
            public View getView(int position, View v, ViewGroup parent) {
                GraffitiItemHolder holder;
                // Views are recycled: a holder is created and stored as the tag only when no view
                // is passed in, and otherwise the stored tag is reused.
                if (v == null) {
                    holder = new GraffitiItemHolder(GraffitiGridView.this.mContext);
                    v = holder.itemView;
                    v.setTag(holder);
                } else {
                    holder = (GraffitiItemHolder) v.getTag();
                }
                // The position is reset on every call, so the selected state and the click
                // handling follow the slot the recycled view now shows.
                holder.position = position;
                GraffitiItem item = ListUtils.getItem(GraffitiGridView.this.mData, position);
                int cellHeight = 0;
                if (parent != null && GraffitiGridView.this.getRow() != 0) {
                    // Cell height is the parent's height minus ds98, divided by the row count. For
                    // example, a 500 px parent and a 100 px ds98 give (500-100)/2 = 200 px. It
                    // stays 0 when there is no parent.
                    cellHeight = (parent.getMeasuredHeight() - TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(R.dimen.ds98)) / GraffitiGridView.this.getRow();
                }
                if (GraffitiGridView.this.isAddPosition(position)) {
                    holder.showDrawButton(cellHeight);
                } else {
                    holder.bind(item, GraffitiGridView.this.selectedIndex, GraffitiGridView.this.imageManager, cellHeight, GraffitiGridView.this.loadFailCallback);
                }
                holder.applyLayoutMode();
                return v;
            }
        });
        setOnItemClickListener(new CommonTabContentView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Slot 0 goes to the quota check and the paint screen, and every other slot goes
                // to selection toggling.
                if (GraffitiGridView.this.isAddPosition(position)) {
                    GraffitiGridView.this.addClickListener.onClick(view);
                } else {
                    GraffitiGridView.this.itemClickListener.onClick(view);
                }
            }
        });
    }

    public int getCount() {
        // The count includes the draw slot, so it is one more than the number of stored graffiti.
        return ListUtils.getCount(this.mData);
    }

    public void release() {
        // The presenter reaches this through its release runnable.
        this.imageManager.release();
    }

    public void onEditorAction(EditorAction actionType) {
    }

    private boolean isAddPosition(int position) {
        return position == 0;
    }

    /**
     * Sends action 40 with the selected file name, or with null when no item sits at
     * selectedIndex. 40 is among the action ids GraffitiEditorTool lists.
     */
    private void notifySelectionChanged() {
        GraffitiItem item = ListUtils.getItem(this.mData, this.selectedIndex);
        String fileName = item == null ? null : item.getFileName();
        sendAction(new EditorAction(40, -1, fileName));
    }

    boolean isSelected() {
        return this.selectedIndex != -1;
    }

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    String getGraffitiFileName() {
        // Gives the same result as getSelectedFileName; the presenter uses this one for delete and
        // edit.
        GraffitiItem item = ListUtils.getItem(this.mData, this.selectedIndex);
        return item != null ? item.getFileName() : null;
    }

    /**
     * selectedIndex is left as it is, so after a reload it may point at a different item until
     * selectByFileName runs.
     */
    void reloadData() {
        this.mData.clear();
        // The first slot holds the draw button
        this.mData.add(new GraffitiItem());
        List<GraffitiItem> infoList = GraffitiDataManager.getInstance().getGraffitiList();
        // The draw slot is added before the stored list, so stored item k lands at index k+1.
        this.mData.addAll(infoList);
    }

    /**
     * Clears the selection, then picks the first item whose file name equals name. A name that
     * StringUtils.isNull rejects, or one with no match, leaves -1. Either way it runs the change
     * listener and sends action 40, so a call with null acts as a reset.
     */
    void selectByFileName(String name) {
        this.selectedIndex = -1;
        if (!StringUtils.isNull(name)) {
            for (int i = 0; i < ListUtils.getCount(this.mData); i++) {
                GraffitiItem item = ListUtils.getItem(this.mData, i);
                if (item != null) {
                    String fileName = item.getFileName();
                    if (fileName != null && fileName.equals(name)) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }
        }
        if (this.changeListener != null) {
            this.changeListener.run();
        }
        notifySelectionChanged();
    }

    String getSelectedFileName() {
        GraffitiItem item = ListUtils.getItem(this.mData, this.selectedIndex);
        return item != null ? item.getFileName() : null;
    }
}
