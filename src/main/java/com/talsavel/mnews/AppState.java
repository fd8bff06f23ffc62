/*
 * Shared holder of the copy id, which comes from the copy_id system property or is empty, and of
 * the status, message and token that the list reply sets. getStatus parses state, so call it only
 * once hasStatus is true.
 */
package com.talsavel.mnews;

class AppState {
    static AppState instance = new AppState();
    String copyId = System.getProperty("copy_id", ""), token = "", statusMessage = "", state;

    static AppState getInstance() { return instance; }
    boolean hasStatus() { return state != null; }
    int getStatus() { return Integer.parseInt(state); }
    String getStatusMessage() { return statusMessage; }
    String getCopyId() { return copyId; }
    String getToken() { return token; }
    void setState(String state) { this.state = state; }
}
