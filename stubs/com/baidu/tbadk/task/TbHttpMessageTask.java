// Stand-in for the host's HTTP task of a command on a full url.
package com.baidu.tbadk.task;

import com.baidu.adp.framework.task.HttpMessageTask;

public class TbHttpMessageTask extends HttpMessageTask {
    public TbHttpMessageTask(int cmd, String url) {
        super(cmd, url);
    }
}
