/*
 * Base for every screen. It holds the title and soft-key labels, draws the background, bars and
 * rows, and runs the slide between screens. showScreen makes another screen current and gives it a
 * start offset of one screen width. Each paint then moves that offset a quarter width toward 0
 * while the previous screen is drawn beside it, so a slide lasts four frames. Subclasses supply
 * updateLayout, drawAt and onKey, and may override the empty hooks.
 */
package com.talsavel.mnews;

import java.util.Vector;
import com.talsavel.framework.*;
import unnamed.*;

abstract class BaseScreen {
    static int BACKGROUND = 0xFFFFFF, BAR = 0x1F3F7F;
    /**
     * Static, so hiding the bars hides them on every screen at once.
     */
    static boolean barsVisible = true;
    AppContext context;
    Theme theme;
    /**
     * Callers pass direction as 1 or -1. transitionOffset is where this screen is drawn during a
     * slide.
     */
    int repaintCount, transitionOffset, direction;
    BaseScreen from;
    String screenTitle = "", leftLabel = "", rightLabel = "";

    BaseScreen(AppContext context) {
        this.context = context;
        theme = context.theme;
    }

    int getWidth() { return context.getWidth(); }
    int getHeight() { return context.getHeight(); }
    BaseScreen getScreen(int id) { return context.screens[id]; }
    void prepareScreen(int id) { getScreen(id).updateLayout(); }
    void setTitle(String title) { screenTitle = title; }

    void setSoftKeys(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    /**
     * Calls onHide on the old screen before switching, but does not call updateLayout, so the
     * caller must prepare the new screen first, as showItem does.
     */
    void showScreen(int id, BaseScreen from, int direction) {
        from.onHide();
        context.current = getScreen(id);
        context.current.from = from;
        context.current.direction = direction;
        // For example, direction 1 on a 240-wide view starts the new screen at x 240, just off the
        // right edge, so it slides in leftward.
        context.current.transitionOffset = direction * getWidth();
    }

    void showItem(NewsList list, int index, int direction) {
        NewsDetailPage page = (NewsDetailPage) getScreen(4);
        page.newsList = list;
        // index must lie inside the list, or elementAt throws.
        page.currentItem = (NewsItem) list.getItems().elementAt(index);
        page.index = index;
        prepareScreen(4);
        showScreen(4, this, direction);
    }

    void paintTransition(Graphics g) {
        int step = getWidth() / 4;
        // With width 240 the step is 60, so the offset goes 240, 180, 120, 60, then 0. It snaps to
        // 0 within one step, so a width not divisible by 4 still ends exactly at 0.
        transitionOffset = (Math.abs(transitionOffset) <= step) ? 0 : transitionOffset - direction * step;
        // The previous screen is drawn one width behind the new one, on the side it is leaving
        // toward.
        from.drawAt(g, transitionOffset - direction * getWidth());
    }

    void paint(Graphics g) {
        if (transitionOffset != 0) {
            // Advances the slide first, so both screens are drawn with the same new offset.
            paintTransition(g);
        }
        drawAt(g, transitionOffset);
    }

    void fillBackground(Graphics g, int offset, int color) {
        g.setClip(0, 0, getWidth(), getHeight());
        // -1 selects the default white background.
        g.setColor((color == -1) ? BACKGROUND : color);
        // The clip is reset first because a TextBox paint can leave a narrower clip behind.
        g.fillRect(offset, 0, getWidth(), getHeight());
    }

    void drawBackground(Graphics g, int offset) {
        fillBackground(g, offset, -1);
        if (barsVisible) {
            drawTitleBar(g, offset);
            drawSoftKeyBar(g, offset);
        }
    }

    void drawTitleBar(Graphics g, int offset) { drawRow(g, offset, 0, screenTitle, "", true); }

    void drawSoftKeyBar(Graphics g, int offset) {
        drawRow(g, offset, getHeight() - Layout.barHeight, leftLabel, rightLabel, true);
    }

    /**
     * A highlighted bar centred near mid-height with no offset, so it stays still during a slide.
     */
    void drawLoadingOverlay(Graphics g) { drawRow(g, 0, getHeight() / 2 - 10, Strings.get("LOADING"), "", true); }

    /**
     * Draws one bar-height row: selected gives light text on the bar colour, and otherwise black
     * text on white. left starts 5 pixels in, and right is right-aligned with a 5-pixel margin.
     */
    void drawRow(Graphics g, int offset, int y, String left, String right, boolean selected) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(selected ? BAR : BACKGROUND);
        g.fillRect(offset, y, getWidth(), Layout.barHeight);
        g.setColor(selected ? BACKGROUND : 0);
        g.setFont(theme.font);
        g.drawString(left, offset + 5, y + 3);
        g.drawString(right, offset + getWidth() - 5 - theme.font.stringWidth(right), y + 3);
    }

    Vector wrapText(String text, Font font, Font firstFont, int width) {
        return TextBox.wrap(text, font, firstFont, width);
    }

    abstract void updateLayout();
    abstract void drawAt(Graphics g, int offset);
    abstract void onKey(int key);
    void onHide() { }
    void setFullScreen(boolean fullScreen) { }
    void stopLoading() { }
    void pauseLoading() { }
    void onPointerPressed(int x, int y) { }
    void setDownPoint(int x, int y) { }
    void handleSwipe(int x, int y) { }
    void onDialogResult(int result, int index, Object requester, Object data) { }
}
