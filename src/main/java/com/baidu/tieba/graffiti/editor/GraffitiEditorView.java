/*
 * Builds a graffiti editor-tool panel that sits inside an EditorTools bar. It inflates a layout
 * holding delete and edit buttons plus a paged tab content area, and passes editor actions to
 * callbacks stored in fields. The constructor hands the view to a new GraffitiPresenter, which the
 * view does not store. Incoming actions arrive through onAction and are routed by code to the
 * select, pbPage or reset callbacks, while outgoing actions go through dispatchTool to the
 * attached EditorTools. Tab updates posted through the Handler are cancelled when the view
 * detaches, after the detach callback has run.
 */
package com.baidu.tieba.graffiti.editor;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.widget.IndicatorView;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.view.NoPressedLinearLayout;
import com.baidu.tbadk.editortools.EditorAction;
import com.baidu.tbadk.editortools.EditorToolComponent;
import com.baidu.tbadk.editortools.EditorTools;
import com.baidu.tbadk.editortools.view.CommonTabContentView;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tieba.R;

/**
 * Editor-tool panel with delete and edit buttons over a paged tab content area. Click handlers and
 * callbacks are supplied through setCallbacks and only reach the views once initEvent runs.
 */
public class GraffitiEditorView extends NoPressedLinearLayout implements EditorToolComponent {
    /**
     * Set by the host through setEditorTools and null until then; while it is null, dispatchTool
     * drops actions silently.
     */
    private EditorTools editorTools;
    private View.OnClickListener editClickListener;
    private View editView;
    private ResultCallback<Boolean> pbPageCallback;
    private PageContext<?> mPageContext;
    private View mRootView;
    private CommonTabContentView tabContentView;
    private View.OnClickListener deleteClickListener;
    private Runnable detachCallback;
    private ResultCallback<String> selectCallback;
    private Runnable resetCallback;
    private Runnable initCallback;
    /**
     * Identifier assigned by the editor host through setToolId; 0 until assigned.
     */
    private int toolId = 0;
    private View deleteView;
    /**
     * Bound to the thread that constructs the view, so posted tab updates run there; all pending
     * work is cleared on detach.
     */
    private final Handler mHandler = new Handler();

    public GraffitiEditorView(Context context) {
        super(context);
        initContext(context);
    }

    /**
     * getPageActivity is called on the resolved page context right away, so PageContextGetter must
     * return a non-null one. initView and showDeleteDialog later rely on the same field.
     */
    private void initContext(Context context) {
        this.mPageContext = PageContextGetter.getPageContext(context);
        new GraffitiPresenter(this.mPageContext.getPageActivity(), this);
    }

    public void dispatchTool(EditorAction action) {
        if (this.editorTools != null) {
            this.editorTools.sendAction(action);
        }
    }

    @Override
    public void init() {
        // Only runs the callback supplied by setCallbacks; if init arrives before setCallbacks,
        // nothing happens and the call is not replayed.
        if (this.initCallback != null) {
            this.initCallback.run();
        }
    }

    void initView() {
        // Inflating with attachToRoot true adds the layout's children to this panel and returns
        // the panel itself, so mRootView is this view.
        this.mRootView = LayoutInflater.from(this.mPageContext.getPageActivity()).inflate(R.layout.graffiti_editor_tool_desk, this, true);
        this.deleteView = this.mRootView.findViewById(R.id.delete);
        this.editView = this.mRootView.findViewById(R.id.edit);
        SkinUtils.setBackgroundResource(this.deleteView, R.color.btn_editor_graffiti_selector);
        SkinUtils.setBackgroundResource(this.editView, R.color.btn_editor_graffiti_selector);
        // Until this runs, tabContentView is null, which is why onChangeSkinType, refreshTabs and
        // the posted update all check it.
        this.tabContentView = (CommonTabContentView) this.mRootView.findViewById(R.id.tab_content_view);
    }

    /**
     * Listeners are copied at call time, so setCallbacks has to come first. A later setCallbacks
     * call does not rewire the buttons. Dereferences the buttons, so initView must have run.
     */
    void initEvent() {
        this.deleteView.setOnClickListener(this.deleteClickListener);
        this.editView.setOnClickListener(this.editClickListener);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE: the panel takes no layout space while hidden.
        setVisibility(View.GONE);
    }

