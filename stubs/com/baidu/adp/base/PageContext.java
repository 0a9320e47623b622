// Stand-in for the host's page context: the page's activity, its unique id, and messages sent for it.
package com.baidu.adp.base;

import android.app.Activity;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.Message;

public interface PageContext<T> {
    Activity getPageActivity();

    /** Registers the listener with the message bus, tagged with getUniqueId(). */
    void registerListener(MessageListener<?> listener);

    /** Sends the message through the message bus, tagged with getUniqueId(). */
    void sendMessage(Message<?> message);

    BdUniqueId getUniqueId();

    String getString(int resId);
}
