/*
 * Exercises the plug-in's two vote surfaces inside a host page: the row from the adapter that the
 * 2004015 broadcast hands out, and the quick vote panel that the 2016445 task builds. Each test
 * seeds graffiti on the server and reads them back through ThreadAttitudeModel. It then binds
 * GraffitiVoteData into the row with adapter.getView, or into every surface with the 2016451 push.
 * Votes are observed through the 2016453 broadcast collected in updates, and opened screens
 * through Robolectric's record of started activities. tearDown destroys the menu manager and then
 * every activity built, so no state carries into the next test.
 */
package com.baidu.tieba.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.graffiti.vote.GraffitiVoteAdapter;
import com.baidu.tieba.graffiti.vote.GraffitiVotePullToRefreshView;
import com.baidu.tieba.graffiti.vote.QuickVoteView;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeActivity;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeData;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeModel;
import com.baidu.tieba.pb.PbBaseView;
import com.baidu.tieba.tbadkCore.data.AdapterListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The thread page's graffiti vote row (2004015) and the quick vote panel (2016445), on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VoteRowAndQuickVoteTest {
    /** The host's thread page: a plain activity whose layout takes the plug-in's views. */
    public static class ThreadPage extends Activity {
        /**
         * Plug-in views are added to this layout with addView.
         */
        LinearLayout layout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            setContentView(layout);
        }
    }

    /** A host page that loads the thread's list through the plug-in's model. */
    public static class ListPage extends BaseActivity<ListPage> {
    }

    /**
     * The forum id as a string, for GraffitiVoteData and the intent checks; the server calls use
     * the number 9.
     */
    private static final String FID = "9";
    /**
     * Static so it keeps counting across test instances; the 700 range keeps these threads apart
     * from ServerTransportTest's.
     */
    private static long nextThread = 700;
    /**
     * Holds every activity that open builds, so tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private long tid;
    private ThreadPage page;
    /**
     * The adapter from the latest row call; tests call getView on it again to rebind an existing
     * row.
     */
    private GraffitiVoteAdapter adapter;
    private final List<GraffitiUpdateData> updates = new ArrayList<>();
    /**
     * A tap that succeeds or is answered as already voted broadcasts 2016453, while a failed or
     * refused one does not. Tests use an empty list to show no vote happened.
     */
    private final CustomMessageListener updateListener = new CustomMessageListener(2016453) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            updates.add((GraffitiUpdateData) message.getData());
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        tid = ++nextThread;
        TestHost.server.createThread(tid, 9, TestHost.OWNER);
        page = open(ThreadPage.class);
        MessageManager.getInstance().registerListener(updateListener);
    }

    @After
    public void tearDown() {
        // Unregistered first so an answer that arrives late adds nothing after the test.
        MessageManager.getInstance().unRegisterListener(updateListener);
        // The thread page takes the plug-in's menu down with it, as the wall does on its destroy.
        GraffitiMenuManager.getInstance().destroy();
        for (ActivityController<?> controller : controllers) {
            // pause, stop and destroy run in lifecycle order, since setup left each activity
            // resumed.
            controller.pause().stop().destroy();
        }
        // Restores OWNER for tests that signed in as someone else.
        TestHost.signIn(TestHost.OWNER);
    }

    @Test
    public void theRowShowsEachThumbnailWithItsCountAndAPushRebindsIt() throws Exception {
        // Three graffiti by 2001 to 2003, listed newest first, so index 2 is 2001's; account 2002
        // votes on it once, directly on the server.
        seed(3);
        serverVote("2002", list().get(2).getGid());
        List<GraffitiInfo> list = list();
        // Page size 4 with three items shows all three. Role 1 and enabled show the draw-myself
        // button.
        View row = row(list, 4, 1, false);
        ViewGroup strip = strip(row);

        assertEquals(3, strip.getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_draw_myself).getVisibility());
        // Thumbnails load in the background; counts are read once every one is shown.
        TestHost.waitFor(() -> thumbnailsShown(strip));
        assertEquals("0", count(strip, 0).getText().toString());
        // Index 2 carries the server vote, so its count reads "1".
        assertEquals("1", count(strip, 2).getText().toString());

        // Pushing a one-item list shrinks the strip to one child, and its count is rebound to that
        // item's 0.
        push(data(list.subList(1, 2), 4, 1, false));
        assertEquals(1, strip.getChildCount());
        assertEquals("0", count(strip, 0).getText().toString());
    }

    @Test
    public void aTapVotesOnceThenOnlyPlaysTheHeart() throws Exception {
        seed(2);
        List<GraffitiInfo> list = list();
        ViewGroup strip = strip(row(list, 6, 1, false));

        ImageView heart = strip.getChildAt(0).findViewById(R.id.iv_heart);
        // No heart drawable exists before the first tap.
        assertNull(heart.getDrawable());
        strip.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        // Tapping the thumbnail sends the vote; the update broadcast marks when the answer has
        // been handled.
        TestHost.waitFor(() -> !updates.isEmpty());
        TextView count = count(strip, 0);
        assertEquals("1", count.getText().toString());
        // A counted vote turns the count cp_cont_d, while a failed one leaves it cp_cont_c, as the
        // last test checks.
        assertEquals(page.getResources().getColor(R.color.cp_cont_d), count.getCurrentTextColor());
        // The heart was shown, and hidden again when its animation ended.
        assertNotNull(heart.getDrawable());
        assertEquals(View.GONE, heart.getVisibility());
        assertEquals(String.valueOf(tid), updates.get(0).getThreadId());
        assertEquals(FID, updates.get(0).getForumId());
        assertEquals(String.valueOf(list.get(0).getGid()), updates.get(0).getGid());

        // A second tap, here on the count, only replays the heart. After 300 ms there is still one
        // update and the count is still 1.
        count.performClick();
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertNotNull(heart.getAnimation());
        pause(300);
        assertEquals(1, updates.size());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void drawMyselfOpensPaintForTheThreadAfterAConfirmWhenTheAccountHasAGraffiti() throws Exception {
        seed(1);
        // One graffiti by 2001 and none by OWNER, so the button opens paint directly.
        View row = row(list(), 6, 1, false);
        row.findViewById(R.id.imageview_draw_myself).performClick();
        assertPaintOpened();

        // OWNER now has a graffiti in the thread. Rebinding the same row with a fresh list makes
        // the button ask first.
        TestHost.addGraffiti(TestHost.OWNER, tid, 9);
        adapter.getView(0, row, page.layout, data(list(), 6, 1, false));
        row.findViewById(R.id.imageview_draw_myself).performClick();
        // Nothing has started yet: the confirm dialog stands between the click and paint.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.graffiti_dialog_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPaintOpened();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullingPastTheEndOfAFullRowOpensTheWallAndEndsAfter500ms() throws Exception {
        // Six items at page size 6 fill the page, which turns the pull on.
        seed(6);
        GraffitiVotePullToRefreshView pull = row(list(), 6, 1, false).findViewById(R.id.graffitiVoteView);

        pullPastEnd(pull);
        ShadowActivity.IntentForResult wall = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ThreadAttitudeActivity.class.getName(), wall.intent.getComponent().getClassName());
        // The wall intent carries tid and fid as long extras.
        assertEquals(tid, wall.intent.getLongExtra("tid", 0));
        assertEquals(9L, wall.intent.getLongExtra("fid", 0));
        // The footer shown by the pull hides exactly 500 ms later: still visible at 499 ms, gone
        // at 500 ms.
        assertEquals(View.VISIBLE, pull.getFooterLayout().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.VISIBLE, pull.getFooterLayout().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, pull.getFooterLayout().getVisibility());
    }

    @Test
    public void aLongPressShowsTheMenuManagersMenuWithTheThreadsRole() throws Exception {
        seed(1);
        // Role 0, with one graffiti by 2001 while OWNER is signed in.
        ViewGroup strip = strip(row(list(), 6, 0, false));

        assertTrue(strip.getChildAt(0).findViewById(R.id.iv_avatar).performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        TextView first = menu.findViewById(R.id.dialog_item_btn);
        assertEquals(page.getString(R.string.save_to_my_graffitti), first.getText().toString());
        // Role 0 (an account that may delete only its own) on another account's graffiti: saving only.
        assertEquals(1, ((ViewGroup) first.getParent().getParent()).getChildCount());
        // The 2016463 task answers with the GraffitiMenuManager singleton, the same one tearDown
        // destroys.
        assertSame(GraffitiMenuManager.getInstance(), MessageManager.getInstance().runTask(2016463, IGraffitiDialog.class).getData());
    }

    @Test
    public void theQuickPanelFromTheTaskStartsHiddenThenVotesAndDrawsForThePushedThread() throws Exception {
        seed(1);
        List<GraffitiInfo> list = list();
        QuickVoteView panel = quickPanel();
        // A panel built by the task starts GONE, so the test makes it visible itself.
        assertEquals(View.GONE, panel.getVisibility());
        panel.setVisibility(View.VISIBLE);
        // The panel is bound only through the 2016451 push.
        push(data(list, 6, 1, false));

        ViewGroup strip = strip(panel);
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        TestHost.waitFor(() -> !updates.isEmpty());
        assertEquals("1", count(strip, 0).getText().toString());
        panel.findViewById(R.id.imageview_draw_myself_vote).performClick();
        assertPaintOpened();

        TestHost.addGraffiti(TestHost.OWNER, tid, 9);
        // With OWNER's own graffiti now in the pushed list, the panel's button asks first, like
        // the row's.
        push(data(list(), 6, 1, false));
        panel.findViewById(R.id.imageview_draw_myself_vote).performClick();
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPaintOpened();
    }

    @Test
    public void theStripReusesItsItemViewsAndTrimsToThePage() throws Exception {
        seed(8);
        List<GraffitiInfo> list = list();
        ViewGroup strip = strip(row(list, 4, 1, false));
        // Eight items at page size 4 give six children here.
        assertEquals(6, strip.getChildCount());
        View first = strip.getChildAt(0);
        View second = strip.getChildAt(1);

        // Shrinking to two keeps the first two item views, and growing back to three reuses them
        // again; assertSame checks they are the same objects.
        push(data(list.subList(5, 7), 4, 1, false));
        assertEquals(2, strip.getChildCount());
        assertSame(first, strip.getChildAt(0));
        assertSame(second, strip.getChildAt(1));
        // Waits for the rebound thumbnails before the next push.
        TestHost.waitFor(() -> thumbnailsShown(strip));

        push(data(list.subList(0, 3), 4, 1, false));
        assertEquals(3, strip.getChildCount());
        assertSame(first, strip.getChildAt(0));
        assertSame(second, strip.getChildAt(1));
    }

    @Test
    public void thePullIsOnOnlyForAFullPageAndNeverOnTheQuickPanel() throws Exception {
        seed(6);
        List<GraffitiInfo> list = list();
        // Five of six items at page size 6 do not make a full page, so the pull opens nothing.
        GraffitiVotePullToRefreshView pull = row(list.subList(0, 5), 6, 1, false).findViewById(R.id.graffitiVoteView);
        pullPastEnd(pull);
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        QuickVoteView panel = quickPanel();
        panel.setVisibility(View.VISIBLE);
        push(data(list, 6, 1, false));
        // The panel opens nothing even with a full page.
        pullPastEnd(panel.findViewById(R.id.graffitiVoteView));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // The push also rebound the row with all six items, so its pull now opens the wall.
        pullPastEnd(pull);
        assertEquals(ThreadAttitudeActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void onlyTheSignedInAccountsGraffitiAsksFirstEvenPastThePage() throws Exception {
        // OWNER's graffiti goes in first, so in the newest-first list of seven it is the last one,
        // past the six shown.
        TestHost.addGraffiti(TestHost.OWNER, tid, 9);
        seed(6);
        List<GraffitiInfo> list = list();
        View row = row(list, 6, 1, false);
        QuickVoteView panel = quickPanel();
        push(data(list, 6, 1, false));
        assertEquals(6, strip(row).getChildCount());

        // Both buttons ask first; each dialog is dismissed, and nothing starts.
        row.findViewById(R.id.imageview_draw_myself).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        panel.findViewById(R.id.imageview_draw_myself_vote).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        // Account 3001 has no graffiti here, so both buttons open paint on the same binding. This
        // shows the account is checked at click time, not at bind time.
        TestHost.signIn("3001");
        row.findViewById(R.id.imageview_draw_myself).performClick();
        assertPaintOpened();
        panel.findViewById(R.id.imageview_draw_myself_vote).performClick();
        assertPaintOpened();
    }

    @Test
    public void signedOutOrDisabledNothingVotesAndNothingOpens() throws Exception {
        seed(1);
        List<GraffitiInfo> list = list();
        // First round: disabled data, so every tap must do nothing.
        View row = row(list, 6, 1, true);
        QuickVoteView panel = quickPanel();
        push(data(list, 6, 1, true));
        View[] taps = {row.findViewById(R.id.imageview_draw_myself), panel.findViewById(R.id.imageview_draw_myself_vote),
                strip(row).getChildAt(0).findViewById(R.id.iv_avatar), strip(panel).getChildAt(0).findViewById(R.id.iv_avatar)};
        for (View tap : taps) {
            tap.performClick();
        }

        // Second round: enabled again but signed out, and the row and panel are rebound.
        TestHost.signIn(null);
        adapter.getView(0, row, page.layout, data(list, 6, 1, false));
        push(data(list, 6, 1, false));
        for (View tap : taps) {
            tap.performClick();
        }
        // After 300 ms there is no started activity, no dialog, no update, and the count is 0.
        pause(300);
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(updates.isEmpty());
        assertEquals("0", count(strip(row), 0).getText().toString());
    }

    @Test
    public void anAlreadyVotedAnswerMarksItVotedWithoutRaisingTheCount() throws Exception {
        seed(1);
        List<GraffitiInfo> list = list();
        // OWNER has already voted on the server, so the tap gets the already-voted answer. The
        // update is still broadcast, but the count stays 0.
        serverVote(TestHost.OWNER, list.get(0).getGid());
        ViewGroup strip = strip(row(list, 6, 1, false));

        strip.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        TestHost.waitFor(() -> !updates.isEmpty());
        assertEquals("0", count(strip, 0).getText().toString());
        assertEquals(page.getResources().getColor(R.color.cp_cont_d), count(strip, 0).getCurrentTextColor());
        // The vote status is written into the same GraffitiInfo object the row was given.
        assertEquals(1, list.get(0).getVoteStatus());
    }

    @Test
    public void aFailedVoteToastsTheServersMessageAndChangesNothing() throws Exception {
        seed(1);
        List<GraffitiInfo> list = list();
        // The list was read before 2001 added another graffiti; voting on the listed gid then gets
        // the server's "No such graffiti" answer.
        TestHost.addGraffiti("2001", tid, 9);
        ViewGroup strip = strip(row(list, 6, 1, false));

        strip.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such graffiti", ShadowToast.getTextOfLatestToast());
        assertEquals("0", count(strip, 0).getText().toString());
        assertEquals(page.getResources().getColor(R.color.cp_cont_c), count(strip, 0).getCurrentTextColor());
        assertTrue(updates.isEmpty());
    }

    // ---- the host's part ----

    private <A extends Activity> A open(Class<A> type) {
        // setup drives the activity through resume; the controller is kept for tearDown.
        ActivityController<A> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Graffiti of accounts 2001, 2002, ... in this thread (the list gives them newest first). */
    private void seed(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Account i is 2000 + i, so seed(3) adds 2001, 2002 and 2003, and the list returns
            // 2003 first.
            TestHost.addGraffiti(String.valueOf(2000 + i), tid, 9);
        }
    }

    /** The thread's graffiti as the host gets them from the server (the plug-in's list model). */
    private List<GraffitiInfo> list() {
        ThreadAttitudeData[] answer = new ThreadAttitudeData[1];
        // Each call opens its own ListPage as the model's BaseActivity; tearDown destroys it with
        // the rest.
        ThreadAttitudeModel model = new ThreadAttitudeModel(open(ListPage.class));
        model.setCallback((success, data) -> answer[0] = data);
        // Page size 20 and page 1, which holds every graffiti these tests seed.
        model.requestAttitude(tid, 20, 1);
        TestHost.waitFor(() -> answer[0] != null);
        // A new ArrayList so tests can take subList views of it; the GraffitiInfo objects inside
        // are the same ones.
        return new ArrayList<>(answer[0].getItems());
    }

    private void serverVote(String account, long gid) throws Exception {
        // Votes as the given account through the cookie, without going through the plug-in, so the
        // count and voted state exist before a row is built.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestHost.server.getAddress() + "c/c/graffiti/vote").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Cookie", "account=" + account);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("tbs=t&tid=" + tid + "&fid=" + FID + "&gid=" + gid).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the answer completes the request, and an error status throws.
        connection.getInputStream().readAllBytes();
    }

    private GraffitiVoteData data(List<GraffitiInfo> items, int pageSize, int role, boolean disabled) {
        GraffitiVoteData data = new GraffitiVoteData();
        data.setThreadId(String.valueOf(tid));
        data.setForumId(FID);
        data.setRole(role);
        data.setItems(items);
        data.setPageSize(pageSize);
        data.disabled = disabled;
        return data;
    }

    /** 2004015 gives the host's list the plug-in's adapter; its row joins the page. */
    private View row(List<GraffitiInfo> items, int pageSize, int role, boolean disabled) {
        List<Object> adapters = new ArrayList<>();
        // Each call broadcasts 2004015 again and keeps the adapter it yields, so adapter always
        // points at the latest one.
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2004015, new AdapterListData(page, adapters)));
        adapter = (GraffitiVoteAdapter) adapters.get(0);
        // A null convertView makes a new row for position 0.
        View row = adapter.getView(0, null, page.layout, data(items, pageSize, role, disabled));
        page.layout.addView(row);
        // Idled so work posted while the row was built runs before the test reads the row.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private QuickVoteView quickPanel() {
        PbBaseView view = MessageManager.getInstance().runTask(new CustomMessage<Context>(2016445, page), PbBaseView.class).getData();
        page.layout.addView(view);
        return (QuickVoteView) view;
    }

    private void push(GraffitiVoteData data) {
        // One push rebinds the row and the panel alike, as the pull test shows; the looper is
        // idled so the rebind finishes before the asserts.
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016451, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup strip(View parent) {
        GraffitiVotePullToRefreshView pull = parent.findViewById(R.id.graffitiVoteView);
        // The strip is the first child of the pull view's scrolling view.
        return (ViewGroup) pull.getRefreshableView().getChildAt(0);
    }

    private static TextView count(ViewGroup strip, int index) {
        return strip.getChildAt(index).findViewById(R.id.tv_text);
    }

    private static boolean thumbnailsShown(ViewGroup strip) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A missing drawable on any thumbnail means loading is still going on.
            if (((ImageView) strip.getChildAt(i).findViewById(R.id.iv_avatar)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the strip to its end, then drags 100 px further left and lets go. */
    private static void pullPastEnd(GraffitiVotePullToRefreshView pull) {
        shadowOf(Looper.getMainLooper()).idle();
        // A large x puts the strip at its end before the drag.
        pull.getRefreshableView().scrollTo(100000, 0);
        long now = SystemClock.uptimeMillis();
        // x falls from 200 to 100 over four events 20 ms apart: DOWN, two MOVEs, then UP, a 100 px
        // drag leftward at y 20.
        float[] xs = {200, 190, 150, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, xs[i], 20, 0));
        }
    }

    private void assertPaintOpened() {
        ShadowActivity.IntentForResult paint = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(paint);
        assertEquals(GraffitiPaintActivity.class.getName(), paint.intent.getComponent().getClassName());
        // Paint is started for a result with request code 25001, "from" 3, and this thread's and
        // forum's ids.
        assertEquals(25001, paint.requestCode);
        assertEquals(String.valueOf(tid), paint.intent.getStringExtra("thread_id"));
        assertEquals(FID, paint.intent.getStringExtra("forum_id"));
        assertEquals(3, paint.intent.getIntExtra("from", 0));
    }

    private static void pause(long millis) {
        // A wall-clock wait that keeps idling the looper, so posted work and animations run
        // meanwhile.
        long until = System.currentTimeMillis() + millis;
        TestHost.waitFor(() -> System.currentTimeMillis() >= until);
    }
}
