// Stand-in for the host's base of the plug-in's HTTP answers.
package com.baidu.tbadk.message.http;

import com.baidu.adp.framework.message.HttpResponsedMessage;

public class TbHttpResponsedMessage extends HttpResponsedMessage {
    public TbHttpResponsedMessage(int cmd) {
        super(cmd);
    }
}
