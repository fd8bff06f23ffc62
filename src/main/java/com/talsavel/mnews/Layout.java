/*
 * Height in pixels of the title bar, the soft-key bar and every list row.
 */
package com.talsavel.mnews;

class Layout {
    static int barHeight = 20;
}
