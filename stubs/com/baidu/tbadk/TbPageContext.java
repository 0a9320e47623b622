// Stand-in for the host's page context of an activity: its unique id, listeners and messages tagged with it.
package com.baidu.tbadk;

import android.app.Activity;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.base.PageContext;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.Message;
import com.baidu.tbadk.core.LayoutMode;

public class TbPageContext<T> implements PageContext<T> {
    private final Activity mActivity;
    private final BdUniqueId mUniqueId = BdUniqueId.gen();
    private LayoutMode mLayoutMode;

    public TbPageContext(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Activity getPageActivity() {
        return mActivity;
    }

    @Override
    public void registerListener(MessageListener<?> listener) {
        listener.setTag(mUniqueId);
        MessageManager.getInstance().registerListener(listener);
    }

    @Override
    public void sendMessage(Message<?> message) {
        message.setTag(mUniqueId);
        MessageManager.getInstance().sendMessage(message);
    }

    @Override
    public BdUniqueId getUniqueId() {
        return mUniqueId;
    }

    @Override
    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    public LayoutMode getLayoutMode() {
        if (mLayoutMode == null) {
            mLayoutMode = new LayoutMode();
        }
        return mLayoutMode;
    }
}
