/*
 * Registers the graffiti feature with the app's message bus when the class is first loaded. The
 * static initializer calls every private register method once. They set up synchronous custom
 * tasks that return views, an editor tool and shared singletons, HTTP tasks for committing and
 * voting, a socket and HTTP pair for thread attitude data, and activity mappings for the tab,
 * paint and attitude screens. Other code reaches these handlers only by sending a CustomMessage
 * with the matching command id. It gets back whatever the runnable returns, or null when the
 * payload is rejected.
 */
package com.baidu.tieba.graffiti;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.atomData.GraffitiTabActivityConfig;
import com.baidu.tbadk.core.atomData.ThreadAttitudeActivityConfig;
import com.baidu.tbadk.core.data.GraffitiVoteData;
import com.baidu.tbadk.editortools.EditorToolItem;
import com.baidu.tbadk.task.TbHttpMessageTask;
import com.baidu.tieba.graffiti.editor.GraffitiEditorTool;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.tab.GraffitiTabActivity;
import com.baidu.tieba.graffiti.vote.GraffitiVoteAdapter;
import com.baidu.tieba.graffiti.vote.QuickVoteView;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.graffiti.wall.ResponseHttpThreadAttitudeMessage;
import com.baidu.tieba.graffiti.wall.ResponseSocketThreadAttitudeMessage;
import com.baidu.tieba.graffiti.wall.ThreadAttitudeActivity;
import com.baidu.tieba.pb.PbBaseView;
import com.baidu.tieba.tbadkCore.data.AdapterListData;
import com.baidu.tieba.tbadkCore.registry.MessageTaskRegistry;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

public class GraffitiStatic {
    static {
        // All registration runs in this static initializer, so the commands below have no handler
        // from this class until the class has been loaded.
        registerEditorTask();

        registerGraffitiManagerTask();
        registerMenuTask();

        registerQuickVoteTask();

        registerVoteHttpTask();
        registerVoteListener();

        registerPaintTask();
        registerCommitHttpTask();
        TbadkCoreApplication.getInst().RegisterIntent(GraffitiTabActivityConfig.class, GraffitiTabActivity.class);
        TbadkCoreApplication.getInst().RegisterIntent(GraffitiPaintActivityConfig.class, GraffitiPaintActivity.class);
        // Dispatches an empty response for command 2001393 right after the tab and paint
        // activities are mapped, so any listener for that command runs during class loading.
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<GraffitiTabActivity>(2001393));

