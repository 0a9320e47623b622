/*
 * Removes one graffiti from a thread over HTTP and reports the result to the user and to other
 * screens. The constructor registers an HTTP task for command 1003098 that points at the remove
 * endpoint and decodes replies as ResponseHttpDaleteGraffittiMessage. It also registers
 * deleteListener on this model. sendDeleteRequest posts the request. On a zero error code the
 * listener shows a success toast and broadcasts a GraffitiDeleteData under 2001414, which
 * ThreadAttitudeActivity's deleteListener uses to drop the item from its list.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.base.PageContext;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.lib.util.ToastUtil;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.task.TbHttpMessageTask;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiDeleteData;

public class DeleteGraffittiModel extends BdBaseModel {
    private GraffitiInfo graffitiInfo;
    private TbHttpMessageTask deleteTask;
    private GraffitiPageInfo pageInfo;
    private PageContext<?> mPageContext;
    /**
     * Handles replies for command 1003098 and always reads the graffitiInfo, pageInfo and
     * mPageContext fields passed to the constructor, never anything in the reply itself.
     */
    private HttpMessageListener deleteListener = new HttpMessageListener(1003098) {
        @Override
        public void onMessage(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage != null && httpResponsedMessage.getCmd() == 1003098) {
                // A status other than 200, or a reply of another class, goes to the else branch
                // and shows the failure toast, the same as a nonzero server error code does.
                if (httpResponsedMessage.getStatusCode() == 200 && (httpResponsedMessage instanceof ResponseHttpDaleteGraffittiMessage)) {
                    ResponseHttpDaleteGraffittiMessage responseHttpDaleteGraffittiMessage = (ResponseHttpDaleteGraffittiMessage) httpResponsedMessage;
                    if (responseHttpDaleteGraffittiMessage != null && responseHttpDaleteGraffittiMessage.getErrCode() == 0) {
                        ToastUtil.showToast(DeleteGraffittiModel.this.mPageContext.getPageActivity(), R.string.delete_success);
                        // The success toast has already been shown at this point. The broadcast is
                        // skipped when the constructor received a null page info or graffiti, so
                        // listening screens are not updated.
                        if (DeleteGraffittiModel.this.pageInfo != null && DeleteGraffittiModel.this.graffitiInfo != null) {
                            // Forum and thread ids are sent as strings, for example thread id 123
                            // becomes "123".
                            GraffitiDeleteData graffitiDeleteData = new GraffitiDeleteData(String.valueOf(DeleteGraffittiModel.this.pageInfo.getForumId()), String.valueOf(DeleteGraffittiModel.this.pageInfo.getThreadId()), DeleteGraffittiModel.this.graffitiInfo);
                            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2001414, graffitiDeleteData));
                        }
                        return;
                    }
                    ToastUtil.showToast(DeleteGraffittiModel.this.mPageContext.getPageActivity(), R.string.delete_graffiti_failed);
                } else {
                    ToastUtil.showToast(DeleteGraffittiModel.this.mPageContext.getPageActivity(), R.string.delete_graffiti_failed);
                }
            }
        }
    };

    /**
     * The task and listener are registered before the fields are set. The listener reads the
     * fields only when a reply arrives, so they are filled in by then.
     */
    public DeleteGraffittiModel(PageContext<?> pageContext, GraffitiInfo graffitiInfo, GraffitiPageInfo graffitiPageInfo) {
        super(pageContext);
        this.mPageContext = pageContext;
        initTask();
        registerListener();
        this.graffitiInfo = graffitiInfo;
        this.pageInfo = graffitiPageInfo;
    }

    private void initTask() {
        String url = TbConfig.SERVER_ADDRESS + "c/c/graffiti/remove";
        this.deleteTask = new TbHttpMessageTask(1003098, url);
        this.deleteTask.setResponsedClass(ResponseHttpDaleteGraffittiMessage.class);
        MessageManager.getInstance().registerTask(this.deleteTask);
    }

    private void registerListener() {
        // The self flag and tag are set before registerListener adds the listener, so they are in
        // place from the first message it receives.
        this.deleteListener.setSelfListener(true);
        this.deleteListener.setTag(getUniqueId());
        registerListener(this.deleteListener);
    }

    /**
     * Every argument is sent as a string form parameter, so gid 42 is sent as "42". deleteNumber
     * is sent under g_type.
     */
    public void sendDeleteRequest(String tbs, long tid, long fid, long gid, int deleteNumber) {
        HttpMessage httpMessage = new HttpMessage(1003098);
        httpMessage.addParam("tbs", "" + tbs);
        httpMessage.addParam("tid", String.valueOf(tid));
        httpMessage.addParam("fid", String.valueOf(fid));
        httpMessage.addParam("gid", String.valueOf(gid));
        httpMessage.addParam("g_type", String.valueOf(deleteNumber));
        sendMessage(httpMessage);
    }

    @Override
    public boolean cancelLoadData() {
        cancelMessage();
        return false;
    }

    @Override
    protected boolean LoadData() {
        return false;
    }
}
