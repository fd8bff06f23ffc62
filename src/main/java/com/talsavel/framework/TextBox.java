/*
 * Scrollable block of wrapped text in which the first paragraph uses font and the rest use
 * bodyFont. setBounds wraps the text again for the width and clamps the scroll target. onKey moves
 * target by one body line for each up or down key. Each paint eases shown halfway toward target,
 * so a scroll animates over several frames while isScrolling is true.
 */
package com.talsavel.framework;

import java.util.Vector;

public class TextBox {
    Font font, bodyFont;
    /**
     * firstLines counts the wrapped lines of the first paragraph. target is the wanted scroll
     * position in pixels, and shown is the position last drawn.
     */
    int x, y, width, height, firstLines, shown, target;
    String text = "";
    Vector lines;

    public TextBox(Font font, Font bodyFont, int x, int y, int width, int height) {
        this.font = font;
        this.bodyFont = bodyFont;
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        lines = wrap(text, bodyFont, font, width - 10);
        // Wraps the first paragraph again on its own, only to learn how many lines use the heading
        // font.
        firstLines = wrap(text.split("\n")[0], font, font, width - 10).size();
        // Key 0 moves nothing but clamps target to the new text height.
        onKey(0);
    }

    public void setText(String text) {
        this.text = text;
        shown = target = 0;
        setBounds(x, y, width, height);
    }

    public void onKey(int key) {
        // end is how far the text overflows the box; when the text fits, end is negative and the
        // max below pins target to 0.
        int end = firstLines * font.getHeight() + (lines.size() - firstLines) * bodyFont.getHeight() - height;
        int by = (key == -1) ? -1 : (key == -2) ? 1 : 0;
        target = Math.max(0, Math.min(target + by * bodyFont.getHeight(), end));
    }

    public boolean isScrolling() { return shown != target; }

    public void paint(Graphics g, int offset) {
        g.setClip(x + offset, y, width, height);
        g.setColor(0);
        // Halves the gap on each frame: going from 0 toward 40 gives 20, 30, 35, 37, 38, 39, and
        // then 40 once the gap is under 2.
        shown = (Math.abs(target - shown) < 2) ? target : (shown + target) / 2;
        int top = y - shown;
        for (int i = 0; i < lines.size(); i++) {
            Font f = (i < firstLines) ? font : bodyFont;
            g.setFont(f);
            g.drawString((String) lines.elementAt(i), x + offset + 5, top);
            top += f.getHeight();
        }
    }

    /**
     * Greedy wrap: each word is added to the line while the result fits width; otherwise the line
     * is stored and a new one starts with that word. Paragraph 0 is measured with firstFont. A
     * word wider than width still gets a line to itself, and split with -1 keeps empty paragraphs
     * as empty lines.
     */
    public static Vector wrap(String text, Font bodyFont, Font firstFont, int width) {
        Vector lines = new Vector();
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = paragraphs[p].split(" ");
            String line = words[0];
            for (int i = 1; i < words.length; i++) {
                String longer = line + " " + words[i];
                if (((p == 0) ? firstFont : bodyFont).stringWidth(longer) > width) {
                    lines.addElement(line);
                    longer = words[i];
                }
                line = longer;
            }
            lines.addElement(line);
        }
        return lines;
    }
}
