// Stand-in for the host's async task: doInBackground on a worker thread, then onPostExecute on the main thread.
package com.baidu.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BdAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BdAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile boolean cancelled = false;
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void execute(final Params... params) {
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
