// Stand-in for the host's result callback; onReturn is a second name for onResult.
package com.baidu.tbadk.util;

public interface ResultCallback<T> {
    void onResult(T t);

    default void onReturn(T t) {
        onResult(t);
    }
}
