/*
 * Runs as a Robolectric test that brings up one graffiti screen, chosen by the system property
 * "screen", lets its loading and animations settle, renders it to a PNG and prints its visible
 * texts. openScreen seeds one thread with graffiti from three accounts. It then either starts a
 * plug-in activity through a config, task or message and rebuilds it from the intent the host
 * recorded (open), or builds one of the two nested host pages directly. Both host pages pass paint
 * results to handOnPaintResult, which turns them into the 2016439 broadcast. threadGraffiti
 * fetches the thread's list straight from the server for ThreadPage, and draw and printTexts only
 * read the finished view tree.
 */
package com.baidu.tieba.graffiti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.atomData.GraffitiTabActivityConfig;
import com.baidu.tbadk.core.atomData.GraffitiVcodeActivityConfig;
import com.baidu.tbadk.core.atomData.ThreadAttitudeActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tbadk.editortools.EditorToolItem;
import com.baidu.tbadk.editortools.EditorTools;
import com.baidu.adp.widget.ListView.TypeItemAdapter;
import com.baidu.tieba.pb.PbBaseView;
import com.baidu.tieba.tbadkCore.data.AdapterListData;

import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tbclient.GetGraffitiList.DataReq;
import tbclient.GetGraffitiList.GetGraffitiListReqIdl;
import tbclient.GetGraffitiList.GetGraffitiListResIdl;
import tbclient.GraffitiRankItem;

