// Stand-in for the host's task registry: an HTTP task on a server path; socket answers are only recorded.
package com.baidu.tieba.tbadkCore.registry;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.task.TbHttpMessageTask;

import java.util.HashMap;
import java.util.Map;

public class MessageTaskRegistry {
    /** Socket answer classes by command; this host has no socket, so nothing reads them. */
    private static final Map<Integer, Class<? extends SocketResponsedMessage>> sSocketAnswers = new HashMap<>();

    public static void registerSocket(int cmd, Class<? extends SocketResponsedMessage> responsedClass,
                                      boolean flag1, boolean flag2) {
        sSocketAnswers.put(cmd, responsedClass);
    }

    /** Registers a TbHttpMessageTask(httpCmd, TbConfig.SERVER_ADDRESS + path) answering with httpResponsedClass. */
    public static void registerSocketAndHttp(int socketCmd, int httpCmd, String path,
                                             Class<? extends HttpResponsedMessage> httpResponsedClass,
                                             boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        TbHttpMessageTask task = new TbHttpMessageTask(httpCmd, TbConfig.SERVER_ADDRESS + path);
        task.setResponsedClass(httpResponsedClass);
        MessageManager.getInstance().registerTask(task);
    }
}
