/*
 * TextBox that shows the title in headerFont, then the body and date in font; it has zero size
 * until setBounds runs.
 */
package com.talsavel.mnews;

import com.talsavel.framework.*;

class DetailView extends TextBox {
    DetailView(BaseScreen screen, Font font, Font headerFont) { super(headerFont, font, 0, 0, 0, 0); }

    void setContent(String title, String body, String date) { setText(title + "\n" + body + "\n" + date); }
}