        TbadkCoreApplication.getInst().RegisterIntent(ThreadAttitudeActivityConfig.class, ThreadAttitudeActivity.class);
        registerSocketMessages();
    }

    /**
     * Answers command 2016445 with a new QuickVoteView built from the Context in the message; a
     * null message or a payload that is not a Context yields null instead of a view.
     */
    private static void registerQuickVoteTask() {
        CustomMessageTask.CustomRunnable<Context> runner = new CustomMessageTask.CustomRunnable<Context>() {
            @Override
            public CustomResponsedMessage<PbBaseView> run(CustomMessage<Context> customMessage) {
                if (customMessage != null && (customMessage.getData() instanceof Context)) {
                    return new CustomResponsedMessage<>(2016445, new QuickVoteView(customMessage.getData()));
                }
                return null;
            }
        };
        CustomMessageTask task = new CustomMessageTask(2016445, runner);
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
    }

    /**
     * Answers command 2016440 with the shared GraffitiDataManager, seen through its
     * GraffitiSaveQuota interface so callers can read the saved count and the limit; the message
     * payload is ignored.
     */
    private static void registerGraffitiManagerTask() {
        CustomMessageTask.CustomRunnable<GraffitiSaveQuota> runner = new CustomMessageTask.CustomRunnable<GraffitiSaveQuota>() {
            @Override
            public CustomResponsedMessage<GraffitiSaveQuota> run(CustomMessage<GraffitiSaveQuota> customMessage) {
                return new CustomResponsedMessage<GraffitiSaveQuota>(2016440, GraffitiDataManager.getInstance());
            }
        };
        CustomMessageTask task = new CustomMessageTask(2016440, runner);
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
    }

    /**
     * Answers command 2016463 with the GraffitiMenuManager singleton as an IGraffitiDialog,
     * ignoring the payload.
     */
    private static void registerMenuTask() {
        CustomMessageTask.CustomRunnable<IGraffitiDialog> runner = new CustomMessageTask.CustomRunnable<IGraffitiDialog>() {
            @Override
            public CustomResponsedMessage<IGraffitiDialog> run(CustomMessage<IGraffitiDialog> customMessage) {
                return new CustomResponsedMessage<IGraffitiDialog>(2016463, GraffitiMenuManager.getInstance());
            }
        };
        CustomMessageTask task = new CustomMessageTask(2016463, runner);
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
    }

    /**
     * Answers command 2016438 with a new GraffitiEditorTool built from the sender's Context, but
     * only when the payload is a non-null Context and GraffitiJumper.isEnabled() is true;
     * otherwise it returns null and the sender gets no graffiti tool.
     */
    private static void registerEditorTask() {
        CustomMessageTask.CustomRunnable<Context> runner = new CustomMessageTask.CustomRunnable<Context>() {
            @Override
            public CustomResponsedMessage<EditorToolItem> run(CustomMessage<Context> customMessage) {
                if (customMessage != null && customMessage.getData() != null
                        && customMessage.getData() instanceof Context && GraffitiJumper.isEnabled()) {
                    return new CustomResponsedMessage<EditorToolItem>(2016438,
                            new GraffitiEditorTool(customMessage.getData(), 1));
                }
                return null;
            }
        };
        CustomMessageTask task = new CustomMessageTask(2016438, runner);
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
    }

    /**
     * Listens for command 2004015 and appends a GraffitiVoteAdapter for GraffitiVoteData.TYPE to
     * the adapter list carried in the message, so whichever list is being built gains a vote item
     * adapter.
     */
    private static void registerVoteListener() {
        CustomMessageListener listener = new CustomMessageListener(2004015) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responseMessage) {
                // The payload is a wildcard type, so the instanceof check guards the cast below; a
                // list without a Context is left unchanged.
                if (responseMessage != null && responseMessage.getCmd() == 2004015 && responseMessage.getData() instanceof AdapterListData) {
                    AdapterListData adapterListData = (AdapterListData) responseMessage.getData();
                    if (adapterListData.getContext() != null) {
                        adapterListData.getAdapterList().add(new GraffitiVoteAdapter(adapterListData.getContext(), GraffitiVoteData.TYPE));
                    }
                }
            }
        };
        MessageManager.getInstance().registerListener(listener);
    }

    /**
     * Command 2016443 opens GraffitiPaintActivity for result with request code 25001 through the
     * config in the message. Every path returns null, so the sender learns the outcome from the
     * activity result, not from this response.
     */
    private static void registerPaintTask() {
        CustomMessageTask.CustomRunnable<GraffitiPaintActivityConfig> runner = new CustomMessageTask.CustomRunnable<GraffitiPaintActivityConfig>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<GraffitiPaintActivityConfig> customMessage) {
                if (customMessage != null && customMessage.getData() != null) {
                    customMessage.getData().startActivityForResult(25001, GraffitiPaintActivity.class);
                }
                return null;
            }
        };
        CustomMessageTask task = new CustomMessageTask(2016443, runner);
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
    }

    private static void registerSocketMessages() {
        // The thread attitude command 309319 is registered for socket with its socket response
        // class, then paired with HTTP command 1003084 at c/f/pb/graffiti.
        MessageTaskRegistry.registerSocket(309319, ResponseSocketThreadAttitudeMessage.class, false, false);
        MessageTaskRegistry.registerSocketAndHttp(309319, 1003084, "c/f/pb/graffiti", ResponseHttpThreadAttitudeMessage.class, false, false, true, false);
    }

    /**
     * HTTP task 1003081 posts to the server address plus TbConfig.COMMIT_GRAFFITI and parses
     * replies as ResponseCommitGraffitiMessage. Unlike the vote task, it sets setIsNeedTbs(true).
     */
    private static void registerCommitHttpTask() {
        String serverAddress = TbConfig.SERVER_ADDRESS + TbConfig.COMMIT_GRAFFITI;
        TbHttpMessageTask commitTask = new TbHttpMessageTask(1003081, serverAddress);
        commitTask.setResponsedClass(ResponseCommitGraffitiMessage.class);
        commitTask.setIsNeedTbs(true);
        MessageManager.getInstance().registerTask(commitTask);
    }

    /**
     * HTTP task 1003083 sends votes to the server address plus c/c/graffiti/vote and parses
     * replies as ResponseVoteGraffitiMessage; it does not set the tbs flag.
     */
    private static void registerVoteHttpTask() {
        String voteServer = TbConfig.SERVER_ADDRESS + "c/c/graffiti/vote";
        TbHttpMessageTask voteTask = new TbHttpMessageTask(1003083, voteServer);
        voteTask.setResponsedClass(ResponseVoteGraffitiMessage.class);
        MessageManager.getInstance().registerTask(voteTask);
    }
}
