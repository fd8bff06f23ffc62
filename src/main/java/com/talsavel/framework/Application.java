package com.talsavel.framework;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import javax.swing.*;

public abstract class Application extends WindowAdapter implements ActionListener {
    static int[] keys = {38, -1, 40, -2, 37, -4, 39, -8, 10, -16, 112, -32, 113, -64, 8, -256, 114, -4194304,
            122, -2097152};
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
        if (e.getNewState() != Frame.ICONIFIED) {
            setFullScreen(e.getNewState() == Frame.MAXIMIZED_BOTH);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (view.getWidth() != width || view.getHeight() != height) {
            updateSize();
            keyPressed(-1048576);
        }
        paint(new Graphics(buffer.getGraphics()));
        view.repaint();
    }

    public void start() {
        view = new JComponent() {
            protected void paintComponent(java.awt.Graphics g) { g.drawImage(buffer, 0, 0, null); }
        };
        view.setPreferredSize(new Dimension(width, height));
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
        updateSize();
        frame.setVisible(true);
        timer.start();
    }

    public void updateSize() {
        width = view.getWidth();
        height = view.getHeight();
        buffer = new BufferedImage(width, height, 1);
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
