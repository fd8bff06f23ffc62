/*
 * Entry point and screen host. It builds the screens into fixed slots of screens, starts with the
 * news list in slot 2, and forwards every paint, key, pointer and window call to whichever screen
 * is current. Assigning current is enough to switch screens.
 */
package com.talsavel.mnews;

import com.talsavel.framework.*;

public class AppContext extends Application {
    Theme theme = new Theme();
    BaseScreen[] screens = new BaseScreen[7];
    BaseScreen current;

    AppContext() {
        screens[2] = current = new NewsListPage(this);
        screens[4] = new NewsDetailPage(this);
        screens[5] = new NewsDetailPage(this);
        screens[6] = new ReaderPage(this);
        current.updateLayout();
    }

    public static void main(String[] args) { new AppContext().start(); }
    public void paint(Graphics g) { current.paint(g); }
    public void keyPressed(int key) { current.onKey(key); }
    public void pointerReleased(int x, int y) { current.handleSwipe(x, y); }
    public void pause() { current.pauseLoading(); }
    public void setFullScreen(boolean fullScreen) { current.setFullScreen(fullScreen); }
    public void destroy() { current.stopLoading(); }

    public void pointerPressed(int x, int y) {
        current.onPointerPressed(x, y);
        // The press is delivered first, and only then is the point recorded for the swipe check on
        // release.
        current.setDownPoint(x, y);
    }
}
