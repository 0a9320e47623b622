// Stand-in for the host's resource loader callback: both answers are no-ops unless overridden.
package com.baidu.adp.lib.loader;

public abstract class ResourceLoaderCallback<T> {
    protected void onLoaded(T result, String key, int length) {
    }

    protected void onCancelled(String key) {
    }
}
