/*
 * Callback that ContentLoader runs on the AWT event thread once a request ends, whether the
 * request succeeded or not.
 */
package com.talsavel.framework;

public interface LoadListener {
    void onLoadComplete();
}
