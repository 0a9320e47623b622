/*
 * Robolectric tests that drive the graffiti tab and the captcha screen against the TestHost
 * server, from saving graffiti through selecting, editing, deleting and sending them to a thread.
 * Each test fills the local collection with save, opens the tab through its config from a HostPage
 * activity, then clicks views, taps grid cells and checks toasts, activity results and messages
 * heard on the MessageManager bus. The cell helper finds a graffiti's page grid and position by
 * file name across the ViewPager's children, so taps and selection checks follow the graffiti
 * rather than fixed indexes. setUp gives every test a newly created thread, and tearDown
 * unregisters every listener that hear added, so no listener outlives its test. Network work is
 * awaited with TestHost.waitFor, and animations and posted tasks run by idling the main looper for
 * a set time.
 */
package com.baidu.tieba.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.android.internal.widget.ViewPager;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.GraffitiTabActivityConfig;
import com.baidu.tbadk.core.atomData.GraffitiVcodeActivityConfig;
import com.baidu.tbadk.core.atomData.WriteActivityConfig;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.tab.GraffitiListAdapter;
import com.baidu.tieba.graffiti.tab.GraffitiTabActivity;
import com.baidu.tieba.graffiti.vcode.GraffitiVcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** My graffiti tab and the captcha screen: sending a saved graffiti to a thread. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiTabAndCaptchaTest {
    /**
     * Empty activity that launches the tab and the captcha screen; its shadow records the intents
     * they are started with.
     */
    public static class HostPage extends BaseActivity<HostPage> {
    }

    /** Stands in for the host's post editor, which the captcha's feedback link opens. */
    public static class HostWritePage extends Activity {
    }

    /**
     * Shared by all tests in the run and incremented before use, so each test creates and uses a
     * thread id the earlier tests did not, starting at 6001.
     */
    private static long nextThread = 6000;
    /**
     * Filled by hear and emptied from the bus in tearDown.
     */
    private final List<CustomMessageListener> listeners = new ArrayList<>();
    /**
     * Decimal text of the thread created in setUp, the form the configs and the commit result
     * carry.
     */
    private String tid;
    private HostPage host;

    @Before
    public void setUp() throws Exception {
        // The host has to be running before the thread is created on its server below.
        TestHost.start();
        tid = String.valueOf(++nextThread);
        // Forum 7 matches the forum id that openTab and openCaptcha pass, which the captcha test
        // reads back as "7".
        TestHost.server.createThread(nextThread, 7, "2001");
        // Built through setup so the host is resumed and can start the tab and captcha activities
        // for a result.
        host = Robolectric.buildActivity(HostPage.class).setup().get();
    }

    @After
    public void tearDown() {
        // MessageManager is a singleton, so a listener left registered would keep collecting
        // messages from later tests.
        for (CustomMessageListener listener : listeners) {
            MessageManager.getInstance().unRegisterListener(listener);
        }
    }

    @Test
    public void theTabSlidesUpWithTheSavedGraffitiPagedAndSlidesDownOnTheBackdrop() {
        // Cells are the draw cell followed by the graffiti in save order: page one holds the draw
        // cell and names 0 to 6, page two holds names 7 and 8.
        List<String> names = save(9);
        GraffitiTabActivity tab = openTab(tid, names.get(8));

        View panel = tab.findViewById(R.id.graffiti_list_layout);
        assertTrue(panel.getAnimation() instanceof TranslateAnimation);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The backdrop must use the resource colour and be partly transparent, neither clear nor
        // opaque.
        int backdrop = ((ColorDrawable) tab.findViewById(R.id.empty_view).getBackground()).getColor();
        assertEquals(tab.getColor(R.color.common_color_10175), backdrop);
        assertTrue(Color.alpha(backdrop) > 0 && Color.alpha(backdrop) < 255);
        // 9 saved behind the draw cell: 8 on the first page, 2 on the second, which shows the preselected file.
        assertEquals(2, pager(tab).getAdapter().getCount());
        assertEquals(1, pager(tab).getCurrentItem());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.graffiti_tab_indicator).getVisibility());
        assertEquals(8, grid(tab, null).getAdapter().getCount());
        // names.get(8) is global cell 9, which is page two at position 9 - 8 = 1.
        assertEquals(1, adapter(grid(tab, names.get(8))).getSelectedPosition());
        assertTrue(tab.findViewById(R.id.send_btn).isClickable());
        // The draw cell's view, recycled for a graffiti, shows that graffiti's mask and no draw frame.
        GridView first = grid(tab, null);
        // Position 0 is the draw cell, so child 0 is the draw cell's view, passed here as the view
        // to recycle for graffiti position 1.
        View recycled = adapter(first).getView(1, first.getChildAt(0), first);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.mask).getVisibility());
        assertNull(recycled.getBackground());

        // Clicking the backdrop starts the slide-down, and the tab finishes with RESULT_OK once it
        // ends.
        tab.findViewById(R.id.empty_view).performClick();
        // Taken after the click, then the looper is idled 400 ms so the animation can run to its
        // end before it is checked.
        Animation slide = panel.getAnimation();
        idle(400);
        assertTrue(slide.hasEnded());
        assertTrue(tab.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
    }

    @Test
    public void tapsSelectAcrossPagesAndADeleteClearsTheSelection() {
        // 12 graffiti plus the draw cell make 13 cells: page one has the draw cell and names 0 to
        // 6, page two names 7 to 11.
        List<String> names = save(12);
        // Collects the data of each reload message, and the delete below must post exactly one
        // carrying true.
        List<Object> reloads = hear(2016452);
        GraffitiTabActivity tab = openTab(tid, null);
        View send = tab.findViewById(R.id.send_btn);
        // With no preselected file nothing is selected yet, so sending is disabled.
        assertFalse(send.isClickable());

        // names.get(2) is at position 3 of page one: draw cell, n0, n1, n2.
        tap(tab, names.get(2));
        assertTrue(send.isClickable());
        assertEquals(3, adapter(grid(tab, names.get(2))).getSelectedPosition());
        // The same cell of the next page is another graffiti: it is selected, not cleared.
        pager(tab).setCurrentItem(1);
        tap(tab, names.get(10));
        assertTrue(send.isClickable());
        pager(tab).setCurrentItem(0);
        // One selection covers the whole tab: choosing n10 on page two cleared n2 on page one.
        assertEquals(-1, adapter(grid(tab, names.get(2))).getSelectedPosition());
        pager(tab).setCurrentItem(1);
        assertEquals(3, adapter(grid(tab, names.get(10))).getSelectedPosition());
        // Tapping the selected cell again deselects it and disables sending.
        tap(tab, names.get(10));
        assertFalse(send.isClickable());
        assertEquals(-1, adapter(grid(tab, names.get(10))).getSelectedPosition());

        // Reselected so the delete acts on n10, then confirmed with the dialog's positive button.
        tap(tab, names.get(10));
        tab.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(tab.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(true), reloads);
        // 12 saved minus the deleted n10.
        assertEquals(11, GraffitiDataManager.getInstance().getGraffitiList().size());
        assertFalse(send.isClickable());
        // The pages are rebuilt: the next graffiti moved into the cell, unselected, and one tap selects it.
        assertEquals(-1, adapter(grid(tab, names.get(11))).getSelectedPosition());
        tap(tab, names.get(11));
        assertTrue(send.isClickable());
        assertEquals(3, adapter(grid(tab, names.get(11))).getSelectedPosition());
    }

    @Test
    public void theDrawCellAndEditOpenThePaintScreenWhileTheCollectionHasRoom() throws Exception {
        // Two graffiti plus the draw cell fit on one page, so the page indicator is hidden.
        List<String> names = save(2);
        List<Object> finished = hear(2016439);
        GraffitiTabActivity tab = openTab(tid, null);

        assertEquals(View.INVISIBLE, tab.findViewById(R.id.graffiti_tab_indicator).getVisibility());
        // A tap on the draw cell starts the paint screen for a result with no file name, meaning a
        // new drawing.
        tap(tab, null);
        ShadowActivity.IntentForResult paint = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(GraffitiPaintActivity.class.getName(), paint.intent.getComponent().getClassName());
        assertEquals(25001, paint.requestCode);
        assertNull(paint.intent.getStringExtra("graffiti_file_name"));
        // The paint screen saved a new graffiti and answers with it: it is announced and selected.
        String drawn = save(1).get(0);
        shadowOf(tab).receiveResult(paint.intent, Activity.RESULT_OK,
                new Intent().putExtra("graffiti_file_name", drawn).putExtra("from", 1));
        // Runs the posted work so the finish message reaches the listener before it is checked.
        idle(0);
        assertEquals(drawn, ((GraffitiImageResult) finished.get(0)).fileName);
        // The new file is the third graffiti, so its cell is position 3 after the draw cell, n0
        // and n1.
        assertEquals(3, adapter(grid(tab, drawn)).getSelectedPosition());

        // Edit opens the paint screen on the selected graffiti, passing its file name.
        tab.findViewById(R.id.edit_btn).performClick();
        paint = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(25001, paint.requestCode);
        assertEquals(drawn, paint.intent.getStringExtra("graffiti_file_name"));

        tap(tab, names.get(0));
        // Replaces the file's bytes without recording them again, so the collection's record no
        // longer matches and edit refuses with a warning.
        overwrite(names.get(0), new byte[]{1, 2, 3});
        tab.findViewById(R.id.edit_btn).performClick();
        assertEquals(tab.getString(R.string.graffiti_warning_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tab).getNextStartedActivityForResult());

        // The collection already holds 3 graffiti (n0, n1 and the drawn one), so this brings it to
        // exactly the maximum.
        save(GraffitiDataManager.getInstance().getMaxGraffitiCount() - 3);
        tab.findViewById(R.id.edit_btn).performClick();
        assertEquals(tab.getString(R.string.graffiti_save_full), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check proves the draw cell tap made its own toast rather than the
        // edit's toast being read again.
        ShadowToast.reset();
        tap(tab, null);
        assertEquals(tab.getString(R.string.graffiti_save_full), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tab).getNextStartedActivityForResult());
    }

    @Test
    public void sendUploadsAndCommitsTheSelectedGraffitiToTheThread() {
        // n1 is preselected, so send can be clicked at once.
        List<String> names = save(2);
        // Collects commit results, and waitFor blocks until the send's network round trip posts
        // one.
        List<Object> results = hear(2016444);
        GraffitiTabActivity tab = openTab(tid, names.get(1));

        tab.findViewById(R.id.send_btn).performClick();
        TestHost.waitFor(() -> !results.isEmpty());

        CommitResult result = (CommitResult) results.get(0);
        assertEquals(tid, result.getThreadId());
        assertTrue(result.getGraffitiInfo().getGid() > 0);
        assertEquals(Long.parseLong(TestHost.OWNER), result.getGraffitiInfo().getUid());
        // The committed picture URL carries a 60 by 60 size, the same width the captcha test reads
        // from the captcha intent.
        assertTrue(result.getGraffitiInfo().getUrl().endsWith("&width=60&height=60"));
        assertEquals(tab.getString(R.string.graffiti_send_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void sendFailuresToastTheirCauseAndKeepTheTabOpen() throws Exception {
        // n0 is sent as is, n1 gets bytes that fail the local check, and n2 gets bytes that pass
        // it but are no picture.
        List<String> names = save(3);
        overwrite(names.get(1), new byte[]{1, 2, 3});
        // Bytes that are no picture, recorded with their own md5: valid here, refused by the server.
        overwrite(names.get(2), "not a picture".getBytes(StandardCharsets.UTF_8));
        GraffitiDataManager.getInstance().handleGraffiti(names.get(2), 2);
        assertTrue(GraffitiDataManager.getInstance().saveGraffiti(names.get(2)));
        // No thread with this id was created on the server, so the first send fails with the
        // server's own message.
        GraffitiTabActivity tab = openTab("999999999", names.get(0));

        // Each failed send toasts its cause and leaves the tab open; sendAndWaitForToast checks
        // the latter.
        assertEquals("No such thread", sendAndWaitForToast(tab));
        tap(tab, names.get(1));
        assertEquals(tab.getString(R.string.graffiti_valid_fail), sendAndWaitForToast(tab));
        tap(tab, names.get(2));
        assertEquals(tab.getString(R.string.graffiti_upload_fail), sendAndWaitForToast(tab));

        // Without an active network the send toasts neterror as soon as it is clicked, so no
        // waitFor is needed and the tab stays open.
        shadowOf((ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab.findViewById(R.id.send_btn).performClick();
        assertEquals(tab.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
    }

    @Test
    public void aCaptchaIsAnsweredOnItsPageAndTheGraffitiIsSent() throws Exception {
        List<String> names = save(1);
        List<Object> results = hear(2016444);
        // With captcha on, the server asks for a code instead of committing, and the tab opens the
        // captcha screen for a result.
        TestHost.server.setCaptcha(true);
        GraffitiTabActivity tab = openTab(tid, names.get(0));
        tab.findViewById(R.id.send_btn).performClick();
        TestHost.waitFor(() -> shadowOf(tab).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        Intent intent = started.intent;
        // 12006 is the same request code openCaptcha passes.
        assertEquals(12006, started.requestCode);
        assertEquals("from_graffiti_tab", intent.getStringExtra("from_page"));
        assertEquals(tid, intent.getStringExtra("thread_id"));
        assertEquals("7", intent.getStringExtra("forum_id"));
        assertEquals(60, intent.getIntExtra("width", 0));
        String picId = intent.getStringExtra("pic_id");
        // check_str must be the picture URL for the uploaded pic_id at 60 by 60.
        assertEquals(GraffitiJumper.getPicUrl(picId, 60, 60), intent.getStringExtra("check_str"));

        GraffitiVcodeActivity vcode = Robolectric.buildActivity(GraffitiVcodeActivity.class, intent).setup().get();
        WebView web = vcode.findViewById(R.id.new_vcode_webview);
        // Fetches the page the web view was given and reads the callback name from its
        // jsChangeVcode link, which its jsSubmit link must share.
        String page = read(shadowOf(web).getLastLoadedUrl());
        Matcher change = Pattern.compile("objc:jsChangeVcode\\((\\w+)\\)").matcher(page);
        assertTrue(change.find());
        assertTrue(page.contains("objc:jsSubmit(" + change.group(1) + ","));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The script URL the screen loads to show a picture: window.<callback>('<picture url>').
        String showPicture = "javascript:window." + change.group(1) + "('" + intent.getStringExtra("vcode_pic_url") + "')";

        // A handled objc URL makes shouldOverrideUrlLoading return true, and a change request
        // loads showPicture.
        assertTrue(client.shouldOverrideUrlLoading(web, change.group()));
        assertEquals(showPicture, shadowOf(web).getLastLoadedUrl());
        // Clears the last loaded URL so the check below proves the wrong answer loaded the picture
        // again.
        web.loadUrl("about:blank");
        assertTrue(client.shouldOverrideUrlLoading(web, "objc:jsSubmit(" + change.group(1) + ",0000)"));
        // A wrong code shows the server's message, reloads the picture and commits nothing.
        TestHost.waitFor(() -> "The code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(showPicture, shadowOf(web).getLastLoadedUrl());
        assertTrue(results.isEmpty());

        // The server gives the right code for the challenge sent with this md5.
        String code = TestHost.server.getChallengeCode(intent.getStringExtra("vcode_md5"));
        assertTrue(client.shouldOverrideUrlLoading(web, "objc:jsSubmit(" + change.group(1) + "," + code + ")"));
        TestHost.waitFor(() -> !results.isEmpty());
        assertEquals(tid, ((CommitResult) results.get(0)).getThreadId());
        assertEquals(tab.getString(R.string.graffiti_send_succ), ShadowToast.getTextOfLatestToast());
        // After a correct code the captcha screen finishes with RESULT_OK, and handing that result
        // to the tab finishes the tab too.
        assertEquals(Activity.RESULT_OK, shadowOf(vcode).getResultCode());
        assertTrue(vcode.isFinishing());
        shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void theCaptchaPageArgumentsAreParsedAndThePictureUrlEscaped() {
        // Holds single quotes and a backslash so the escaping can be checked.
        String picUrl = "http://127.0.0.1/v?a='b'&c=\\d";
        GraffitiVcodeActivity vcode = openCaptcha(picUrl);
        WebView web = vcode.findViewById(R.id.new_vcode_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pageUrl = shadowOf(web).getLastLoadedUrl();

        // Calls with no argument, one submit argument or three submit arguments are refused and
        // load nothing, so the page URL is still the last loaded.
        assertFalse(client.shouldOverrideUrlLoading(web, "objc:jsChangeVcode()"));
        assertFalse(client.shouldOverrideUrlLoading(web, "objc:jsSubmit(show)"));
        assertFalse(client.shouldOverrideUrlLoading(web, "objc:jsSubmit(show,12,34)"));
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "objc:jsChangeVcode(show)"));
        // Each ' becomes \' and each \ becomes \\, so a='b'&c=\d is loaded as a=\'b\'&c=\\d inside
        // the single-quoted argument.
        assertEquals("javascript:window.show('http://127.0.0.1/v?a=\\'b\\'&c=\\\\d')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theCaptchaFeedbackOpensThePostEditorAndNoNetworkClosesIt() {
        // Maps the post editor config to HostWritePage so the feedback link's start resolves to a
        // class the test can name.
        TbadkCoreApplication.getInst().RegisterIntent(WriteActivityConfig.class, HostWritePage.class);
        GraffitiVcodeActivity vcode = openCaptcha("http://127.0.0.1/v");
        WebView web = vcode.findViewById(R.id.new_vcode_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The feedback link opens the post editor flagged as captcha feedback.
        assertTrue(client.shouldOverrideUrlLoading(web, "objc:jumpToFeedback()"));
        Intent write = shadowOf(vcode).getNextStartedActivity();
        assertEquals(HostWritePage.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getBooleanExtra("is_vcode_feedback", false));

        // With no active network a submit is still handled, but it toasts neterror and closes the
        // captcha screen.
        shadowOf((ConnectivityManager) vcode.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(web, "objc:jsSubmit(show,1234)"));
        assertEquals(vcode.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertTrue(vcode.isFinishing());
    }

    /** Saves graffiti the way the plug-in stores them (picture, thumbnail, row) for the signed-in account. */
    private static List<String> save(int count) {
        // Each graffiti gets its own green value, from 0 up, so the first 256 saved pictures all
        // differ.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(TestHost.saveToCollection(Color.rgb(200, i % 256, 0)));
        }
        return names;
    }

    private static void overwrite(String name, byte[] bytes) throws Exception {
        // Writes over the stored picture only, leaving the collection's record of the file
        // unchanged.
        try (FileOutputStream out = new FileOutputStream(GraffitiDataManager.getInstance().getFileUri(name))) {
            out.write(bytes);
        }
    }

    /** Opens the tab as the host does (its config), gives the window focus and lets the panel slide up. */
    private GraffitiTabActivity openTab(String threadId, String fileName) {
        // The intent is built by the config and read back from the host's shadow, so the tab gets
        // the same extras the host would send.
        new GraffitiTabActivityConfig(host, threadId, "7", fileName).start();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        GraffitiTabActivity tab = Robolectric.buildActivity(GraffitiTabActivity.class, intent).setup().windowFocusChanged(true).get();
        idle(500);
        return tab;
    }

    private GraffitiVcodeActivity openCaptcha(String picUrl) {
        // Uses the same forum id, thread and request code as the tab's own captcha start; only the
        // picture URL varies between callers.
        new GraffitiVcodeActivityConfig(host, 12006, picUrl, "md5", tid, "7", "1", 20, 20, "check", "from_graffiti_tab").start();
        return Robolectric.buildActivity(GraffitiVcodeActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    private String sendAndWaitForToast(GraffitiTabActivity tab) {
        // Cleared first so waitFor returns on this send's toast and not on an earlier one.
        ShadowToast.reset();
        tab.findViewById(R.id.send_btn).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(tab.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static ViewPager pager(GraffitiTabActivity tab) {
        return tab.findViewById(R.id.graffiti_viewpager);
    }

    private static GraffitiListAdapter adapter(GridView grid) {
        return (GraffitiListAdapter) grid.getAdapter();
    }

    /** The page grid holding the graffiti with that file name (null: the draw cell). */
    private static GridView grid(GraffitiTabActivity tab, String fileName) {
        // Index 0 of cell is the ViewPager child that holds the graffiti, not its adapter page
        // number.
        return (GridView) pager(tab).getChildAt(cell(tab, fileName)[0]);
    }

    /**
     * Searches only the pages the pager has as children, in child order, and fails the test with
     * an AssertionError when none holds the name.
     */
    private static int[] cell(GraffitiTabActivity tab, String fileName) {
        ViewPager pager = pager(tab);
        for (int child = 0; child < pager.getChildCount(); child++) {
            GraffitiListAdapter adapter = adapter((GridView) pager.getChildAt(child));
            for (int position = 0; position < adapter.getCount(); position++) {
                // Objects.equals lets a null name match the draw cell, whose file name is null.
                if (Objects.equals(fileName, adapter.getGraffiti(position).getFileName())) {
                    return new int[]{child, position};
                }
            }
        }
        throw new AssertionError("no cell for " + fileName);
    }

    private static void tap(GraffitiTabActivity tab, String fileName) {
        int[] cell = cell(tab, fileName);
        GridView grid = (GridView) pager(tab).getChildAt(cell[0]);
        // Uses the adapter position as the child index too, which holds while the grid shows its
        // cells from position 0.
        grid.performItemClick(grid.getChildAt(cell[1]), cell[1], cell[1]);
    }

    private List<Object> hear(int cmd) {
        List<Object> heard = new ArrayList<>();
        // Records only the message data, in the order the bus delivers it.
        CustomMessageListener listener = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                heard.add(message.getData());
            }
        };
        MessageManager.getInstance().registerListener(listener);
        listeners.add(listener);
        return heard;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis, running the tasks and animation
        // frames that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String read(String url) throws Exception {
        // Reads the whole page the captcha web view was given, fetched from its URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
