/*
 * Drives the graffiti wall activity and the graffiti long-press menu end to end under Robolectric.
 * Each test seeds graffiti on a fresh thread and opens the wall through the message bus, as a host
 * page would. It then scrolls, taps, long-presses and answers dialogs, and checks what the adapter
 * and views show. Rows are flattened into a text form such as "+ a | b c | ...", so a whole page
 * is checked in one assertion against the gids that seeding returned. Two listeners registered in
 * setUp collect payloads into one list that tests read by index, so event order matters.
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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.atomData.ThreadAttitudeActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.storage.GraffitiDbHelper;
import com.baidu.tieba.graffiti.tab.GraffitiTabActivity;
import com.baidu.tieba.graffiti.vote.GraffitiVotePullToRefreshView;
import com.baidu.tieba.graffiti.wall.AttitudeAdapter;
import com.baidu.tieba.graffiti.wall.AttitudeViewHolder;
import com.baidu.tieba.graffiti.wall.GraffitiClickTag;
import com.baidu.tieba.graffiti.wall.GraffitiItem;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.graffiti.wall.GraffitiPageInfo;
import com.baidu.tieba.graffiti.wall.GraffitiRow;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeActivity;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeData;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A thread's graffiti wall and the long-press menu, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiWallTest {
    /**
     * An empty page subclass so the model, menu and vote-row tests get a page context without
     * opening the wall.
     */
    public static class HostPage extends BaseActivity<HostPage> {
    }

    private static final long FID = 7;
    /**
     * Static and only ever incremented, so every test, and every wall reopened inside a test,
     * works on a thread no earlier test seeded.
     */
    private static long nextThread = 800;
    /**
     * Assigned fresh in setUp; tests that reopen the wall on a new thread reassign it before
     * calling createThread.
     */
    private long tid;
    /**
     * Payloads of both listeners in arrival order; an index such as heard.get(1) counts events of
     * both commands together.
     */
    private final List<Object> heard = new ArrayList<>();
    private final CustomMessageListener heardListener = listener(2016439);
    private final CustomMessageListener removedListener = listener(2001414);
    /**
     * openWall overwrites this, so a test that opens the wall twice destroys the old controller
     * first; tearDown destroys only the last one.
     */
    private ActivityController<ThreadAttitudeActivity> controller;
    private ThreadAttitudeActivity wall;
    private BdListView list;
    private AttitudeAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Must run before createThread, which goes through TestHost.server.
        TestHost.start();
        tid = ++nextThread;
        TestHost.server.createThread(tid, FID, TestHost.OWNER);
        // Registered before any wall or menu exists, so no payload sent during a test is missed.
        MessageManager.getInstance().registerListener(heardListener);
        MessageManager.getInstance().registerListener(removedListener);
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().unRegisterListener(heardListener);
        MessageManager.getInstance().unRegisterListener(removedListener);
        // A host page takes the plug-in's menu down with it, as the wall does on its destroy.
        GraffitiMenuManager.getInstance().destroy();
        // Stays null in the model and menu tests, which never open the wall.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void wallLoadsPageOneAppendsPageTwoAndAPullReplacesTheList() throws Exception {
        // g[0] is the oldest and g[11] the newest; the wall lists newest first, after the add
        // cell.
        long[] g = seed(12);
        openWall();
        TestHost.waitFor(() -> adapter.getCount() > 0);

        // rows(g, 11, 2) is "+ g11 | g10 g9 | ... g3 | g2": the add cell plus ten graffiti in
        // pairs, g[1] and g[0] are not yet loaded.
        assertEquals(rows(g, 11, 2), rows());
        assertEquals(wall.getString(R.string.recommend_frs_hot_thread_more), footer());
        AttitudeViewHolder top = holder(cell(g[11]));
        // g[11] sits on the right of row one, whose left cell is the add cell, so the left count
        // is hidden and the right one reads zero votes.
        assertEquals(View.GONE, top.leftNum.getVisibility());
        assertEquals("0", top.rightNum.getText().toString());
        // The picture arrives asynchronously; the wait ends once a bitmap has been set on the
        // right image.
        TestHost.waitFor(() -> top.rightImage.getDrawable() instanceof BitmapDrawable);

        // Scrolling to the last position is what asks for page two; 13 items (add cell plus 12)
        // pair into 7 rows.
        list.setSelection(list.getCount() - 1);
        TestHost.waitFor(() -> adapter.getCount() == 7);
        assertEquals(rows(g, 11, 0), rows());
        assertEquals(wall.getString(R.string.no_more_graffitti), footer());

        // Account 2013 follows the twelve accounts 2001 to 2012 used by seed(12).
        long newest = TestHost.addGraffiti("2013", tid, FID);
        list.setSelection(0);
        // Idling lets the list settle at the top before the drag, so the gesture is read as a
        // pull.
        shadowOf(Looper.getMainLooper()).idle();
        pullDown();
        TestHost.waitFor(() -> ((GraffitiRow) adapter.getItem(0)).getRight().getGid() == newest);
        // The pull replaced the list with a new first page of ten: the newest graffiti leads,
        // pushing g[2] off, so the list ends at g[3] and g[2] to g[0] are gone.
        assertEquals(rows(g, 11, 3, newest), rows());
    }

    @Test
    public void offlineShowsTheNoNetworkViewsAndTheNetworkComingBackReloads() throws Exception {
        // Turned off before opening so the wall's first network check already fails.
        setNetwork(false);
        openWall();
        View noNetwork = wall.findViewById(R.id.view_no_network);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(shows(wall.getString(R.string.neterror)));

        // Seeded while offline; rows(g, 10, 1) is the add cell plus g[10] down to g[1], page one
        // of ten, with g[0] left for page two.
        long[] g = seed(11);
        setNetwork(true);
        // Only the connectivity broadcast makes the wall react; changing the shadow's network info
        // alone sends nothing.
        wall.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.waitFor(() -> adapter.getCount() > 0);
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(shows(wall.getString(R.string.neterror)));
        assertEquals(rows(g, 10, 1), rows());

        // a thread with no graffiti answers an empty page: the refresh view instead of the list
        tid = ++nextThread;
        TestHost.server.createThread(tid, FID, TestHost.OWNER);
        // Destroyed here because openWall overwrites controller and tearDown would miss this wall.
        controller.pause().stop().destroy();
        openWall();
        TestHost.waitFor(() -> list.getVisibility() == View.GONE);
        assertTrue(shows(wall.getString(R.string.neterror)));
    }

    @Test
    public void tappingAGraffitiVotesOnceAndAVotedOneOnlyPlaysTheHeart() throws Exception {
        long[] g = seed(12);
        List<Integer> answers = new ArrayList<>();
        // Records the error code of every answer to command 1003083; the size of answers counts
        // vote requests that came back.
        HttpMessageListener voteAnswers = new HttpMessageListener(1003083) {
            @Override
            public void onMessage(HttpResponsedMessage message) {
                answers.add(message.getError());
            }
        };
        MessageManager.getInstance().registerListener(voteAnswers);
        openWall();
        TestHost.waitFor(() -> adapter.getCount() > 0);

        // g[11] is the right cell of the first row, so the tap votes on the right side.
        View right = cell(g[11]);
        right.performClick();
        TestHost.waitFor(() -> answers.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the heart is played on the tapped side only (it hides itself when its animation ends)
        AttitudeViewHolder holder = holder(right);
        assertNotNull(holder.rightVoteView.getDrawable());
        assertNull(holder.leftVoteView.getDrawable());
        assertEquals("1", holder.rightNum.getText().toString());

        // Cleared so the next assertion proves the second tap set a heart again rather than
        // leaving the first one.
        holder.rightVoteView.setImageDrawable(null);
        holder.rightNum.performClick();
        assertNotNull(holder.rightVoteView.getDrawable());
        // The pause and idle give any vote request time to be sent and answered; answers still
        // holding one shows no second request went out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("1", holder.rightNum.getText().toString());

        // voted elsewhere meanwhile: the server answers 2340002, the count stays
        post("c/c/graffiti/vote", "tbs=t&tid=" + tid + "&fid=" + FID + "&gid=" + g[10]);
        View second = cell(g[10]);
        holder(second).leftNum.performClick();
        TestHost.waitFor(() -> answers.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2340002, (int) answers.get(1));
        // After the rejected vote the item is marked voted, its count stays "0" and the heart
        // still plays.
        assertEquals(1, item(second).getVoteStatus());
        assertEquals("0", holder(second).leftNum.getText().toString());
        assertNotNull(holder(second).leftVoteView.getDrawable());

        // removed meanwhile: the failure toasts
        post("c/c/graffiti/remove", "tbs=t&tid=" + tid + "&fid=" + FID + "&gid=" + g[9]);
        cell(g[9]).performClick();
        TestHost.waitFor(() -> answers.size() == 3);
        // voteAnswers is local, so it is unregistered here rather than in tearDown.
        MessageManager.getInstance().unRegisterListener(voteAnswers);
        assertEquals("No such graffiti", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddCellPaintsAfterAConfirmAndTheSentGraffitiReplacesTheAccountsOne() throws Exception {
        // Accounts 2001 to 2006 first, then the owner, then 2101 to 2105, so the owner's graffiti
        // sits mid-list.
        long[] older = seed(6);
        long own = TestHost.addGraffiti(TestHost.OWNER, tid, FID);
        long[] g = seed(2101, 5);
        openWall();
        TestHost.waitFor(() -> adapter.getCount() > 0);
        // Expected: g[4] down to g[0], then own, then older[5] down to older[2]; that is ten, so
        // older[1] and older[0] fall to page two.
        assertEquals(rows(older, 5, 2, g[4], g[3], g[2], g[1], g[0], own), rows());

        // Gid 0 selects the add cell in cell(), which is how it is tapped.
        cell(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wall.getString(R.string.graffiti_dialog_text), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult paint = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(GraffitiPaintActivity.class.getName(), paint.intent.getComponent().getClassName());
        assertEquals(25001, paint.requestCode);
        assertEquals(String.valueOf(tid), paint.intent.getStringExtra("thread_id"));
        assertEquals(String.valueOf(FID), paint.intent.getStringExtra("forum_id"));

        // Returns the file name used below as both the result extra and the expected value.
        String file = TestHost.saveToCollection(Color.BLUE);
        shadowOf(wall).receiveResult(paint.intent, Activity.RESULT_OK,
                new Intent().putExtra("graffiti_file_name", file).putExtra("from", 2));
        // The first payload after the paint result carries the file name and the "from" extra
        // copied from that result.
        GraffitiImageResult result = (GraffitiImageResult) heard.get(0);
        assertEquals(file, result.fileName);
        assertEquals(2, result.from);
        Intent tab = shadowOf(wall).getNextStartedActivity();
        assertEquals(GraffitiTabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(String.valueOf(tid), tab.getStringExtra("thread_id"));
        assertEquals(file, tab.getStringExtra("graffiti_filename"));

        // setup() runs the tab activity through create, start and resume from the intent the wall
        // started, so its send button is live.
        GraffitiTabActivity sender = Robolectric.buildActivity(GraffitiTabActivity.class, tab).setup().get();
        sender.findViewById(R.id.send_btn).performClick();
        // The seeded gids only grow, so a top gid above g[4] means the sent graffiti has arrived.
        TestHost.waitFor(() -> ((GraffitiRow) adapter.getItem(0)).getRight().getGid() > g[4]);
        GraffitiItem sent = ((GraffitiRow) adapter.getItem(0)).getRight();
        // 1001 is the uid the menu test treats as the signed-in account's own.
        assertEquals(1001, sent.getUid());
        // The account's older graffiti no longer shows; the sent one leads and the page still
        // holds ten, ending at older[2].
        assertEquals(rows(older, 5, 2, sent.getGid(), g[4], g[3], g[2], g[1], g[0]), rows());
    }

    @Test
    public void theOwnerSavesAndDeletesAnothersGraffitiAnOrdinaryAccountDeletesOnlyItsOwn() throws Exception {
        long[] g = seed(11);
        openWall();
        TestHost.waitFor(() -> adapter.getCount() > 0);
        String save = wall.getString(R.string.save_to_my_graffitti);
        String delete = wall.getString(R.string.delete);

        // the thread's owner (roles 1 from the server)
        assertFalse(cell(g[10]).performLongClick());
        assertEquals(List.of(save, delete), menuItems());
        // Item 0 is the save entry, as menuItems showed.
        menuItem(0).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wall.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The save path sends a null file name and a from of 4, unlike the paint path's 2.
        assertNull(((GraffitiImageResult) heard.get(0)).fileName);
        assertEquals(4, ((GraffitiImageResult) heard.get(0)).from);
        var saved = GraffitiDataManager.getInstance().getGraffitiList();
        assertEquals(1, saved.size());
        String name = saved.get(0).getFileName();
        // Saving writes the picture under its name and a second file under the "S_"-prefixed name;
        // the cache key is the MD5 of the full file's bytes.
        assertTrue(new File(GraffitiDataManager.getInstance().getFileUri("S_" + name)).isFile());
        assertEquals(TestHost.md5(Files.readAllBytes(new File(GraffitiDataManager.getInstance().getFileUri(name)).toPath())), saved.get(0).getCacheKey());

        cell(g[10]).performLongClick();
        menuItem(1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wall.getString(R.string.delete_graffitti), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second payload is the delete event, which arrives after the first one from the save
        // above.
        TestHost.waitFor(() -> heard.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wall.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(g[10], ((GraffitiDeleteData) heard.get(1)).getGraffitiInfo().getGid());
        // rows(g, 9, 1): g[10] is removed locally and g[0] is not pulled in, so nine graffiti
        // remain.
        assertEquals(rows(g, 9, 1), rows());

        // an ordinary account (roles 0) on a wall loaded again: g[10] is gone on the server
        controller.pause().stop().destroy();
        // Account 2005 owns g[4] (2001 + 4) but not g[3] (2004), so delete is offered on g[4]
        // only.
        TestHost.signIn("2005");
        openWall();
        TestHost.waitFor(() -> adapter.getCount() > 0);
        // Reloaded from the server without g[10], page one now runs g[9] to g[0].
        assertEquals(rows(g, 9, 0), rows());
        cell(g[3]).performLongClick();
        assertEquals(List.of(save), menuItems());
        cell(g[4]).performLongClick();
        assertEquals(List.of(save, delete), menuItems());
    }

    @Test
    public void modelKeepsTheAddCellFirstPairsItemsAndAppendsPages() throws Exception {
        long[] g = seed(3);
        HostPage page = Robolectric.buildActivity(HostPage.class).setup().get();
        // Built on a HostPage so the model runs without any wall activity.
        ThreadAttitudeModel model = new ThreadAttitudeModel(page);
        ThreadAttitudeData[] answer = new ThreadAttitudeData[1];
        model.setCallback((success, data) -> answer[0] = data);

        // With 2 as the second argument, the first request yields g[2] and g[1] and the second
        // request yields the remaining g[0].
        model.requestAttitude(tid, 2, 1);
        TestHost.waitFor(() -> answer[0] != null);
        // setData adds the answer to the model's items; buildRows pairs them behind the add cell.
        model.setData(answer[0]);
        assertEquals("+ " + g[2] + " | " + g[1], rows(model.buildRows()));
        answer[0] = null;
        model.requestAttitude(tid, 2, 2);
        TestHost.waitFor(() -> answer[0] != null);
        model.setData(answer[0]);
        assertEquals("+ " + g[2] + " | " + g[1] + " " + g[0], rows(model.buildRows()));

        // Positions count the add cell as 0, so g[2] is 1, g[1] is 2 and g[0] is 3; an unknown gid
        // gives -1.
        assertEquals(2, model.findPositionByGid(String.valueOf(g[1])));
        assertEquals(3, model.findPositionByGid(String.valueOf(g[0])));
        assertEquals(-1, model.findPositionByGid("999999"));
        // g[0] is account 2001's graffiti, which sits at item index 3.
        assertSame(model.getItems().get(3), model.findItemByUid("2001"));
        assertNull(model.findItemByUid("2999"));
    }

    @Test
    public void theMenuOffersDeleteOnlyWhereTheAccountMayDelete() throws Exception {
        HostPage page = Robolectric.buildActivity(HostPage.class).setup().get();
        // Fetches the menu through task 2016463 instead of constructing it.
        IGraffitiDialog menu = MessageManager.getInstance().runTask(2016463, IGraffitiDialog.class).getData();
        String save = page.getString(R.string.save_to_my_graffitti);
        String delete = page.getString(R.string.delete);
        GraffitiInfo others = info(2001, false);
        GraffitiInfo own = info(1001, false);

        // With role 0, another account's graffiti gets save only; the signed-in uid 1001's own
        // graffiti gets save and delete.
        menu.show(page.getPageContext(), others, pageInfo(0));
        assertEquals(List.of(save), menuItems());
        menu.show(page.getPageContext(), own, pageInfo(0));
        assertEquals(List.of(save, delete), menuItems());
        // An undeletable graffiti offers save only, even with role 1 and the account's own uid.
        menu.show(page.getPageContext(), info(1001, true), pageInfo(1));
        assertEquals(List.of(save), menuItems());

        // from the vote row: role 1, the thread's owner, may delete another's graffiti too
        GraffitiVotePullToRefreshView row = new GraffitiVotePullToRefreshView(page);
        // Role 1 is passed as the third argument, so the long press below runs with the owner's
        // rights.
        row.setThreadInfo(String.valueOf(tid), String.valueOf(FID), 1);
        row.bindItems(List.of(others), true, 6);
        // The vote row's cell layout is not known here, so the first long-clickable descendant is
        // pressed.
        longPressFirst(row);
        assertEquals(List.of(save, delete), menuItems());
    }

    @Test
    public void saveToastsAFullCollectionAndAFailedDownload() throws Exception {
        HostPage page = Robolectric.buildActivity(HostPage.class).setup().get();
        GraffitiInfo info = info(2001, false);
        info.setUrl(TestHost.server.getAddress() + "c/p/graffiti?pic_id=" + TestHost.upload("2001"));
        // Inserts 151 collection entries under TestHost.OWNER, so the save below finds the
        // collection full before downloading.
        for (int i = 0; i < 151; i++) {
            var row = new com.baidu.tieba.graffiti.data.GraffitiItem();
            row.setFileName("f" + i);
            row.setCacheKey("m" + i);
            GraffitiDbHelper.insertGraffiti(TestHost.OWNER, row);
        }
        GraffitiMenuManager.getInstance().show(page.getPageContext(), info, pageInfo(1));
        menuItem(0).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.graffiti_save_full), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Account 2002 has no full collection, so this save gets to the download, which fails on
        // the missing picture id.
        TestHost.signIn("2002");
        info.setUrl(TestHost.server.getAddress() + "c/p/graffiti?pic_id=missing");
        GraffitiMenuManager.getInstance().show(page.getPageContext(), info, pageInfo(1));
        menuItem(0).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // Neither failed save delivers a payload to the listeners.
        assertTrue(heard.isEmpty());
    }

    private CustomMessageListener listener(int cmd) {
        // Every message on cmd adds its data to the shared heard list, whichever command it came
        // from.
        return new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                heard.add(message.getData());
            }
        };
    }

    /** Graffiti of the accounts 2001.. (from the given one), oldest first. */
    private long[] seed(int count) throws Exception {
        return seed(2001, count);
    }

    /**
     * gids[i] is the graffiti of account firstAccount + i, created in that order, so a higher
     * index is newer.
     */
    private long[] seed(int firstAccount, int count) throws Exception {
        long[] gids = new long[count];
        for (int i = 0; i < count; i++) {
            gids[i] = TestHost.addGraffiti(String.valueOf(firstAccount + i), tid, FID);
        }
        return gids;
    }

    /** The host's thread page asks for the wall through 2002001; the started intent runs the activity. */
    private void openWall() {
        // A plain activity acts as the host; the message makes it start the wall, and that started
        // intent is captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                new ThreadAttitudeActivityConfig(host).createNormalConfig(tid, FID)));
        // setup() takes the wall through create, start and resume, so the first page request is
        // already sent on return.
        controller = Robolectric.buildActivity(ThreadAttitudeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        wall = controller.get();
        list = wall.findViewById(R.id.thread_attitude_listview);
        // The list wraps the adapter for its header and footer, so the test unwraps it to read
        // rows by position.
        adapter = (AttitudeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The rows expected for the gids given first, then g[first] down to g[last]: "+ a | b c | ...". */
    private static String rows(long[] g, int first, int last, long... before) {
        // Example: before = {x}, first = 2, last = 1 gives "+ x", then " | g2" at n = 2, then " g2
        // g1" at n = 3, mirroring pairs after the add cell.
        StringBuilder text = new StringBuilder("+");
        int n = 1;
        for (long gid : before) {
            text.append(n++ % 2 == 0 ? " | " : " ").append(gid);
        }
        for (int i = first; i >= last; i--) {
            text.append(n++ % 2 == 0 ? " | " : " ").append(g[i]);
        }
        return text.toString();
    }

    private String rows() {
        List<GraffitiRow> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((GraffitiRow) adapter.getItem(i));
        }
        return rows(shown);
    }

    private static String rows(List<GraffitiRow> rows) {
        StringBuilder text = new StringBuilder();
        for (GraffitiRow row : rows) {
            // Each row's left item starts a new group after " | ", and a right item joins it after
            // a space.
            text.append(text.length() == 0 ? "" : " | ").append(name(row.getLeft()));
            text.append(row.getRight() == null ? "" : " " + name(row.getRight()));
        }
        return text.toString();
    }

    private static String name(GraffitiItem item) {
        return item.isAddItem() ? "+" : String.valueOf(item.getGid());
    }

    private String footer() {
        TextView text = wall.findViewById(R.id.thread_attitude_footer_text);
        // Returns null while the footer's container is hidden, so tests can tell a hidden footer
        // from empty text.
        return ((View) text.getParent()).getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** The on-screen cell of a graffiti (0: the add cell), its row scrolled into view. */
    private View cell(long gid) {
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            GraffitiRow row = (GraffitiRow) adapter.getItem(pos);
            // The add item's gid is never compared; a requested gid of 0 is what picks it.
            boolean left = row.getLeft().isAddItem() ? gid == 0 : row.getLeft().getGid() == gid;
            if (left || (row.getRight() != null && row.getRight().getGid() == gid)) {
                // Header views come first in the list, so the adapter position is offset by their
                // count.
                int position = pos + list.getHeaderViewsCount();
                if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
                    list.setSelection(position);
                }
                // Idling lays out the rows after any scroll, so getChildAt reaches the row just
                // brought on screen.
                shadowOf(Looper.getMainLooper()).idle();
                AttitudeViewHolder holder = (AttitudeViewHolder) list.getChildAt(position - list.getFirstVisiblePosition()).getTag();
                return left ? holder.leftItem : holder.rightItem;
            }
        }
        throw new AssertionError("no cell for " + gid);
    }

    private static AttitudeViewHolder holder(View cell) {
        return ((GraffitiClickTag) cell.getTag()).holder;
    }

    private static GraffitiItem item(View cell) {
        return ((GraffitiClickTag) cell.getTag()).item;
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        wall.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // isShown needs every ancestor visible, so text inside hidden views does not count.
        return found.stream().anyMatch(View::isShown);
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        float density = wall.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Drags 90 dp down over 150 ms, scaled by density so the pull distance is the same on any
        // screen.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + 90 * density, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + 90 * density, 0));
    }

    private static void setNetwork(boolean on) {
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static List<String> menuItems() {
        // Fails at once when the latest dialog is not showing, so stale items from a closed menu
        // are never read.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<String> items = new ArrayList<>();
        // Stops when getChildAt goes past the last item and returns null.
        for (int i = 0; menuItem(i) != null; i++) {
            items.add(((TextView) menuItem(i).findViewById(R.id.dialog_item_btn)).getText().toString());
        }
        return items;
    }

    private static View menuItem(int position) {
        View item = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_btn);
        // Two parents up from the first item button is the container holding one child per menu
        // entry.
        return ((ViewGroup) item.getParent().getParent()).getChildAt(position);
    }

    private static void longPressFirst(ViewGroup group) {
        // Depth-first search over the children in order for a long-clickable view.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isLongClickable()) {
                child.performLongClick();
                return;
            }
            if (child instanceof ViewGroup) {
                longPressFirst((ViewGroup) child);
            }
        }
    }

    private GraffitiInfo info(long uid, boolean undeletable) {
        // An anonymous subclass forces isUndeletable true; gid 1 and picture id 1 are fixed for
        // every info.
        GraffitiInfo info = undeletable ? new GraffitiInfo() {
            @Override
            public boolean isUndeletable() {
                return true;
            }
        } : new GraffitiInfo();
        info.setGid(1);
        info.setUid(uid);
        info.setUrl(TestHost.server.getAddress() + "c/p/graffiti?pic_id=1");
        return info;
    }

    /**
     * roles is passed straight through; 0 and 1 are the only values these tests use.
     */
    private GraffitiPageInfo pageInfo(int roles) {
        GraffitiPageInfo pageInfo = new GraffitiPageInfo();
        pageInfo.setThreadId(tid);
        pageInfo.setForumId(FID);
        pageInfo.setRoles(roles);
        return pageInfo;
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TbConfig.SERVER_ADDRESS + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The cookie sends the request as the owner, directly and not through the wall.
        connection.setRequestProperty("Cookie", "account=" + TestHost.OWNER);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the whole answer makes the server finish the change before the test goes on.
        connection.getInputStream().readAllBytes();
    }
}
