/*
 * Drives the plug-in's network models (list, vote, delete and commit) against the ForumServer that
 * TestHost runs, so requests go through the host's transport and answers come back asynchronously.
 * Each test creates a fresh thread, owned by OWNER in forum 7, with a tid from a static counter,
 * so server rows from earlier tests never mix in. It also builds a BaseActivity page, which the
 * models take as their context. Callbacks store results in arrays or lists, and TestHost.waitFor
 * polls them while idling the main looper.
 */
package com.baidu.tieba.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.coreExtra.data.VcodeInfo;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.data.GraffitiVoteFromType;
import com.baidu.tieba.graffiti.vote.GraffitiVoteModel;
import com.baidu.tieba.graffiti.wall.DeleteGraffittiModel;
import com.baidu.tieba.graffiti.wall.GraffitiPageInfo;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeData;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The plug-in's models against the server replacement, through the host's transport. */
@RunWith(RobolectricTestRunner.class)
public class ServerTransportTest {
    /**
     * BaseActivity is generic over its own type, so the models need a concrete subclass; it adds
     * nothing.
     */
    public static class HostPage extends BaseActivity<HostPage> {
    }

    /**
     * Static so it keeps counting across test instances, since JUnit makes a new one per test.
     * Starting at 500 keeps these tids apart from the 700 range the vote row test uses.
     */
    private static long nextThread = 500;
    private long tid;
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        tid = ++nextThread;
        // The thread in forum 7 is owned by OWNER, which the delete test relies on to tell the
        // owner from a stranger.
        TestHost.server.createThread(tid, 7, TestHost.OWNER);
        page = Robolectric.buildActivity(HostPage.class).setup().get();
    }

    @Test
    public void listComesBackAsProtobufNewestFirstByPage() throws Exception {
        // Three graffiti are added in order and the list answers newest first. With page size 2,
        // page 1 holds the third and the second, and page 2 holds only the first.
        long first = TestHost.addGraffiti("2001", tid, 7);
        long second = TestHost.addGraffiti("2002", tid, 7);
        TestHost.addGraffiti("2003", tid, 7);
        ThreadAttitudeData[] answer = new ThreadAttitudeData[1];
        ThreadAttitudeModel model = new ThreadAttitudeModel(page);
        model.setCallback((success, data) -> answer[0] = data);

        // Arguments are tid, page size, page number. Page 2 of size 2 over three items gives one
        // item (first) and hasMore 0.
        model.requestAttitude(tid, 2, 2);
        TestHost.waitFor(() -> answer[0] != null);

        assertEquals(2, answer[0].getPageNum());
        assertEquals(0, answer[0].getHasMore());
        assertEquals(1, answer[0].getItems().size());
        assertEquals(first, answer[0].getItems().get(0).getGid());
        // Roles is 1 here, with OWNER signed in as the thread's owner.
        assertEquals(1, answer[0].getPageData().getRoles());

        // Cleared so the next waitFor waits for the new answer instead of returning at once on the
        // old one.
        answer[0] = null;
        // Page 1 of size 2 gives [third, second], so index 1 is second and hasMore is 1.
        model.requestAttitude(tid, 2, 1);
        TestHost.waitFor(() -> answer[0] != null);
        assertEquals(1, answer[0].getHasMore());
        assertEquals(second, answer[0].getItems().get(1).getGid());
    }

    @Test
    public void aRepeatedVoteTakesTheAlreadyVotedPath() throws Exception {
        String gid = String.valueOf(TestHost.addGraffiti("2001", tid, 7));
        List<Integer> codes = new ArrayList<>();
        GraffitiVoteModel model = new GraffitiVoteModel(page);
        model.setListener(new GraffitiVoteModel.GraffitiVoteListener() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Failure codes are negated so they can be told apart from success codes in the
                // one list. The expected list holds 2340002 as a positive value, which proves the
                // repeated vote arrives through onSuccess, not onFail.
                codes.add(-errorCode);
            }

            @Override
            public void onSuccess(int errorCode, String threadId, String forumId, String votedGid, String message, boolean sameSource) {
                codes.add(errorCode);
            }
        });
        model.setVoteTarget(String.valueOf(tid), "7", gid, GraffitiVoteFromType.values()[0]);

        model.sendVote(String.valueOf(tid), "7", gid, 1, 3);
        // Waiting before the second vote keeps the two requests from racing, so the codes arrive
        // in order.
        TestHost.waitFor(() -> codes.size() == 1);
        model.sendVote(String.valueOf(tid), "7", gid, 1, 3);
        TestHost.waitFor(() -> codes.size() == 2);

        // 0 for the first vote, then 2340002 when the same account votes again on the same gid.
        assertEquals(List.of(0, 2340002), codes);
    }

    @Test
    public void theOwnersRemovalIsAnnouncedAndAStrangersIsRefused() throws Exception {
        long gid = TestHost.addGraffiti("2001", tid, 7);
        GraffitiInfo info = new GraffitiInfo();
        info.setGid(gid);
        GraffitiPageInfo pageInfo = new GraffitiPageInfo();
        pageInfo.setThreadId(tid);
        pageInfo.setForumId(7);
        List<GraffitiInfo> removed = new ArrayList<>();
        // The listener records the GraffitiInfo carried by the 2001414 broadcast that a successful
        // delete sends.
        CustomMessageListener listener = new CustomMessageListener(2001414) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                removed.add(((GraffitiDeleteData) message.getData()).getGraffitiInfo());
            }
        };
        MessageManager.getInstance().registerListener(listener);

        // Account 2002 owns neither the thread (OWNER) nor the graffiti (2001), so the request is
        // refused and the model toasts the failure string.
        TestHost.signIn("2002");
        new DeleteGraffittiModel(PageContextGetter.getPageContext(page), info, pageInfo).sendDeleteRequest("t", tid, 7, gid, 1);
        // Waiting on a non-null latest toast works only because no toast was shown earlier in this
        // test.
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.delete_graffiti_failed), ShadowToast.getTextOfLatestToast());

        // The same model arguments, with only the account changed: the thread's owner may remove
        // another account's graffiti.
        TestHost.signIn(TestHost.OWNER);
        new DeleteGraffittiModel(PageContextGetter.getPageContext(page), info, pageInfo).sendDeleteRequest("t", tid, 7, gid, 1);
        TestHost.waitFor(() -> !removed.isEmpty());
        // Unregistered so the listener, which holds this test's list, does not stay on the shared
        // MessageManager for later tests.
        MessageManager.getInstance().unRegisterListener(listener);
        assertEquals(gid, removed.get(0).getGid());
    }

    @Test
    public void aCommitAsksForTheCaptchaThenPassesWithTheRightCode() throws Exception {
        // The picture is uploaded first, and the commit refers to it by pic id.
        String picId = TestHost.upload(TestHost.OWNER);
        List<Object> answers = new ArrayList<>();
        CommitGraffitiModel model = new CommitGraffitiModel(page);
        model.setCommitCallback(new CommitCallback() {
            @Override
            public void onCommitSuccess(String picId, String threadId, String forumId, GraffitiInfo info) {
                answers.add(threadId);
                answers.add(info);
            }

            @Override
            public void onCommitFail(int errorCode, String errorMsg, VcodeInfo vcodeInfo, String threadId, String forumId,
                                     String picId, int width, int height, String picUrl) {
                answers.add(vcodeInfo);
            }
        });
        // With captcha on, the first commit fails and onCommitFail hands back a VcodeInfo.
        // TestHost.start switches captcha off again for the next test.
        TestHost.server.setCaptcha(true);

        model.commitGraffiti(String.valueOf(tid), "7", picId, 60, 60, GraffitiJumper.getPicUrl(picId, 60, 60), null, null);
        TestHost.waitFor(() -> answers.size() == 1);
        // The only answer so far came from onCommitFail, so it is the VcodeInfo.
        VcodeInfo vcode = (VcodeInfo) answers.get(0);
        assertNotNull(vcode);
        // The server gives the expected code for the challenge's md5, in place of a user reading
        // the image.
        String code = TestHost.server.getChallengeCode(vcode.getVcode_md5());

        // The second commit passes the code and the challenge md5 as its last two arguments. On
        // success, threadId and then info are added, making three answers.
        model.commitGraffiti(String.valueOf(tid), "7", picId, 60, 60, GraffitiJumper.getPicUrl(picId, 60, 60), code, vcode.getVcode_md5());
        TestHost.waitFor(() -> answers.size() == 3);
        assertEquals(String.valueOf(tid), answers.get(1));
        GraffitiInfo info = (GraffitiInfo) answers.get(2);
        assertTrue(info.getGid() > 0);
        // 1001 is OWNER, the account that uploaded and committed.
        assertEquals(1001, info.getUid());
    }
}
