/*
 * Checks that loading the plug-in wires it into the host's MessageManager. TestHost.start runs
 * before every test and leaves the server running and OWNER signed in. Synchronous tasks must then
 * hand back the data manager, the menu manager, a quick vote panel and an editor tool. A 2004015
 * broadcast carrying an AdapterListData must gain exactly one vote adapter. A second test saves a
 * red picture into the collection and compares the listed item's cache key with the md5 of the
 * file on disk.
 */
package com.baidu.tieba.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.editortools.EditorToolItem;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.editor.GraffitiEditorTool;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.vote.GraffitiVoteAdapter;
import com.baidu.tieba.graffiti.vote.QuickVoteView;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.pb.PbBaseView;
import com.baidu.tieba.tbadkCore.data.AdapterListData;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {

    @Before
    public void loadPlugin() throws Exception {
        // Runs before each test. The server starts only once per run, but the sign-in and class
        // loading repeat, so each test begins signed in as OWNER.
        TestHost.start();
    }

    @Test
    public void loadingRegistersTheTasksAndTheVoteAdapter() {
        MessageManager manager = MessageManager.getInstance();
        // A set-up activity gives the tasks that take a Context a real one to build their views
        // with.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // assertSame rather than an instanceof check: the task must hand out the singleton
        // instance itself, not a new manager.
        assertSame(GraffitiDataManager.getInstance(), manager.runTask(2016440, GraffitiSaveQuota.class).getData());
        assertSame(GraffitiMenuManager.getInstance(), manager.runTask(2016463, IGraffitiDialog.class).getData());
        assertTrue(manager.runTask(new CustomMessage<Context>(2016445, page), PbBaseView.class).getData() instanceof QuickVoteView);
        assertTrue(manager.runTask(new CustomMessage<Context>(2016438, page), EditorToolItem.class).getData() instanceof GraffitiEditorTool);

        List<Object> adapters = new ArrayList<>();
        // A listener adds the adapter to the passed list; the main looper is idled so any delivery
        // posted there has run before the list is read.
        manager.dispatchResponsedMessage(new CustomResponsedMessage<>(2004015, new AdapterListData(page, adapters)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapters.size());
        assertTrue(adapters.get(0) instanceof GraffitiVoteAdapter);
    }

    @Test
    public void savedFileIsListedWithTheMd5OfItsBytes() throws Exception {
        GraffitiDataManager manager = GraffitiDataManager.getInstance();
        // saveToCollection writes the picture and its "S_" thumbnail, then records the row, and
        // returns the generated file name.
        String name = TestHost.saveToCollection(Color.RED);

        List<GraffitiItem> list = manager.getGraffitiList();
        // One item is expected, so the signed-in account's collection must be empty when the test
        // starts.
        assertEquals(1, list.size());
        assertEquals(name, list.get(0).getFileName());
        // The md5 is taken from the bytes actually stored at getFileUri, so the check holds
        // whatever encoding saveBitmap produced.
        byte[] bytes = Files.readAllBytes(new File(manager.getFileUri(name)).toPath());
        assertEquals(TestHost.md5(bytes), list.get(0).getCacheKey());
    }
}
