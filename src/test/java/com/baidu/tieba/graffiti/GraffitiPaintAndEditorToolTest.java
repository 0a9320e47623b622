/*
 * Robolectric tests that drive the real paint activity and the editor's graffiti panel through
 * clicks, touches and dialogs, then check files, database rows, toasts and broadcasts. setUp
 * starts TestHost and records every 2016441 value into canUndo. tearDown unregisters every
 * listener and destroys every activity the helpers built, which is why activities and listeners
 * are created only through host, open, panel and listen. Helpers seed graffiti for the signed-in
 * account, find panel cells by adapter id, and run the main looper after each step so posted work
 * is done before assertions.
 */
package com.baidu.tieba.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.util.FileHelper;
import com.baidu.tbadk.editortools.EditorAction;
import com.baidu.tbadk.editortools.EditorToolItem;
import com.baidu.tbadk.editortools.EditorTools;
import com.baidu.tbadk.editortools.view.CommonTabContentView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.graffiti.paint.PaintView;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.storage.GraffitiDbHelper;
import com.baidu.tieba.horizonalList.widget.HListView;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Drawing, saving and editing graffiti, and the editor tool panel (a 1080 px wide screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GraffitiPaintAndEditorToolTest {
    /**
     * Every activity built by host or open, destroyed in tearDown so screens and their
     * registrations do not carry over into the next test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<CustomMessageListener> listeners = new ArrayList<>();
    /**
     * Values broadcast under 2016441, in arrival order; last(canUndo) is the state after the
     * latest stroke or undo.
     */
    private final List<Object> canUndo = new ArrayList<>();
    /**
     * The process-wide manager; it always works on the currently signed-in account's collection.
     */
    private final GraffitiDataManager data = GraffitiDataManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        listen(2016441, canUndo);
    }

    @After
    public void tearDown() {
        for (CustomMessageListener listener : listeners) {
            MessageManager.getInstance().unRegisterListener(listener);
        }
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    @Test
    public void drawNewGraffitiSavesItAndReturnsIt() throws Exception {
        Activity host = host();
        // Task 2016443 and jumpToGraffiti must both start for request 25001. The first start is
        // only checked; the jumper's intent is the one opened, so its ids and "from" 3 come back
        // in the result.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2016443, new GraffitiPaintActivityConfig(host, 0)));
        assertEquals(25001, shadowOf(host).getNextStartedActivityForResult().requestCode);
        GraffitiJumper.jumpToGraffiti(host, "11", "22", 3);
        ShadowActivity.IntentForResult viaJumper = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(25001, viaJumper.requestCode);

        GraffitiPaintActivity paint = open(viaJumper.intent);
        PaintView canvas = paint.findViewById(R.id.paint_view);
        View undo = paint.findViewById(R.id.return_back);
        View reset = paint.findViewById(R.id.reset);
        TextView finish = finishButton(paint);
        assertNotNull(byText(paint.getWindow().getDecorView(), str(R.string.graffiti_panel)));
        // The canvas is square at the screen's full width: 360 dp × 3 = 1080 px.
        assertEquals("1080x1080", canvas.getWidth() + "x" + canvas.getHeight());
        // There are 21 template cells, and cell 0 is the pen entry, shown with btn_tuya_draw.
        assertEquals(21, ((HListView) paint.findViewById(R.id.horizontal_listview)).getAdapter().getCount());
        ImageView penEntry = templateCell(paint, 0).findViewById(R.id.template_image);
        assertEquals(R.drawable.btn_tuya_draw, shadowOf(penEntry.getDrawable()).getCreatedFromResId());
        // With nothing drawn, undo, reset and finish are all not clickable.
        assertFalse(undo.isClickable() || reset.isClickable() || finish.isClickable());

        stroke(canvas);
        stroke(canvas);
        assertEquals(Boolean.TRUE, last(canUndo));
        assertTrue(undo.isClickable() && reset.isClickable() && finish.isClickable());
        // After two strokes, the first undo still leaves a drawing and the second empties the
        // canvas.
        undo.performClick();
        assertTrue(canvas.hasDrawing());
        undo.performClick();
        assertEquals(Boolean.FALSE, last(canUndo));
        assertFalse(undo.isClickable() || reset.isClickable() || finish.isClickable());

        // The default stroke is 15; pen_f gives 8 and pen_b gives 28, read from the last path
        // drawn.
        assertEquals(15f, nextStrokeWidth(canvas), 0f);
        paint.findViewById(R.id.pen_f).performClick();
        assertEquals(8f, nextStrokeWidth(canvas), 0f);
        paint.findViewById(R.id.pen_b).performClick();
        assertEquals(28f, nextStrokeWidth(canvas), 0f);

        reset.performClick();
        // Reset only asks at first; the drawing stays until the positive button is pressed.
        AlertDialog ask = asked(R.string.graffiti_repaint_tip);
        assertTrue(canvas.hasDrawing());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertFalse(canvas.hasDrawing());

        // On an empty canvas a template is applied without a new dialog: the latest dialog is
        // still the reset one.
        templateCell(paint, 3).performClick();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(canvas.hasTemplate());
        stroke(canvas);
        // Choosing a second template over a drawing asks to cover it, and confirming clears the
        // drawing.
        templateCell(paint, 5).performClick();
        AlertDialog cover = asked(R.string.graffiti_confirm_cover_tip);
        assertTrue(canvas.hasDrawing());
        click(cover, DialogInterface.BUTTON_POSITIVE);
        assertFalse(canvas.hasDrawing());
        // The pen entry removes the template.
        templateCell(paint, 0).performClick();
        assertFalse(canvas.hasTemplate());

        stroke(canvas);
        save(paint);
        assertToast(R.string.save_success);
        assertTrue(paint.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
        Intent result = shadowOf(paint).getResultIntent();
        assertEquals(3, result.getIntExtra("from", -1));
        assertEquals("11", result.getStringExtra("thread_id"));
        assertEquals("22", result.getStringExtra("forum_id"));
        String name = result.getStringExtra("graffiti_file_name");
        // Files go under files/.graffiti/ followed by the md5 of the account id, here account
        // "1001", which these tests run as.
        File dir = new File(paint.getFilesDir(), ".graffiti/" + TestHost.md5("1001".getBytes()));
        // The 1080 px canvas is saved at 600x600, plus a 150x150 thumbnail named S_ + name, a
        // quarter of each side.
        assertEquals("600x600", size(new File(dir, name)));
        assertEquals("150x150", size(new File(dir, "S_" + name)));
        // The database row holds the md5 of the saved picture's bytes.
        assertEquals(TestHost.md5(Files.readAllBytes(new File(dir, name).toPath())), GraffitiDbHelper.queryGraffitiMd5("1001", name));
    }

    @Test
    public void editSavedGraffitiShowsItAndSavesANewFile() throws Exception {
        String name = seed(0xFF00FF00, 600);
        Activity host = host();
        // A config that carries a file name opens the paint screen to edit that graffiti.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2016443, new GraffitiPaintActivityConfig(host, name, 0)));
        GraffitiPaintActivity paint = open(shadowOf(host).getNextStartedActivityForResult().intent);
        PaintView canvas = paint.findViewById(R.id.paint_view);
        // When editing, the template list is hidden.
        assertEquals(View.GONE, paint.findViewById(R.id.horizontal_listview).getVisibility());
        // One draw pass into a throwaway 10x10 bitmap happens before the template check.
        canvas.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(canvas.hasTemplate());

        stroke(canvas);
        save(paint);
        String saved = shadowOf(paint).getResultIntent().getStringExtra("graffiti_file_name");
        // Saving an edit writes a new file and keeps the old one, so the count is 2, and the old
        // picture's green still shows at the centre (300,300), which the stroke does not cross.
        assertNotEquals(name, saved);
        assertEquals(0xFF00FF00, BitmapFactory.decodeFile(data.getFileUri(saved)).getPixel(300, 300));
        assertTrue(file(name).exists());
        assertEquals(2, data.getGraffitiCount());
    }

    @Test
    public void collectionIsKeptPerAccount() throws Exception {
        String mine = seed(0xFF112233, 60);
        // Account 2002 starts with an empty list, because each account has its own directory and
        // rows.
        TestHost.signIn("2002");
        assertTrue(data.getGraffitiList().isEmpty());
        String theirs = seed(0xFF332211, 60);
        File theirDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".graffiti/" + TestHost.md5("2002".getBytes()));
        assertTrue(new File(theirDir, theirs).exists());
        assertEquals(theirs, data.getGraffitiList().get(0).getFileName());
        // The quota counts only the signed-in account's graffiti.
        assertEquals(1, quota().getSavedCount());

        assertTrue(data.deleteGraffiti(theirs));
        assertTrue(gone(theirs));
        // Deleting the last graffiti removes the files and the row but leaves the directory; the
        // next getGraffitiList call removes the empty directory.
        assertTrue(theirDir.exists());
        assertTrue(data.getGraffitiList().isEmpty());
        assertFalse(theirDir.exists());

        TestHost.signIn("1001");
        assertEquals(1, quota().getSavedCount());
        // Back on 1001 the count is its single graffiti, and the limit is 151.
        assertEquals(151, quota().getMaxCount());
        assertEquals(mine, data.getGraffitiList().get(0).getFileName());
    }

    @Test
    public void editorToolPanelSelectsDeletesEditsAndDraws() throws Exception {
        String[] names = new String[8];
        for (int i = 0; i < names.length; i++) {
            // Eight distinct colours, each i × 0x1F1F1F for i from 0 to 7, with the alpha forced
            // opaque.
            names[i] = seed(0xFF000000 | i * 0x1F1F1F, 60);
        }
        Activity host = host();
        EditorTools tools = new EditorTools();
        View panel = panel(host, tools, null);
        ViewPager pager = ((CommonTabContentView) panel.findViewById(R.id.tab_content_view)).getViewPager();
        View delete = panel.findViewById(R.id.delete);
        View edit = panel.findViewById(R.id.edit);
        // Cell 0 is the draw entry and cells 1 to 8 are the eight graffiti in seed order, so cell
        // n shows names[n-1]. With 8 cells per page, the nine cells need two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, ((ViewGroup) cell(panel, 0).getParent()).getChildCount());
        assertEquals(View.VISIBLE, cell(panel, 0).findViewById(R.id.image_draw).getVisibility());
        assertFalse(delete.isEnabled() || edit.isEnabled());

        tap(panel, 3);
        assertTrue(delete.isEnabled() && edit.isEnabled());
        assertTrue(selected(panel, 3));
        // Selecting cell 3 (names[2]) sends action 2 to tool 24 with a space and action 40 with
        // the file name; tapping it again sends both with null.
        assertEquals("[2:24: , 40:-1:" + names[2] + "]", actions(tools));
        tap(panel, 3);
        assertFalse(delete.isEnabled() || edit.isEnabled());
        assertEquals("[2:24:null, 40:-1:null]", actions(tools));

        tap(panel, 2);
        edit.performClick();
        // Edit starts the paint screen for 25001 with the selected file's name.
        ShadowActivity.IntentForResult editing = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(25001, editing.requestCode);
        assertEquals(names[1], editing.intent.getStringExtra("graffiti_file_name"));
        delete.performClick();
        AlertDialog ask = asked(R.string.graffiti_delete_dialog_title);
        // Clears the action log, so the next check sees only the actions the delete sends.
        actions(tools);
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertToast(R.string.delete_success);
        assertTrue(gone(names[1]));
        assertFalse(delete.isEnabled());
        assertTrue(actions(tools).contains("40:-1:null"));
        // Seven graffiti plus the draw cell make 8 cells, which fit one page, so the pager drops
        // to one page.
        assertEquals(1, pager.getAdapter().getCount());

        tap(panel, 0);
        ShadowActivity.IntentForResult drawing = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(25001, drawing.requestCode);
        // The draw cell starts a new drawing with "from" 0.
        assertEquals(0, drawing.intent.getIntExtra("from", -1));

        String added = seed(0xFFABCDEF, 60);
        // A saved graffiti reported by 2016439 is selected and the pager moves to its page. It is
        // the eighth graffiti, cell 8, on page 1.
        dispatch(2016439, new GraffitiImageResult(added, 0));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(selected(panel, 8));
        assertTrue(actions(tools).endsWith("40:-1:" + added + "]"));

        // Action 9 clears the selection, and action 42 with a file name selects that file.
        tools.sendAction(new EditorAction(9, 0, null));
        assertFalse(delete.isEnabled());
        tools.sendAction(new EditorAction(42, 0, names[4]));
        assertTrue(delete.isEnabled());
        assertTrue(actions(tools).endsWith("40:-1:" + names[4] + "]"));

        List<Object> closed = new ArrayList<>();
        listen(2004008, closed);
        // After action 41 with TRUE, the selected graffiti is deleted and 2016452 reloads the
        // panel. The selection is cleared, and nothing is broadcast under 2004008.
        tools.sendAction(new EditorAction(41, 0, Boolean.TRUE));
        data.deleteGraffiti(names[4]);
        dispatch(2016452, Boolean.TRUE);
        assertFalse(delete.isEnabled());
        assertTrue(closed.isEmpty());
    }

    @Test
    public void leavingAsksToSaveOnlyWithADrawing() throws Exception {
        GraffitiPaintActivity cancelled = open(newPaintIntent());
        stroke(cancelled.findViewById(R.id.paint_view));
        // Back with a drawing is consumed (returns true) and asks to save; the negative button
        // leaves without saving.
        assertTrue(cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = asked(R.string.graffiti_save_dialog_title);
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertEquals(0, data.getGraffitiCount());

        GraffitiPaintActivity confirmed = open(newPaintIntent());
        stroke(confirmed.findViewById(R.id.paint_view));
        // The navigation back button asks the same question, and the positive button saves and
        // returns RESULT_OK.
        confirmed.findViewById(R.id.widget_navi_back_button).performClick();
        click(asked(R.string.graffiti_save_dialog_title), DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        assertEquals(1, data.getGraffitiCount());

        GraffitiPaintActivity empty = open(newPaintIntent());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        empty.findViewById(R.id.widget_navi_back_button).performClick();
        assertTrue(empty.isFinishing());
        // With nothing drawn no dialog appears: the latest dialog is still the one from before.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void quotaAllowsTheHundredFiftyFirstAndRefusesTheNext() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 4x4 PNG serves all 150 records, which record writes straight to files and rows
        // without the paint screen.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 150; i++) {
            record("q" + i, png.toByteArray());
        }
        GraffitiPaintActivity last = open(newPaintIntent());
        stroke(last.findViewById(R.id.paint_view));
        save(last);
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        // The 151st save still goes through.
        assertEquals(151, quota().getSavedCount());

        File dir = file("x").getParentFile();
        int files = dir.list().length;
        GraffitiPaintActivity refused = open(newPaintIntent());
        stroke(refused.findViewById(R.id.paint_view));
        // The 152nd save fails with a toast, the screen stays open and no file is written.
        save(refused);
        assertToast(R.string.graffiti_save_fail);
        assertFalse(refused.isFinishing());
        assertEquals(files, dir.list().length);
        assertEquals(151, data.getGraffitiCount());

        Activity host = host();
        View panel = panel(host, new EditorTools(), null);
        ShadowToast.reset();
        // With the quota full, both the draw cell and edit show the full toast and start nothing.
        tap(panel, 0);
        assertToast(R.string.graffiti_save_full);
        ShadowToast.reset();
        tap(panel, 1);
        panel.findViewById(R.id.edit).performClick();
        assertToast(R.string.graffiti_save_full);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void graffitiWithAMissingFileIsDroppedAndUnrecorded() throws Exception {
        String noPicture = seed(0xFF101010, 60);
        String noThumbnail = seed(0xFF202020, 60);
        String kept = seed(0xFF303030, 60);
        final String unloadable = seed(0xFF404040, 60);
        assertTrue(file(noPicture).delete());
        assertTrue(file("S_" + noThumbnail).delete());
        // Loading the list drops the two entries whose picture or thumbnail is missing and deletes
        // their rows, leaving kept and unloadable, in seed order.
        List<GraffitiItem> list = data.getGraffitiList();
        assertEquals(2, list.size());
        assertEquals(kept, list.get(0).getFileName());
        assertNull(GraffitiDbHelper.queryGraffitiMd5("1001", noPicture));
        assertNull(GraffitiDbHelper.queryGraffitiMd5("1001", noThumbnail));

        // The panel lists it, then its thumbnail can't be read when the cell loads it.
        View panel = panel(host(), new EditorTools(), () -> file("S_" + unloadable).delete());
        // The unreadable entry is dropped away from the test thread, so the test waits until only
        // kept remains.
        TestHost.waitFor(() -> data.getGraffitiCount() == 1);
        assertTrue(gone(unloadable));
        assertEquals(1, ((CommonTabContentView) panel.findViewById(R.id.tab_content_view)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void changedOrMissingFileIsNotEditedAndIsDeleted() throws Exception {
        String changed = seed(0xFF0000FF, 60);
        Bitmap other = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        other.eraseColor(0xFFFF0000);
        // Rewrites the picture with different content under the same name, so the file no longer
        // matches what was recorded for it.
        FileHelper.saveBitmap(data.getGraffitiDir(), changed, other, 100);
        Activity host = host();
        View panel = panel(host, new EditorTools(), null);
        tap(panel, 1);
        panel.findViewById(R.id.edit).performClick();
        // The changed file is refused with a warning, and no paint screen starts.
        assertToast(R.string.graffiti_warning_tip);
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        String missing = seed(0xFF00FFFF, 60);
        assertTrue(file(missing).delete());
        for (String name : new String[]{changed, missing}) {
            ShadowToast.reset();
            // When opened straight from an edit intent, both a changed and a missing file give the
            // warning and are deleted. The screen then falls back to a new drawing with all 21
            // templates.
            GraffitiPaintActivity paint = open(new GraffitiPaintActivityConfig(host, name, 0).getIntent().setClass(host, GraffitiPaintActivity.class));
            assertToast(R.string.graffiti_warning_tip);
            assertTrue(gone(name));
            assertEquals(21, ((HListView) paint.findViewById(R.id.horizontal_listview)).getAdapter().getCount());
        }
    }

    @Test
    public void undoAfterATemplateKeepsTheTemplate() throws Exception {
        GraffitiPaintActivity paint = open(newPaintIntent());
        PaintView canvas = paint.findViewById(R.id.paint_view);
        templateCell(paint, 1).performClick();
        stroke(canvas);
        stroke(canvas);
        paint.findViewById(R.id.return_back).performClick();
        assertTrue(canvas.hasTemplate());
        assertEquals(Boolean.TRUE, last(canUndo));

        save(paint);
        Bitmap saved = BitmapFactory.decodeFile(data.getFileUri(shadowOf(paint).getResultIntent().getStringExtra("graffiti_file_name")));
        // The saved picture is not plain white at its centre and has the same colour at the
        // lower-left corner (5,595). Neither point lies on the remaining stroke, scaled by
        // 600/1080 to run from about (56,56) to (222,167), so the template fills the picture.
        assertNotEquals(Color.WHITE, saved.getPixel(300, 300));
        assertEquals(saved.getPixel(300, 300), saved.getPixel(5, 595));
    }

    @Test
    public void reloadKeepsTheSelectionByName() throws Exception {
        String first = seed(0xFF111111, 60);
        seed(0xFF222222, 60);
        String third = seed(0xFF333333, 60);
        EditorTools tools = new EditorTools();
        View panel = panel(host(), tools, null);
        List<Object> closed = new ArrayList<>();
        listen(2004008, closed);
        tap(panel, 3);

        // Deleting the graffiti before the selected one moves it from cell 3 to cell 2; the
        // selection follows the file name.
        data.deleteGraffiti(first);
        dispatch(2016452, Boolean.TRUE);
        assertTrue(selected(panel, 2));
        assertFalse(selected(panel, 1));
        assertTrue(actions(tools).contains("40:-1:" + third));
        assertTrue(closed.isEmpty());

        // Deleting the selected graffiti itself clears the selection and broadcasts 2004008 once.
        data.deleteGraffiti(third);
        dispatch(2016452, Boolean.TRUE);
        assertFalse(panel.findViewById(R.id.delete).isEnabled());
        assertEquals(1, closed.size());
    }

    /**
     * A plain activity used as the host page, tracked so tearDown destroys it.
     */
    private Activity host() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Builds the paint screen from the intent and runs posted work, so it has loaded before the
     * test looks at it.
     */
    private GraffitiPaintActivity open(Intent intent) {
        ActivityController<GraffitiPaintActivity> controller = Robolectric.buildActivity(GraffitiPaintActivity.class, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Starts the paint screen for a result from a new host and returns the intent that start
     * recorded.
     */
    private Intent newPaintIntent() {
        Activity host = host();
        new GraffitiPaintActivityConfig(host, 0).startActivityForResult(25001, GraffitiPaintActivity.class);
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** The tool from task 2016438 added to the host's editor, then its panel shown in the host page. */
    private static View panel(Activity host, EditorTools tools, Runnable beforeShown) {
        // beforeShown runs after the tool is created but before its view is attached, which lets a
        // test change files between listing and cell loading.
        EditorToolItem tool = MessageManager.getInstance().runTask(new CustomMessage<Context>(2016438, host), EditorToolItem.class).getData();
        tools.addTool(tool);
        if (beforeShown != null) {
            beforeShown.run();
        }
        host.setContentView((View) tool.toolView);
        idle();
        return (View) tool.toolView;
    }

    private static View cell(View panel, int position) {
        ViewGroup pager = ((CommonTabContentView) panel.findViewById(R.id.tab_content_view)).getViewPager();
        // Forces a layout pass and runs it, so the grids have created their child views.
        pager.getRootView().requestLayout();
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                // Cells are matched by adapter item id, which is the panel-wide position, because
                // each page's grid numbers its children from 0.
                if (grid.getAdapter().getItemId(j) == position) {
                    return grid.getChildAt(j);
                }
            }
        }
        // Fails when no laid-out page holds the position.
        throw new AssertionError("no cell " + position);
    }

    private static boolean selected(View panel, int position) {
        return cell(panel, position).findViewById(R.id.image).isSelected();
    }

    private static void tap(View panel, int position) {
        View cell = cell(panel, position);
        GridView grid = (GridView) cell.getParent();
        // Clicks through the grid as a user tap would, passing the panel position as the id.
        grid.performItemClick(cell, grid.indexOfChild(cell), position);
        idle();
    }

    private static View templateCell(Activity paint, int position) {
        ViewGroup list = paint.findViewById(R.id.horizontal_listview);
        idle();
        // The template list's first child holds a row whose children are the template cells, and
        // position indexes that row.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position);
    }

    private static TextView finishButton(Activity paint) {
        return byText(paint.getWindow().getDecorView(), str(R.string.graffiti_finish));
    }

    private static void save(Activity paint) {
        finishButton(paint).performClick();
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; returns null when
     * there is none.
     */
    private static TextView byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One stroke in view pixels, from (100,100) to (400,300), sent as down, move and up.
     */
    private static void stroke(View canvas) {
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 400, 300);
        touch(canvas, MotionEvent.ACTION_UP, 400, 300);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0; the events are not recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Draws the canvas mid-stroke into a throwaway bitmap and reads the width of the last path
     * painted there, which is the stroke in progress with the current pen. ShadowLegacyCanvas
     * records these paths because the class runs in LEGACY graphics mode.
     */
    private static float nextStrokeWidth(PaintView canvas) {
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 50);
        touch(canvas, MotionEvent.ACTION_MOVE, 200, 200);
        Canvas screen = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        canvas.draw(screen);
        touch(canvas, MotionEvent.ACTION_UP, 200, 200);
        idle();
        ShadowLegacyCanvas shadow = Shadow.extract(screen);
        return shadow.getDrawnPathPaint(shadow.getPathPaintHistoryCount() - 1).getStrokeWidth();
    }

    private static void assertToast(int textId) {
        assertEquals(str(textId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the latest dialog's message and returns the dialog for clicking.
     */
    private static AlertDialog asked(int messageId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(messageId), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** A saved graffiti of the signed-in account: picture and thumbnail files, then its row. */
    private String seed(int color, int size) {
        // Writes a single-colour picture and its quarter-size thumbnail S_ + name into the
        // account's directory, then records it; for example, size 600 gives a 150x150 thumbnail.
        String name = data.generateFileName();
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        FileHelper.saveBitmap(data.getGraffitiDir(), name, picture, 100);
        FileHelper.saveBitmap(data.getGraffitiDir(), "S_" + name, Bitmap.createScaledBitmap(picture, size / 4, size / 4, true), 100);
        assertTrue(data.saveGraffiti(name));
        return name;
    }

    /**
     * Writes the same PNG as both picture and thumbnail and inserts the row, keyed by that PNG's
     * md5, directly into the database for account 1001, without calling saveGraffiti.
     */
    private void record(String name, byte[] png) throws Exception {
        File picture = file(name);
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), png);
        Files.write(file("S_" + name).toPath(), png);
        GraffitiItem item = new GraffitiItem();
        item.setFileName(name);
        item.setCacheKey(TestHost.md5(png));
        assertTrue(GraffitiDbHelper.insertGraffiti("1001", item));
    }

    private File file(String name) {
        return new File(data.getFileUri(name));
    }

    /**
     * True only when the picture, the thumbnail and the current account's row are all absent.
     */
    private boolean gone(String name) {
        return !file(name).exists() && !file("S_" + name).exists()
                && GraffitiDbHelper.queryGraffitiMd5(TbadkCoreApplication.getCurrentAccount(), name) == null;
    }

    private static GraffitiSaveQuota quota() {
        // The quota comes from task 2016440 and reflects the signed-in account.
        return MessageManager.getInstance().runTask(2016440, GraffitiSaveQuota.class).getData();
    }

    private static void dispatch(int cmd, Object data) {
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(cmd, data));
        idle();
    }

    private void listen(int cmd, final List<Object> into) {
        CustomMessageListener listener = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                into.add(message.getData());
            }
        };
        listeners.add(listener);
        MessageManager.getInstance().registerListener(listener);
    }

    /** The actions the editor got since the last call, as code:tool:data. */
    private static String actions(EditorTools tools) {
        List<String> got = new ArrayList<>();
        for (EditorAction action : tools.getActions()) {
            got.add(action.code + ":" + action.toolId + ":" + action.data);
        }
        tools.getActions().clear();
        return got.toString();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static String size(File picture) {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs all main-looper work that is due now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
