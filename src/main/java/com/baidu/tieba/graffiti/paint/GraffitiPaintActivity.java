/*
 * Hosts a graffiti drawing canvas that starts a new drawing, optionally from a template, or
 * reopens a saved drawing for editing when a file name arrives. Edit mode depends only on whether
 * fileName is non-empty, and most handlers branch on it to choose statistics keys and behaviour.
 * Button clicks from the controller flow through clickListener to the paint view, and confirmation
 * dialogs are routed to the reset, close and template-cover listeners. A bus message toggles the
 * return, reset and finish buttons. Saving writes images under the account directory, registers
 * the new file name with the data manager, and returns it with the request context in the result
 * intent.
 */
package com.baidu.tieba.graffiti.paint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.BitmapHelper;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tieba.R;
import com.baidu.tieba.compatible.StatusBarUtil;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.data.GraffitiResources;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.horizonalList.widget.HorizontalAdapterView;

public class GraffitiPaintActivity extends BaseActivity<GraffitiPaintActivity> {
    /**
     * Shared singleton; its user id is overwritten in initData each time this screen is created.
     */
    private GraffitiDataManager graffitiData;
    private GraffitiPaintController paintEditor;
    /**
     * Name of the drawing being edited; null or empty means a new drawing. initData clears it when
     * the stored file fails validation, which switches the screen to new-drawing mode.
     */
    private String fileName;
    /**
     * mFrom, mThreadId and mForumId are only carried through: read from the bundle or intent and
     * echoed back in the save result.
     */
    private int mFrom;
    private String mThreadId;
    private String mForumId;
    private String mUserId;
    /**
     * Created only outside edit mode, so it stays null while editing.
     */
    private TemplateAdapter toolAdapter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click whose id matches none of the five ids checked here falls to the final branch
            // and saves.
            if (view.getId() == R.id.return_back) {
                GraffitiPaintActivity.this.paintEditor.paintView.undo();
                if (GraffitiPaintActivity.this.isEditMode()) {
                    TiebaStatic.log(new StatisticItem("c10965").param("obj_type", 1));
                } else {
                    TiebaStatic.log(new StatisticItem("c10974").param("obj_type", 1));
                }
            } else if (view.getId() == R.id.pen_f) {
                // Pens f, m and b share one flow. The pressed pen is marked selected, then a new
                // Paint is installed using the stroke width the paint view returns for that pen's
                // type key. All three log obj_type 2.
                GraffitiPaintActivity.this.paintEditor.setSelectedPen(view);
                GraffitiPaintActivity.this.paintEditor.paintView.setPaint(GraffitiPaintActivity.this.createPaint(GraffitiPaintActivity.this.paintEditor.paintView.getStrokeWidth("stroke_width_type_f")));
                if (GraffitiPaintActivity.this.isEditMode()) {
                    TiebaStatic.log(new StatisticItem("c10965").param("obj_type", 2));
                } else {
                    TiebaStatic.log(new StatisticItem("c10974").param("obj_type", 2));
                }
            } else if (view.getId() == R.id.pen_m) {
                GraffitiPaintActivity.this.paintEditor.setSelectedPen(view);
                GraffitiPaintActivity.this.paintEditor.paintView.setPaint(GraffitiPaintActivity.this.createPaint(GraffitiPaintActivity.this.paintEditor.paintView.getStrokeWidth("stroke_width_type_m")));
                if (GraffitiPaintActivity.this.isEditMode()) {
                    TiebaStatic.log(new StatisticItem("c10965").param("obj_type", 2));
                } else {
                    TiebaStatic.log(new StatisticItem("c10974").param("obj_type", 2));
                }
            } else if (view.getId() == R.id.pen_b) {
                GraffitiPaintActivity.this.paintEditor.setSelectedPen(view);
                GraffitiPaintActivity.this.paintEditor.paintView.setPaint(GraffitiPaintActivity.this.createPaint(GraffitiPaintActivity.this.paintEditor.paintView.getStrokeWidth("stroke_width_type_b")));
                if (GraffitiPaintActivity.this.isEditMode()) {
                    TiebaStatic.log(new StatisticItem("c10965").param("obj_type", 2));
                } else {
                    TiebaStatic.log(new StatisticItem("c10974").param("obj_type", 2));
                }
            } else if (view.getId() == R.id.reset) {
                // Only shows the dialog; the canvas is reset later in resetDialogListener if the
                // user confirms.
                GraffitiPaintActivity.this.paintEditor.showRepaintDialog(GraffitiPaintActivity.this.resetDialogListener);
                if (GraffitiPaintActivity.this.isEditMode()) {
                    TiebaStatic.log(new StatisticItem("c10965").param("obj_type", 3));
                } else {
                    TiebaStatic.log(new StatisticItem("c10974").param("obj_type", 3));
                }
            } else {
                GraffitiPaintActivity.this.saveGraffiti();
            }
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty canvas closes at once. Otherwise, confirming the save dialog saves and
            // closes through closeDialogListener.
            if (GraffitiPaintActivity.this.paintEditor.paintView.hasDrawing()) {
                GraffitiPaintActivity.this.paintEditor.showSaveDialog(GraffitiPaintActivity.this.closeDialogListener);
            } else {
                GraffitiPaintActivity.this.closeActivity();
            }
        }
    };
    private TbAlertDialog.OnDialogButtonClickListener resetDialogListener = new TbAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onClick(TbAlertDialog tbAlertDialog) {
            // The flag passed to reset depends only on whether a template is on the canvas: the
            // edited drawing in edit mode, or a chosen template.
            if (GraffitiPaintActivity.this.paintEditor.paintView.hasTemplate()) {
                GraffitiPaintActivity.this.paintEditor.paintView.reset(false);
            } else {
                GraffitiPaintActivity.this.paintEditor.paintView.reset(true);
            }
            tbAlertDialog.dismiss();
        }
    };
    private TbAlertDialog.OnDialogButtonClickListener closeDialogListener = new TbAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onClick(TbAlertDialog tbAlertDialog) {
            // saveGraffiti closes the activity only on success. On failure the dialog is still
            // dismissed and the user stays on the canvas.
            GraffitiPaintActivity.this.saveGraffiti();
            tbAlertDialog.dismiss();
        }
    };
    private HorizontalAdapterView.OnItemClickListener itemClickListener = new HorizontalAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(HorizontalAdapterView<?> adapterView, View view, int position, long id) {
            TemplateAdapter templateAdapter = (TemplateAdapter) adapterView.getAdapter();
            Integer drawableId = -1;
            // Tapping the template that is already selected does nothing; a null adapter always
            // passes this check.
            if (templateAdapter == null || position != templateAdapter.getSelectedPosition()) {
                // Choosing another template over an existing drawing asks first. If confirmed,
                // ToolSelectListener applies the same selection steps as the branch below.
                if (GraffitiPaintActivity.this.paintEditor.paintView.hasDrawing()) {
                    GraffitiPaintActivity.this.paintEditor.showCoverDialog(new ToolSelectListener(templateAdapter, position));
                } else {
                    if (templateAdapter != null) {
                        templateAdapter.setSelectedPosition(position);
                        templateAdapter.notifyDataSetChanged();
                        drawableId = templateAdapter.getItemValue(position);
                    }
                    // Position 0 only clears the canvas; any other position clears it and loads
                    // the cached bitmap for the item's drawable id. Example: tapping position 3 on
                    // an empty canvas selects item 3, resets, then loads its bitmap.
                    if (position == 0) {
                        GraffitiPaintActivity.this.paintEditor.paintView.reset(true);
                    } else {
                        GraffitiPaintActivity.this.paintEditor.paintView.reset(true);
                        GraffitiPaintActivity.this.paintEditor.paintView.loadBitmap(BitmapHelper.getCashBitmap(drawableId));
                    }
                }
                // obj_id is 1-based. It is logged even when the cover dialog is shown and then
                // cancelled.
                TiebaStatic.log(new StatisticItem("c10968").param("obj_id", position + 1));
            }
        }
    };
    /**
     * Acts only on Boolean payloads for this message id, applying the same flag to the return,
     * reset and finish buttons.
     */
    private CustomMessageListener paintMessageListener = new CustomMessageListener(2016441) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && (customResponsedMessage.getData() instanceof Boolean)) {
                boolean enabled = (Boolean) customResponsedMessage.getData();
                GraffitiPaintActivity.this.paintEditor.setReturnAndResetEnabled(enabled);
                GraffitiPaintActivity.this.paintEditor.setFinishEnabled(enabled);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before super.onCreate attaches content.
        if (!GraffitiJumper.shouldShowStatusBar(getIntent())) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        StatusBarUtil.from(getActivity()).setTransparentStatusbar(true).setLightStatusBar(true).process();
        super.onCreate(bundle);
        // Paired with delRemoteActivity in onDestroy.
        TbadkCoreApplication.getInst().addRemoteActivity(this);
        // initView must come before initData, which uses the controller's list and paint view.
        initView();
        initData(bundle);
        registerListener();
    }

    private void initView() {
        this.paintEditor = new GraffitiPaintController(this, this.clickListener, this.closeClickListener);
    }

    private void initData(Bundle bundle) {
        // A restored bundle takes precedence over the launching intent. Bundle.getInt defaults
        // mFrom to 0 here, while the intent path defaults it to -1.
        if (bundle != null) {
            this.fileName = bundle.getString("graffiti_file_name");
            this.mFrom = bundle.getInt("from");
            this.mUserId = bundle.getString("user_id");
            this.mThreadId = bundle.getString("thread_id");
            this.mForumId = bundle.getString("forum_id");
        } else if (getIntent() != null) {
            this.fileName = getIntent().getStringExtra("graffiti_file_name");
            this.mFrom = getIntent().getIntExtra("from", -1);
            this.mUserId = getIntent().getStringExtra("user_id");
            this.mThreadId = getIntent().getStringExtra("thread_id");
            this.mForumId = getIntent().getStringExtra("forum_id");
        }
        this.graffitiData = GraffitiDataManager.getInstance();
        this.graffitiData.setUserId(this.mUserId);
        // An invalid stored file is deleted and fileName cleared, so the code below takes the
        // new-drawing path and shows the template list.
        if (isEditMode() && !this.graffitiData.isFileValid(this.fileName)) {
            showToast(getResources().getString(R.string.graffiti_warning_tip));
            this.graffitiData.deleteGraffiti(this.fileName);
            this.fileName = null;
        }
        // Templates are wired only for new drawings. In edit mode the stored bitmap becomes the
        // canvas's default template instead.
        if (!isEditMode()) {
            this.toolAdapter = new TemplateAdapter(getApplicationContext());
            this.toolAdapter.setItems(new GraffitiResources().getGraffitiIcons());
            this.toolAdapter.setThumbnails(new GraffitiResources().getTemplateIcons());
            this.paintEditor.horizontalList.setOnItemClickListener(this.itemClickListener);
            this.paintEditor.horizontalList.setAdapter(this.toolAdapter);
        } else {
            this.paintEditor.showFullscreenPaint();
            Bitmap bitmap = this.graffitiData.getBitmap(this.fileName);
            this.paintEditor.paintView.setDefaultTemplate(bitmap);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same keys initData reads, so a recreated activity rebuilds the same mode.
        bundle.putString("graffiti_file_name", this.fileName);
        bundle.putInt("from", this.mFrom);
        bundle.putString("user_id", this.mUserId);
        bundle.putString("thread_id", this.mThreadId);
        bundle.putString("forum_id", this.mForumId);
    }

    private void registerListener() {
        registerListener(this.paintMessageListener);
    }

    @Override
    protected void onChangeSkinType(int skinType) {
        super.onChangeSkinType(skinType);
        this.paintEditor.onChangeSkinType(skinType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled;
        switch (keyCode) {
            // With a drawing, the event is consumed and onBackPressed is never reached.
            case KeyEvent.KEYCODE_BACK:
                if (this.paintEditor.paintView.hasDrawing()) {
                    this.paintEditor.showSaveDialog(this.closeDialogListener);
                    handled = true;
                    break;
                }
                // Nothing drawn: fall through to the default back handling.
            default:
                handled = super.onKeyDown(keyCode, keyEvent);
                break;
        }
        return handled;
    }

    /**
     * Each pen selection builds a new black, stroke-only paint in which only the width varies.
     */
    private Paint createPaint(int strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Round joins and caps give strokes rounded corners and ends.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    private void saveGraffiti() {
        // obj_locate is 1 for a new drawing and 2 when editing.
        TiebaStatic.log(new StatisticItem("c11231").param("obj_locate", !isEditMode() ? 1 : 2));
        // Disabled first so a second tap cannot start another save; both failure paths enable it
        // again.
        this.paintEditor.setFinishEnabled(false);
        // A new name is generated on every save, even in edit mode, so an edited drawing is
        // written under a new name rather than fileName.
        String newFileName = this.graffitiData.generateFileName();
        // Two steps must both succeed: writing the images into the account directory, then
        // registering the name with the data manager. Either failure shows the same toast.
        if (!this.paintEditor.paintView.saveImages(this.graffitiData.getDirForAccount(this.mUserId), newFileName)) {
            showToast(getResources().getString(R.string.graffiti_save_fail));
            this.paintEditor.setFinishEnabled(true);
        } else if (this.graffitiData.saveGraffiti(newFileName)) {
            showToast(getResources().getString(R.string.save_success));
            Intent intent = new Intent();
            intent.putExtra("graffiti_file_name", newFileName);
            intent.putExtra("from", this.mFrom);
            intent.putExtra("thread_id", this.mThreadId);
            intent.putExtra("forum_id", this.mForumId);
            // The result carries the new name plus the request context read in initData, but not
            // the user id.
            setResult(RESULT_OK, intent);
            closeActivity();
        } else {
            showToast(getResources().getString(R.string.graffiti_save_fail));
            this.paintEditor.setFinishEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Open dialogs are dismissed before the default back handling runs.
        this.paintEditor.dismissDialogs();
        super.onBackPressed();
    }

    private boolean isEditMode() {
        // Edit mode follows fileName alone, so clearing fileName in initData changes the outcome
        // of every later check.
        return !StringUtils.isNull(this.fileName);
    }

    @Override
    protected void onDestroy() {
        TbadkCoreApplication.getInst().delRemoteActivity(this);
        super.onDestroy();
        // Releases the paint view and closes any open dialogs, but only if the controller was
        // created.
        if (this.paintEditor != null) {
            this.paintEditor.paintView.release();
            this.paintEditor.dismissDialogs();
        }
    }

    /**
     * Deferred form of the template selection in itemClickListener. It runs only when the user
     * confirms covering the current drawing, and it uses the adapter and position captured at tap
     * time.
     */
    private class ToolSelectListener implements TbAlertDialog.OnDialogButtonClickListener {
        private TemplateAdapter adapter;
        private Integer cachedBitmapId;
        private int position;

        public ToolSelectListener(TemplateAdapter templateAdapter, int position) {
            this.position = position;
            this.adapter = templateAdapter;
        }

        @Override
        public void onClick(TbAlertDialog tbAlertDialog) {
            if (this.adapter != null) {
                this.adapter.setSelectedPosition(this.position);
                this.adapter.notifyDataSetChanged();
                this.cachedBitmapId = this.adapter.getItemValue(this.position);
            }
            if (this.position == 0) {
                GraffitiPaintActivity.this.paintEditor.paintView.reset(true);
            } else {
                GraffitiPaintActivity.this.paintEditor.paintView.reset(true);
                GraffitiPaintActivity.this.paintEditor.paintView.loadBitmap(BitmapHelper.getCashBitmap(this.cachedBitmapId));
            }
            tbAlertDialog.dismiss();
        }
    }
}
