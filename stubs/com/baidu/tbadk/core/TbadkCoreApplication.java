// Stand-in for the host application: config-to-activity map, the start-activity task, and the signed-in user.
package com.baidu.tbadk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.base.PageContextGetter;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TbadkCoreApplication extends Application {
    private static TbadkCoreApplication sInst;
    /** Kept for the process (the plug-in registers its configs once, when its classes load). */
    private static final Map<Class<?>, Class<?>> sIntentClasses = new HashMap<>();
    private static String sCurrentAccount;
    private static String sCurrentTbs;

    private int mNewVcodeWebviewCrashCount;
    private final List<Activity> mRemoteActivities = new ArrayList<>();

    public TbadkCoreApplication() {
        sInst = this;
    }

    public static TbadkCoreApplication getInst() {
        return sInst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 2002001: start the activity registered for the IntentConfig carried as data.
        CustomMessageTask task = new CustomMessageTask(2002001, new CustomMessageTask.CustomRunnable<IntentConfig>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> msg) {
                if (msg.getData() instanceof IntentConfig) {
                    msg.getData().start();
                }
                return null;
            }
        });
        task.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
        // Pages that are not BaseActivity lose their page context's listeners when destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!(activity instanceof BaseActivity)) {
                    PageContext<?> pageContext = PageContextGetter.removePageContext(activity);
                    if (pageContext != null) {
                        MessageManager.getInstance().unRegisterListener(pageContext.getUniqueId());
                        MessageManager.getInstance().removeMessage(pageContext.getUniqueId());
                    }
                }
            }
        });
    }

    public void RegisterIntent(Class<?> config, Class<?> activity) {
        synchronized (sIntentClasses) {
            sIntentClasses.put(config, activity);
        }
    }

    public Class<?> getIntentClass(Class<?> config) {
        synchronized (sIntentClasses) {
            return sIntentClasses.get(config);
        }
    }

    /** Sign-in stand-in: the signed-in account (user id) and its tbs token; a null account signs out. */
    public static void setCurrentAccount(String account, String tbs) {
        sCurrentAccount = account;
        sCurrentTbs = account == null ? null : tbs;
    }

    public static String getCurrentAccount() {
        return sCurrentAccount;
    }

    public static String getCurrentTbs() {
        return sCurrentTbs;
    }

    /** 0 = day; this host has no night skin. */
    public int getSkinType() {
        return 0;
    }

    public int getNewVcodeWebviewCrashCount() {
        return mNewVcodeWebviewCrashCount;
    }

    public void setNewVcodeWebviewCrashCount(int count) {
        mNewVcodeWebviewCrashCount = count;
    }

    public void addRemoteActivity(Activity activity) {
        mRemoteActivities.add(activity);
    }

    public void delRemoteActivity(Activity activity) {
        mRemoteActivities.remove(activity);
    }

    /** Told by the plug-in when memory runs short; this host keeps no caches to drop. */
    public void onAppMemoryLow() {
    }
}
