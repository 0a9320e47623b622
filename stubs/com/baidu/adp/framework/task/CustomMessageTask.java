// Stand-in for the host's in-process task: a runnable that answers a CustomMessage.
package com.baidu.adp.framework.task;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;

public class CustomMessageTask extends MessageTask {
    public enum TASK_TYPE {
        SYNCHRONIZED, ASYNCHRONIZED
    }

    public interface CustomRunnable<T> {
        CustomResponsedMessage<?> run(CustomMessage<T> msg);
    }

    private final CustomRunnable<?> mRunnable;
    private TASK_TYPE mType = TASK_TYPE.SYNCHRONIZED;

    public CustomMessageTask(int cmd, CustomRunnable<?> runnable) {
        super(cmd);
        mRunnable = runnable;
    }

    /** Recorded only: the message bus runs every custom task synchronously. */
    public void setType(TASK_TYPE type) {
        mType = type;
    }

    public CustomRunnable<?> getRunnable() {
        return mRunnable;
    }
}
