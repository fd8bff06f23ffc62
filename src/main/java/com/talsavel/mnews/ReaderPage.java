/*
 * Full article screen that shows a DetailView of headline, body and date below an optional image.
 * updateLayout rebuilds the view and requests imageUrl only when it differs from the last one
 * requested, so coming back to the page does not fetch the same image again. When the image
 * arrives, or on a resize, the -1048576 code moves the text below the image.
 */
package com.talsavel.mnews;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import com.talsavel.framework.*;
import unnamed.*;

class ReaderPage extends BaseScreen implements LoadListener {
    NewsList newsList;
    NewsItem currentItem;
    int index;
    String headline, body, dateText, imageUrl, imageShown;
    BufferedImage image;
    DetailView view;

    ReaderPage(AppContext context) { super(context); }

    void updateLayout() {
        setTitle(newsList.getTitle());
        setSoftKeys("", Strings.get("SFK_BACK"));
        view = new DetailView(this, theme.font, theme.headerFont);
        view.setContent(headline, body, dateText);
        // A null imageUrl also takes this branch, which clears any previous image.
        if (imageUrl == null || !imageUrl.equals(imageShown)) {
            image = null;
            imageShown = imageUrl;
            if (imageUrl != null) {
                ContentLoader.instance.setMode(0);
                ContentLoader.instance.listener = this;
                // Mode 0, so no loading bar covers the page.
                ContentLoader.instance.request(imageUrl, "GET", false, null);
            }
        }
        onKey(-1048576);
    }

    public void onLoadComplete() {
        try {
            // A failed or undecodable load leaves image null, and the text then starts right under
            // the title bar.
            image = ImageIO.read(new ByteArrayInputStream(ContentLoader.instance.getResponse()));
        } catch (Exception e) {
        }
        onKey(-1048576);
    }

    void drawAt(Graphics g, int offset) {
        drawBackground(g, offset);
        g.drawImage(image, offset + 10, Layout.barHeight + 2);
        view.paint(g, offset);
    }

    void onKey(int key) {
        if (key == -64 || key == -256) {
            // F2 or Backspace goes back to item index on the detail screen, which slides in from
            // the left.
            showItem(newsList, index, -1);
        } else if (key == -1048576) {
            // For example, a 100-pixel-tall image puts the text top at 20 + 100 + 4 = 124.
            int top = Layout.barHeight + ((image == null) ? 0 : image.getHeight() + 4);
            view.setBounds(0, top, getWidth(), getHeight() - top - Layout.barHeight);
        } else {
            view.onKey(key);
        }
    }
}