    @Override
    public void onChangeSkinType(int skinType) {
        // The whole reskin, including the two button backgrounds, is skipped when initView has not
        // run yet.
        if (this.tabContentView != null) {
            IndicatorView indicatorView = this.tabContentView.getIndicatorView();
            if (indicatorView != null) {
                indicatorView.setSelector(SkinUtils.getDrawable(R.drawable.point_live_s));
                indicatorView.setDrawable(SkinUtils.getDrawable(R.drawable.point_live_n));
            }
            SkinUtils.setBackgroundResource(this.deleteView, R.color.btn_editor_graffiti_selector);
            SkinUtils.setBackgroundResource(this.editView, R.color.btn_editor_graffiti_selector);
            this.tabContentView.onChangeSkinType(skinType);
        }
    }

    @Override
    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    @Override
    public int getToolId() {
        return this.toolId;
    }

    @Override
    public void onAction(EditorAction action) {
        if (action != null) {
            // Routing by action code: 41 expects Boolean data, 42 expects String data, and 9 uses
            // no data. Data of the wrong type or a missing callback makes the action a no-op, and
            // other codes are ignored.
            if (action.code == 41) {
                if ((action.data instanceof Boolean) && this.pbPageCallback != null) {
                    this.pbPageCallback.onResult((Boolean) action.data);
                }
            } else if (action.code == 42) {
                if ((action.data instanceof String) && this.selectCallback != null) {
                    this.selectCallback.onResult((String) action.data);
                }
            } else if (action.code == 9 && this.resetCallback != null) {
                this.resetCallback.run();
            }
        }
    }

    @Override
    public void setEditorTools(EditorTools editorTools) {
        this.editorTools = editorTools;
    }

    /**
     * Replaces all seven hooks at once, overwriting earlier ones. Any argument may be null: each
     * callback use checks for null, and setOnClickListener accepts null listeners.
     */
    void setCallbacks(View.OnClickListener deleteClickListener, View.OnClickListener editClickListener, Runnable detachCallback, ResultCallback<String> selectCallback, Runnable resetCallback, Runnable initCallback, ResultCallback<Boolean> pbPageCallback) {
        this.deleteClickListener = deleteClickListener;
        this.editClickListener = editClickListener;
        this.detachCallback = detachCallback;
        this.selectCallback = selectCallback;
        this.resetCallback = resetCallback;
        this.initCallback = initCallback;
        this.pbPageCallback = pbPageCallback;
    }

    /**
     * Builds a fresh dialog on every call. Confirm behaviour belongs entirely to the caller's
     * listener, since nothing here dismisses on confirm; cancel only dismisses.
     */
    void showDeleteDialog(TbAlertDialog.OnDialogButtonClickListener confirmListener) {
        TbAlertDialog tbAlertDialog = new TbAlertDialog(this.mPageContext.getPageActivity());
        tbAlertDialog.setTitle(R.string.graffiti_delete_dialog_title);
        tbAlertDialog.setPositiveButton(R.string.confirm, confirmListener);
        tbAlertDialog.setNegativeButton(R.string.cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        tbAlertDialog.create(this.mPageContext).show();
    }

    /**
     * Runs synchronously on the caller's thread, unlike updateTabItem. Example: with page 2
     * showing, index 2 is read before setData and set again after it; ViewPager clamps the index
     * if the new content has fewer pages.
     */
    void refreshTabs(GraffitiGridView tabContent) {
        if (this.tabContentView != null && this.tabContentView.getViewPager() != null) {
            // Keep the current page after the content is replaced.
            int currentItem = this.tabContentView.getViewPager().getCurrentItem();
            this.tabContentView.setData(tabContent);
            this.tabContentView.getViewPager().setCurrentItem(currentItem);
        }
    }

    void updateTabItem(final int index, final GraffitiGridView tabContent) {
        // The update is posted so it runs on the handler's thread whatever thread calls this. The
        // null check happens when the task executes, and tasks still pending are removed in
        // onDetachedFromWindow.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GraffitiEditorView.this.tabContentView != null) {
                    GraffitiEditorView.this.tabContentView.updateData(index, tabContent);
                }
            }
        });
    }

    void setDeleteEnable(boolean enabled) {
        // Both enable setters are no-ops before initView, and the requested state is not
        // remembered for a later inflate.
        if (this.deleteView != null) {
            this.deleteView.setEnabled(enabled);
        }
    }

    void setEditorEnable(boolean enabled) {
        if (this.editView != null) {
            this.editView.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The detach callback runs before pending tasks are cancelled, so any tab update it posts
        // is removed as well.
        if (this.detachCallback != null) {
            this.detachCallback.run();
        }
        this.mHandler.removeCallbacksAndMessages(null);
    }

    public EditorTools getEditorTool() {
        return this.editorTools;
    }
}
