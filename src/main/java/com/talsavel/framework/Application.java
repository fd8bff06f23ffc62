/*
 * Hosts the app in a Swing window and drives it from a timer: on every tick, every 100 ms unless
 * setRefreshDelay changes it, the subclass paints into an off-screen image, and the view then
 * copies that image to the screen. Key presses are mapped through the keys table to app codes, and
 * mouse presses and releases become pointer calls. Window events become pause, exit and
 * full-screen calls, all handed to the abstract methods a subclass fills in. start must run before
 * the timer fires, because actionPerformed reads view and buffer, and start is what creates them.
 */
package com.talsavel.framework;

import java.awt.*;
import java.awt.event.*;
import static java.awt.event.KeyEvent.*;
import java.awt.image.BufferedImage;
import javax.swing.*;

public abstract class Application extends WindowAdapter implements ActionListener {
    /**
     * Pairs of an AWT key code and an app code, and a key not listed is dropped. Screens compare
     * against the second value of each pair, never against AWT codes.
     */
    static int[] keys = {VK_UP, -1, VK_DOWN, -2, VK_LEFT, -4, VK_RIGHT, -8, VK_ENTER, -16, VK_F1, -32, VK_F2, -64,
            VK_BACK_SPACE, -256, VK_F3, -4194304, VK_F11, -2097152};
    /**
     * Set by the constructor, so it holds the subclass built most recently; getInstance returns
     * null until one is built.
     */
    static Application instance;
    int width = 240, height = 320;
    JComponent view;
    BufferedImage buffer;
    Timer timer = new Timer(100, this);

    protected Application() { instance = this; }
    public static Application getInstance() { return instance; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setRefreshDelay(int delay) { timer.setDelay(delay); }
    public void windowClosing(WindowEvent e) { exit(); }
    public void windowIconified(WindowEvent e) { pause(); }

    public void windowStateChanged(WindowEvent e) {
        // An iconified window keeps its full-screen setting, while any other new state sets full
        // screen to whether both dimensions are maximised.
        if (e.getNewState() != Frame.ICONIFIED) {
            setFullScreen(e.getNewState() == Frame.MAXIMIZED_BOTH);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // On a resize the buffer is rebuilt at the view's new size, and -1048576, a code the keys
        // table never produces, tells the current screen to lay itself out again.
        if (view.getWidth() != width || view.getHeight() != height) {
            updateSize();
            keyPressed(-1048576);
        }
        // Each tick wraps a fresh Graphics around buffer; the repaint that follows later has
        // paintComponent copy buffer to the screen.
        paint(new Graphics(buffer.getGraphics()));
        view.repaint();
    }

    public void start() {
        view = new JComponent() {
            protected void paintComponent(java.awt.Graphics g) { g.drawImage(buffer, 0, 0, null); }
        };
        view.setPreferredSize(new Dimension(width, height));
        // Must be focusable, or the key listener below receives no events.
        view.setFocusable(true);
        view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                for (int i = 0; i < keys.length; i += 2) {
                    if (keys[i] == e.getKeyCode()) {
                        Application.this.keyPressed(keys[i + 1]);
                    }
                }
            }
        });
        view.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { pointerPressed(e.getX(), e.getY()); }
            public void mouseReleased(MouseEvent e) { pointerReleased(e.getX(), e.getY()); }
        });
        JFrame frame = new JFrame();
        frame.addWindowListener(this);
        frame.addWindowStateListener(this);
        frame.add(view);
        frame.pack();
        // Runs after pack, so the first buffer takes the view's laid-out 240 by 320 size.
        updateSize();
        frame.setVisible(true);
        timer.start();
    }

    public void updateSize() {
        width = view.getWidth();
        height = view.getHeight();
        // A new blank image each time, so the next paint has to redraw everything.
        buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public void exit() {
        destroy();
        System.exit(0);
    }

    public abstract void paint(Graphics g);
    public abstract void keyPressed(int key);
    public abstract void pointerPressed(int x, int y);
    public abstract void pointerReleased(int x, int y);
    public abstract void pause();
    public abstract void setFullScreen(boolean fullScreen);
    public abstract void destroy();
}
