/*
 * Connects the graffiti editor view to the grid. It builds the grid, gives the view its click
 * listeners and callbacks, and listens for two page messages. Changes end in refreshState, either
 * directly or through the grid's change listener, which is updateRunnable. refreshState re-renders
 * the tabs, enables delete and edit only while an item is selected, and sends the tool hint.
 * isPbPage is written through pbCallback and read by the grid's supplier and the statistics keys.
 */
package com.baidu.tieba.graffiti.editor;

import android.content.Context;
import android.view.View;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.ToastUtils;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.editortools.EditorAction;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiImageResult;
import com.baidu.tieba.graffiti.callback.Supplier;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

public class GraffitiPresenter {
    private final Context mContext;
    private PageContext<?> mPageContext;
    private final GraffitiEditorView tools;
    private final GraffitiGridView graffitiGrid;
    /**
     * Written only by pbCallback, so it stays false until the view reports otherwise.
     */
    private boolean isPbPage = false;
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GraffitiPresenter.this.tools != null) {
                GraffitiPresenter.this.tools.showDeleteDialog(new TbAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TbAlertDialog dialog) {
                        // Deletes the selected file. The result only chooses the toast, and the
                        // grid is reloaded and cleared in both cases.
                        if (GraffitiDataManager.getInstance().deleteGraffiti(GraffitiPresenter.this.graffitiGrid.getGraffitiFileName())) {
                            ToastUtils.showToast(GraffitiPresenter.this.mContext, GraffitiPresenter.this.mContext.getString(R.string.delete_success));
                        } else {
                            ToastUtils.showToast(GraffitiPresenter.this.mContext, GraffitiPresenter.this.mContext.getString(R.string.delete_fail));
                        }
                        GraffitiPresenter.this.graffitiGrid.reloadData();
                        // Selecting null resets the choice, because after the reload the old index
                        // would hold another graffiti.
                        GraffitiPresenter.this.graffitiGrid.selectByFileName(null);
                        GraffitiPresenter.this.refreshState();
                        dialog.dismiss();
                    }
                });
                // Logged when the dialog is shown, not when the delete is confirmed.
                String value = GraffitiPresenter.this.isPbPage ? "c10972" : "c10978";
                TiebaStatic.log(new StatisticItem(value).param("obj_type", 3));
            }
        }
    };
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The paint screen opens with request code 25001 only when the quota has room and the
            // data manager accepts the selected file as valid.
            CustomResponsedMessage<?> response = MessageManager.getInstance().runTask(2016440, GraffitiSaveQuota.class);
            if (response != null) {
                GraffitiSaveQuota quota = (GraffitiSaveQuota) response.getData();
                if (quota != null) {
                    if (quota.getSavedCount() >= quota.getMaxCount()) {
                        ToastUtils.showToast(GraffitiPresenter.this.mContext, GraffitiPresenter.this.mContext.getResources().getString(R.string.graffiti_save_full));
                    } else if (!GraffitiDataManager.getInstance().isFileValid(GraffitiPresenter.this.graffitiGrid.getGraffitiFileName())) {
                        ToastUtils.showToast(GraffitiPresenter.this.mContext, R.string.graffiti_warning_tip);
                    } else {
                        GraffitiPaintActivityConfig config = new GraffitiPaintActivityConfig(GraffitiPresenter.this.mContext, GraffitiPresenter.this.graffitiGrid.getGraffitiFileName(), 0);
                        config.startActivityForResult(25001, GraffitiPaintActivity.class);
                    }
                }
            }
            // Logged on every tap, including when there is no quota response.
            String value = GraffitiPresenter.this.isPbPage ? "c10972" : "c10978";
            TiebaStatic.log(new StatisticItem(value).param("obj_type", 2));
        }
    };
    private final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            GraffitiPresenter.this.graffitiGrid.release();
        }
    };
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            GraffitiPresenter.this.refreshState();
        }
    };
    private final ResultCallback<String> selectCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String fileName) {
            // The grid then runs updateRunnable, so the view's state is refreshed without a
            // separate call.
            GraffitiPresenter.this.graffitiGrid.selectByFileName(fileName);
        }
    };
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            GraffitiPresenter.this.graffitiGrid.selectByFileName(null);
            GraffitiPresenter.this.refreshState();
        }
    };
    private final Runnable toolsRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (GraffitiPresenter.this.tools != null) {
                // Gives the grid the view's editor tool whenever the view runs this.
                GraffitiPresenter.this.graffitiGrid.setEditorTools(GraffitiPresenter.this.tools.getEditorTool());
            }
        }
    };
    private final ResultCallback<Boolean> pbCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean isPbPage) {
            GraffitiPresenter.this.isPbPage = isPbPage;
        }
    };
    private final Supplier<Boolean> pbPageSupplier = new Supplier<Boolean>() {
        @Override
        public Boolean run() {
            return GraffitiPresenter.this.isPbPage;
        }
    };
    /**
     * Message 2016439 with a GraffitiImageResult reloads the list. When from is 0, the named file
     * is selected and the view's tab is moved to its index; selectByFileName has already refreshed
     * state through the change listener, so the early return avoids a second refresh. Any other
     * source only refreshes.
     */
    private CustomMessageListener graffitiListener = new CustomMessageListener(2016439) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && (customResponsedMessage.getData() instanceof GraffitiImageResult)) {
                GraffitiImageResult data = (GraffitiImageResult) customResponsedMessage.getData();
                GraffitiPresenter.this.graffitiGrid.reloadData();
                if (data.from == 0) {
                    GraffitiPresenter.this.graffitiGrid.selectByFileName(data.fileName);
                    if (GraffitiPresenter.this.tools != null) {
                        GraffitiPresenter.this.tools.updateTabItem(GraffitiPresenter.this.graffitiGrid.getSelectedIndex(), GraffitiPresenter.this.graffitiGrid);
                    }
                    return;
                }
                GraffitiPresenter.this.refreshState();
            }
        }
    };
    /**
     * Message 2016452 with Boolean data rebuilds the list and keeps the selection by name. If
     * nothing ends up selected and the page is not Pb, message 2004008 is dispatched.
     */
    private CustomMessageListener reloadListener = new CustomMessageListener(2016452) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && (customResponsedMessage.getData() instanceof Boolean)) {
                String name = GraffitiPresenter.this.graffitiGrid.getSelectedFileName();
                GraffitiPresenter.this.graffitiGrid.reloadData();
                GraffitiPresenter.this.graffitiGrid.selectByFileName(name);
                GraffitiPresenter.this.refreshState();
                if (!GraffitiPresenter.this.graffitiGrid.isSelected() && !GraffitiPresenter.this.isPbPage) {
                    MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2004008));
                }
            }
        }
    };

    /**
     * Listeners are registered first, and the grid is built before bindTools, initView and
     * initEvent. refreshState runs last, so the initial tabs and buttons match the grid's starting
     * selection of -1.
     */
    public GraffitiPresenter(Context context, GraffitiEditorView tools) {
        this.mContext = context;
        this.tools = tools;
        this.mPageContext = PageContextGetter.getPageContext(this.mContext);
        this.mPageContext.registerListener(this.graffitiListener);
        this.mPageContext.registerListener(this.reloadListener);
        this.graffitiGrid = new GraffitiGridView(this.mContext, this.updateRunnable, this.pbPageSupplier);
        bindTools();
        if (this.tools != null) {
            this.tools.initView();
            this.tools.initEvent();
        }
        refreshState();
    }

    private void bindTools() {
        if (this.tools != null) {
            this.tools.setCallbacks(this.deleteClickListener, this.editClickListener, this.releaseRunnable, this.selectCallback, this.resetRunnable, this.toolsRefreshRunnable, this.pbCallback);
        }
    }

    private void refreshState() {
        if (this.tools != null) {
            this.tools.refreshTabs(this.graffitiGrid);
            boolean selected = this.graffitiGrid.isSelected();
            // Delete and edit are enabled together, and only while an item is selected.
            this.tools.setDeleteEnable(selected);
            this.tools.setEditorEnable(selected);
        }
        updateToolHint();
    }

    private void updateToolHint() {
        if (this.tools != null) {
            if (this.graffitiGrid.isSelected()) {
                // Sends action 2 to tool 24, the id GraffitiEditorTool passes to its super
                // constructor, with a single space when selected and null otherwise.
                this.tools.dispatchTool(new EditorAction(2, 24, " "));
            } else {
                this.tools.dispatchTool(new EditorAction(2, 24, null));
            }
        }
    }
}
