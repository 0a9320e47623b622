// Stand-in for the host's activity-start config: extras in an Intent, started for the activity registered for the class.
package com.baidu.tbadk.core.frameworkData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class IntentConfig {
    private final Context mContext;
    private final Intent mIntent = new Intent();
    private int mRequestCode = -1;

    public IntentConfig(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Starts the activity registered for this config's class (for result when a request code is
     * set); nothing when none is registered.
     */
    public void start() {
        Class<?> activityClass = TbadkCoreApplication.getInst().getIntentClass(getClass());
        if (activityClass != null) {
            startActivityForResult(mRequestCode, activityClass);
        }
    }

    /** A negative request code asks for no result; a context that is not an Activity starts it in a new task. */
    public void startActivityForResult(int requestCode, Class<?> activityClass) {
        mIntent.setClass(mContext, activityClass);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(mIntent, requestCode);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }
    }
}
