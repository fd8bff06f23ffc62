/*
 * Runs one HTTP request at a time on a background thread and reports its end on the AWT event
 * thread. request stores a new thread, and end accepts a result only from the thread still stored,
 * so each request ends once. A request that was stopped, paused or replaced has its later result
 * dropped. After end, failed, timedOut, cancelled and response describe the last outcome until the
 * next end.
 */
package com.talsavel.mnews;

import java.awt.EventQueue;
import java.net.*;
import java.util.*;
import com.talsavel.framework.*;

class ContentLoader implements Runnable {
    /**
     * A single shared loader: screens set listener and mode before each request, so each new
     * request takes the listener over.
     */
    static ContentLoader instance = new ContentLoader();
    LoadListener listener;
    boolean failed, timedOut, cancelled;
    int mode;
    boolean cancelable;
    byte[] response;
    Thread thread;

    void setMode(int mode) { this.mode = mode; }
    byte[] getResponse() { return response; }
    /**
     * Ends the current request as cancelled, and its listener still runs.
     */
    void stop() { end(thread, null, false, true); }
    /**
     * Ends the current request with no data and neither flag set, so it counts as failed.
     */
    void pause() { end(thread, null, false, false); }
    /**
     * Drops the current request without calling the listener, and end then ignores its result.
     */
    synchronized void close() { thread = null; }
    /**
     * Runs on the event thread through the invokeLater in end.
     */
    public void run() { listener.onLoadComplete(); }

    /**
     * Does not stop any earlier thread; replacing thread is what makes end ignore that earlier
     * thread's result.
     */
    synchronized void request(final String url, final String method, boolean cancelable, final Hashtable postData) {
        this.cancelable = cancelable;
        thread = new Thread() {
            public void run() {
                load(this, url, method, postData);
            }
        };
        thread.start();
    }

    void load(Thread self, String url, String method, Hashtable postData) {
        byte[] data = null;
        Exception error = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Limits of 15 seconds on connecting and on each read; a read or connect timeout
            // reaches end as timedOut.
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod(method);
            if (postData != null) {
                String form = "";
                for (Object key : postData.keySet()) {
                    // Builds a form body with URL-encoded values, leaving a trailing &.
                    form += key + "=" + URLEncoder.encode((String) postData.get(key), "UTF-8") + "&";
                }
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes("UTF-8"));
            }
            // Any status other than 200 leaves data null, which end reports as failed.
            if (c.getResponseCode() == 200) {
                data = c.getInputStream().readAllBytes();
            }
        } catch (Exception e) {
            error = e;
        }
        // Only a SocketTimeoutException counts as a timeout; any other exception leaves data null,
        // which marks failure.
        end(self, data, error instanceof SocketTimeoutException, false);
    }

    synchronized void end(Thread self, byte[] data, boolean timedOut, boolean cancelled) {
        // self is null when stop or pause runs with no request in flight, and nothing is reported
        // then.
        if (self != null && self == thread) {
            thread = null;
            response = data;
            this.timedOut = timedOut;
            this.cancelled = cancelled;
            // failed means there is no data for any reason other than a timeout or a cancel.
            failed = data == null && !timedOut && !cancelled;
            EventQueue.invokeLater(this);
        }
    }

    void onKey(int key) {
        // Only a cancelable request stops, and only on F2 or Backspace.
        if (cancelable && (key == -64 || key == -256)) {
            stop();
        }
    }

    void paint(Graphics g) {
        // Mode 1 shows the current screen's loading bar; mode 0 loads with no overlay.
        if (mode == 1) {
            ((AppContext) Application.getInstance()).current.drawLoadingOverlay(g);
        }
    }
}
