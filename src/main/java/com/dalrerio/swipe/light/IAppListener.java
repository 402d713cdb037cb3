/*
 * A listener contract with one call, stop, taking no arguments.
 */
package com.dalrerio.swipe.light;

public interface IAppListener {
    void stop();
}
