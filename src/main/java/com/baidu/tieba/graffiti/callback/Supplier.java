/*
 * A no-argument callback that returns a fresh value of type T each time it runs.
 */
package com.baidu.tieba.graffiti.callback;

public interface Supplier<T> {
    T run();
}
