/*
 * Sans-serif AWT font that measures itself through the Graphics of a one-pixel image, so text
 * widths and line heights are known without any window on screen.
 */
package com.talsavel.framework;

import java.awt.image.BufferedImage;

public class Font extends java.awt.Font {
    static java.awt.Graphics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

    public Font(int style, int size) { super(SANS_SERIF, style, size); }
    public int getHeight() { return metrics.getFontMetrics(this).getHeight(); }
    public int stringWidth(String text) { return metrics.getFontMetrics(this).stringWidth(text); }
}
