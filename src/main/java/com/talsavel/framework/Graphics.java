/*
 * Thin wrapper over AWT Graphics with an integer-colour API. Every call passes straight through
 * except drawString, which treats y as the top of the text.
 */
package com.talsavel.framework;

import java.awt.*;

public class Graphics {
    java.awt.Graphics g;

    public Graphics(java.awt.Graphics g) { this.g = g; }
    public void setClip(int x, int y, int width, int height) { g.setClip(x, y, width, height); }
    public void setColor(int rgb) { g.setColor(new Color(rgb)); }
    public void fillRect(int x, int y, int width, int height) { g.fillRect(x, y, width, height); }
    public void setFont(Font font) { g.setFont(font); }
    public void drawImage(Image image, int x, int y) { g.drawImage(image, x, y, null); }

    /**
     * AWT draws at the baseline, so adding the font's ascent makes y the top edge; for example, y
     * 20 with ascent 11 puts the baseline at 31.
     */
    public void drawString(String text, int x, int y) { g.drawString(text, x, y + g.getFontMetrics().getAscent()); }
}
