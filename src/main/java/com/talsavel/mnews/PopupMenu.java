/*
 * One-entry menu drawn over its owner's background. Choosing the entry reports result 0 to the
 * owner's onDialogResult, and F2 or Backspace reports -1.
 */
package com.talsavel.mnews;

import com.talsavel.framework.*;

class PopupMenu {
    BaseScreen listener;
    String entry;

    PopupMenu(Theme theme, BaseScreen listener) { this.listener = listener; }
    void init() { entry = Strings.get("MENU_EXTEND"); }

    void paint(Graphics g) {
        listener.drawBackground(g, 0);
        listener.drawRow(g, 0, Layout.barHeight, entry, "", true);
    }

    void onKey(int key) {
        if (key == -16 || key == -32) {
            listener.onDialogResult(0, 0, this, null);
        } else if (key == -64 || key == -256) {
            listener.onDialogResult(-1, -1, this, null);
        }
    }

    void handleSwipe(int x, int y) {
        // Only a release in the first row under the title bar counts, which with 20-pixel bars
        // means y from 20 to 39.
        if (y / Layout.barHeight == 1) {
            onKey(-16);
        }
    }
}
