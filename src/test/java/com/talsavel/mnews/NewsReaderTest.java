/*
 * Drives the whole app, with no window, against a local NewsServer reached through the HTTP proxy
 * setting. Tests build new AppContext objects and feed them app key codes and pointer calls
 * directly. input waits until the loader has been idle for two checks and paints six frames before
 * sending the next key. Each test sets NewsServer.status first to choose the subscription state
 * the server reports.
 */
package com.talsavel.mnews;

import static org.junit.Assert.*;

import com.talsavel.framework.*;
import java.awt.EventQueue;
import java.io.File;
import java.net.ServerSocket;
import org.junit.*;
import server.NewsServer;

public class NewsReaderTest {
    static AppContext app;

    @BeforeClass
    public static void startService() throws Exception {
        // The server binds port 0, so the system picks a free port, and pointing http.proxyPort at
        // that port routes the app's fixed list URL to this server.
        System.setProperty("http.proxyPort", "" + NewsServer.start(0, new File("stubs/news")).getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Must be set before AppState is first loaded, because AppState reads the copy id once
        // when the class initialises.
        System.setProperty("copy_id", "test");
    }

    static BaseScreen open(int status, int... keys) throws Exception {
        // Set before new AppContext, because the constructor already requests the list.
        NewsServer.status = status;
        app = new AppContext();
        return input(keys);
    }

    // each key after the loads and frames of the one before
    static BaseScreen input(int... keys) throws Exception {
        // Runs once more than there are keys, so the loads and frames after the last key also
        // finish.
        for (int i = 0; i <= keys.length; i++) {
            // idle counts consecutive checks with no request in flight and resets while one runs.
            // invokeAndWait with an unstarted Thread as an empty Runnable lets any queued
            // onLoadComplete run first.
            for (int idle = 0; idle < 2; idle = (ContentLoader.instance.thread == null) ? idle + 1 : 0) {
                Thread.sleep(20);
                EventQueue.invokeAndWait(new Thread());
            }
            // Six paints are more than the four frames a slide needs to reach offset 0.
            for (int frame = 0; frame < 6; frame++) {
                app.paint(new Graphics(new java.awt.image.BufferedImage(240, 320, 1).getGraphics()));
            }
            if (i < keys.length) {
                app.keyPressed(keys[i]);
            }
        }
        return app.current;
    }

    /**
     * One press and release at the given points, then a settle with no keys.
     */
    static BaseScreen tap(int x, int y, int toX, int toY) throws Exception {
        app.pointerPressed(x, y);
        app.pointerReleased(toX, toY);
        return input();
    }

    @Test
    public void listAndDetailMoveWithinTheirEnds() throws Exception {
        assertEquals(1, ((NewsListPage) open(2, -2, -2, -2, -1)).selectedIndex);
        BaseScreen page = input(-16, -8, -8);
        assertSame(app.screens[5], page);
        assertEquals("", page.leftLabel);
        assertEquals(0, ((NewsListPage) input(-4, -4, -4, -64)).selectedIndex);
    }

    @Test
    public void paidCopyOpensTheReaderOnce() throws Exception {
        ReaderPage reader = (ReaderPage) open(0, -16, -16);
        assertTrue(reader.body.startsWith("The harbour bridge opened"));
        assertEquals(220, reader.image.getWidth());
        input(-64);
        // Sent without a settle, so the assertNull below checks right away that no image request
        // started.
        app.keyPressed(-16);
        assertSame(reader, app.current);
        assertNull(ContentLoader.instance.thread);
    }

    @Test
    public void subscriptionNotices() throws Exception {
        BaseScreen page = open(2, -16, -16);
        assertEquals("Subscription", page.screenTitle);
        input(-64, -16, -16);
        tap(100, 25, 100, 25);
        assertEquals("Yes", page.leftLabel);
        input(-64);
        assertEquals("Open", page.leftLabel);
        input(-16);
        // Only later requests see the changed status.
        NewsServer.status = 0;
        assertTrue(input(-32) instanceof ReaderPage);
        assertTrue(open(1, -16, -16, -64) instanceof ReaderPage);
        assertEquals("Exit", open(3, -16, -16).rightLabel);
    }

    @Test
    public void fullScreenTapsAndSwipes() throws Exception {
        // -2097152 is the app code for F11, and the assert below expects it to hide the bars.
        open(2, -16, -2097152);
        assertFalse(BaseScreen.barsVisible);
        input(-2097152);
        // A 100-pixel leftward drag, then a press that moves only a few pixels; the detail screen
        // is expected to end at index 1.
        tap(200, 150, 100, 150);
        assertEquals(1, ((NewsDetailPage) tap(120, 150, 125, 152)).index);
        assertEquals("Subscription", app.current.screenTitle);
        tap(200, 315, 200, 315);
        assertTrue(tap(200, 315, 200, 315) instanceof NewsListPage);
    }

    @Test
    public void loadsEndCancelledFailedOrTimedOut() throws Exception {
        BaseScreen page = open(0, -16);
        String port = System.getProperty("http.proxyPort");
        // This socket never accepts, but the system still completes connections, so requests hang
        // until the 15-second read timeout.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        app.keyPressed(-16);
        // F2 straight after Enter is expected to cancel the request just started, leaving the same
        // page current.
        app.keyPressed(-64);
        assertSame(page, input());
        assertTrue(ContentLoader.instance.cancelled);
        app.keyPressed(-16);
        // pause ends the pending request with neither flag set, so the loader reports a plain
        // failure.
        app.pause();
        assertEquals("Yes", input().leftLabel);
        // The request started here hangs on the silent socket, and input waits out the read
        // timeout before timedOut is checked.
        input(-32);
        silent.close();
        System.setProperty("http.proxyPort", port);
        assertTrue(ContentLoader.instance.timedOut);
    }

    @Test
    public void textWrapsAtTheWidthAndBreaksAtNewLines() {
        Font font = new Font(0, 12);
        // At 40 pixels each four-letter word is expected on a line of its own, and e from the
        // second paragraph adds one more line, for 5.
        assertEquals(5, TextBox.wrap("aaaa bbbb cccc dddd\ne", font, font, 40).size());
    }
}
