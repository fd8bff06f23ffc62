/*
 * Fonts shared by all screens; bodyFont is the same object as font.
 */
package com.talsavel.mnews;

import com.talsavel.framework.Font;

class Theme {
    Font font = new Font(Font.PLAIN, 12), headerFont = new Font(Font.BOLD, 13), bodyFont = font;
}