/**
 * The start: does the host's part (server, sign-in, loading the plug-in, the host's own pages) and
 * opens the screen named by -Dscreen (paint, tab, wall, vcode, thread, editor), then draws it into
 * target/screens/NAME.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExampleScreens {
    /**
     * The single thread and forum every screen is opened for. openScreen creates the thread under
     * these ids, and the host pages and threadGraffiti reuse them.
     */
    private static final long TID = 1;
    private static final long FID = 1;

    /** The host's thread page: the plug-in's vote row, the quick vote panel (given the thread's data by 2016451), paint results handed on. */
    public static class ThreadPage extends Activity {
        /**
         * Builds the page in a fixed order. First it collects adapters by dispatching 2004015 with
         * an empty list, and each adapter renders row 0 for the vote data. Then it adds the quick
         * vote view from task 2016445. Only after that is the data broadcast under 2016451, so the
         * panel has been created before its data is sent.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            List<Object> adapters = new ArrayList<>();
            // Every entry the list holds afterwards is cast to TypeItemAdapter in the loop below,
            // so an entry of any other type throws ClassCastException.
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2004015, new AdapterListData(this, adapters)));
            GraffitiVoteData data = new GraffitiVoteData();
            data.setThreadId(String.valueOf(TID));
            data.setForumId(String.valueOf(FID));
            data.setRole(1);
            data.setPageSize(10);
            // The list is fetched synchronously over HTTP while the page is being created; a
            // failure surfaces as IllegalStateException thrown out of onCreate.
            data.setItems(threadGraffiti());
            for (Object adapter : adapters) {
                // Each adapter renders position 0 with no view to recycle, and the vote data is
                // passed in as the item.
                page.addView(((TypeItemAdapter<?, ?>) adapter).getView(0, null, page, data));
            }
            // The response's data is the panel view itself; a null response throws here.
            PbBaseView quickVote = MessageManager.getInstance().runTask(new CustomMessage<Context>(2016445, this), PbBaseView.class).getData();
            // Forced visible so the panel appears in the picture whatever visibility it was
            // created with.
            quickVote.setVisibility(View.VISIBLE);
            page.addView(quickVote);
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016451, data));
            setContentView(page);
        }

        /**
         * A result arrives here only when this page itself started the paint screen for a result;
         * it is passed on unchanged.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            handOnPaintResult(requestCode, resultCode, data);
        }
    }

    /** The host's post editor with the plug-in's graffiti tool. */
    public static class EditorPage extends Activity {
        /**
         * Gets the graffiti tool from task 2016438, adds it to a new EditorTools and shows only
         * the tool's view. The EditorTools instance is not kept after onCreate.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EditorToolItem tool = MessageManager.getInstance().runTask(new CustomMessage<Context>(2016438, this), EditorToolItem.class).getData();
            new EditorTools().addTool(tool);
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.addView((View) tool.toolView);
            ((View) tool.toolView).setVisibility(View.VISIBLE);
            setContentView(page);
        }

        /**
         * Same hand-off as ThreadPage: the paint result is passed on unchanged.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            handOnPaintResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a successful paint result (request 25001, RESULT_OK, non-null intent) into a
     * GraffitiImageResult broadcast under 2016439; cancelled results and other request codes are
     * ignored. A missing "from" extra gives 0 and a missing file name gives null.
     */
    static void handOnPaintResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 25001 && resultCode == Activity.RESULT_OK && data != null) {
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016439,
                    new GraffitiImageResult(data.getStringExtra("graffiti_file_name"), data.getIntExtra("from", 0))));
        }
    }

    /**
     * The order matters: the host is started, and the thread with graffiti from three accounts
     * exists, before any screen opens, so screens that load from the server find data.
     */
    @Test
    public void openScreen() throws Exception {
        // Without -Dscreen the paint screen is shown.
        String screen = System.getProperty("screen", "paint");
        TestHost.start();
        TestHost.server.createThread(TID, FID, TestHost.OWNER);
        for (String account : new String[]{"2001", "2002", "2003"}) {
            TestHost.addGraffiti(account, TID, FID);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity shown;
        switch (screen) {
            case "paint":
                // Task 2016443 starts the paint screen; open then reads back the intent that start
                // recorded.
                MessageManager.getInstance().runTask(new CustomMessage<>(2016443, new GraffitiPaintActivityConfig(host, 0)), Object.class);
                shown = open(host, com.baidu.tieba.graffiti.paint.GraffitiPaintActivity.class);
                break;
            case "tab":
                // Two collection entries of different colours are seeded before the tab opens, so
                // its collection is not empty.
                TestHost.saveToCollection(Color.rgb(230, 120, 40));
                TestHost.saveToCollection(Color.rgb(40, 150, 220));
                new GraffitiTabActivityConfig(host, String.valueOf(TID), String.valueOf(FID), null).start();
                shown = open(host, com.baidu.tieba.graffiti.tab.GraffitiTabActivity.class);
                break;
            case "wall":
                // The wall is started by sending message 2002001 with a normal config for the
                // thread.
                MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001, new ThreadAttitudeActivityConfig(host).createNormalConfig(TID, FID)));
                shown = open(host, com.baidu.tieba.graffiti.wall.ThreadAttitudeActivity.class);
                break;
            case "vcode":
                // Uploads a picture first: the captcha screen needs a real picture id, and its
                // check address is built from that id by getPicUrl at the same 60x60 size.
                String picId = TestHost.upload(TestHost.OWNER);
                new GraffitiVcodeActivityConfig(host, 12006, TestHost.server.getAddress() + "c/p/vcode?md5=none", "none", String.valueOf(TID),
                        String.valueOf(FID), picId, 60, 60, GraffitiJumper.getPicUrl(picId, 60, 60), "from_graffiti_tab").start();
                shown = open(host, com.baidu.tieba.graffiti.vcode.GraffitiVcodeActivity.class);
                // Robolectric's WebView loads and draws no page: tell the screen the page has loaded.
                WebView webView = shown.findViewById(com.baidu.tieba.R.id.new_vcode_webview);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
                break;
            case "thread":
                // Host pages are built directly; no recorded intent is needed.
                shown = Robolectric.buildActivity(ThreadPage.class).setup().get();
                break;
            case "editor":
                TestHost.saveToCollection(Color.rgb(120, 60, 200));
                shown = Robolectric.buildActivity(EditorPage.class).setup().get();
                break;
            default:
                // An unknown name fails the run instead of drawing nothing.
                throw new IllegalArgumentException("unknown screen " + screen);
        }
        // Background loads take real time; animations and posted work take the main looper's clock.
        for (int i = 0; i < 15; i++) {
            // Fifteen rounds give 15 × 100 ms = 1.5 s of real time to background threads and
            // advance the main looper 15 × 200 ms = 3 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Drawn only after settling, so the PNG shows the loaded state.
        File png = draw(shown, screen);
        System.out.println("screen " + screen + " -> " + png);
        // Starts at the decor view, so texts of the window's whole view tree are included.
        printTexts(shown.getWindow().getDecorView());
    }

    /**
     * Reads the intent the start left behind, first on the host activity and then on the
     * application, since a start can be recorded on either. Builds the screen with that intent,
     * runs it through setup and reports window focus to it.
     */
    private static Activity open(Activity host, Class<? extends Activity> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
    }

    /** The thread's graffiti as the host's thread page gets them from the server's list. */
    static List<GraffitiInfo> threadGraffiti() {
        // Posts a protobuf GetGraffitiList request for page 1 with up to 10 items to the server's
        // c/f/pb/graffiti path as the signed-in account, then parses the Wire answer and converts
        // each rank item with GraffitiInfo.parse. Any failure, including a missing data field in
        // the answer, is rethrown as IllegalStateException.
        List<GraffitiInfo> items = new ArrayList<>();
        try {
            DataReq.Builder request = new DataReq.Builder();
            request.tid = TID;
            request.pn = 1;
            request.rn = 10;
            GetGraffitiListReqIdl.Builder body = new GetGraffitiListReqIdl.Builder();
            body.data = request.build(false);
            HttpURLConnection connection = (HttpURLConnection) new URL(TbConfig.SERVER_ADDRESS + "c/f/pb/graffiti").openConnection();
            connection.setDoOutput(true);
            // The request is sent as the currently signed-in account through this cookie.
            connection.setRequestProperty("Cookie", "account=" + TbadkCoreApplication.getCurrentAccount());
            connection.getOutputStream().write(body.build(false).toByteArray());
            // readAllBytes reads the whole body; the connection is not closed afterwards.
            GetGraffitiListResIdl answer = new Wire().parseFrom(connection.getInputStream().readAllBytes(), GetGraffitiListResIdl.class);
            for (GraffitiRankItem rankItem : answer.data.list) {
                GraffitiInfo info = new GraffitiInfo();
                info.parse(rankItem);
                items.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return items;
    }

    /**
     * Lays the decor view out at exactly 1080x1920 px, which is the 360x640 dp configuration at
     * xxhdpi (3 px per dp), and draws it into a bitmap of the same size, so the picture does not
     * depend on the window's own layout.
     */
    private static File draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it is missing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty TextViews are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
