// Stand-in for the host's model base: own unique id (tied to its page), listeners and messages tagged with it.
package com.baidu.adp.base;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.Message;

public abstract class BdBaseModel {
    protected PageContext<?> mContext;
    private BdUniqueId mUniqueId;

    public BdBaseModel() {
        mUniqueId = BdUniqueId.gen();
    }

    /** The model's id belongs to the page's id, so the page's end also removes this model's listeners. */
    public BdBaseModel(PageContext<?> pageContext) {
        mContext = pageContext;
        mUniqueId = BdUniqueId.gen(pageContext.getUniqueId());
    }

    public void setUniqueId(BdUniqueId uniqueId) {
        mUniqueId = uniqueId;
    }

    public BdUniqueId getUniqueId() {
        return mUniqueId;
    }

    public void registerListener(MessageListener<?> listener) {
        listener.setTag(getUniqueId());
        MessageManager.getInstance().registerListener(listener);
    }

    public void sendMessage(Message<?> message) {
        message.setTag(getUniqueId());
        MessageManager.getInstance().sendMessage(message);
    }

    /** Drops the answers to this model's messages that have not been dispatched yet. */
    public void cancelMessage() {
        MessageManager.getInstance().removeMessage(getUniqueId());
    }

    protected abstract boolean LoadData();

    public abstract boolean cancelLoadData();
}
