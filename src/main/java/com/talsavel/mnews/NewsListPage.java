/*
 * First screen: it fetches the news list, fills AppState from the reply and shows one row per
 * item. updateLayout posts copy_id only while there is neither a list nor a request.
 * onLoadComplete parses the XML reply, turns each item node into a NewsItem and clears loader, so
 * pressing Enter after a failure retries. Up and down move selectedIndex, and Enter or F1 opens
 * the selected item on the detail screen.
 */
package com.talsavel.mnews;

import java.io.ByteArrayInputStream;
import java.util.*;
import com.talsavel.framework.*;
import unnamed.*;

class NewsListPage extends BaseScreen implements LoadListener {
    int selectedIndex;
    NewsList newsList;
    ContentLoader loader;

    NewsListPage(AppContext context) { super(context); }

    void updateLayout() {
        // Blocks a second request while one is running or once the list has loaded.
        if (newsList == null && loader == null) {
            loader = ContentLoader.instance;
            // Mode 1 draws the loading bar for as long as loader is set.
            loader.setMode(1);
            loader.listener = this;
            Hashtable postData = new Hashtable();
            postData.put("copy_id", AppState.getInstance().getCopyId());
            // Not cancelable, so ContentLoader.onKey ignores F2 and Backspace for this request.
            loader.request("http://203.0.113.10/mtin/service/index.php/data/getlist", "POST", false, postData);
        }
    }

    public void onLoadComplete() {
        try {
            // A failed load leaves response null, so this line throws into the catch, as malformed
            // XML or a missing element also do.
            XmlNode list = XmlReader.parse(new ByteArrayInputStream(loader.getResponse()), "UTF-8").getChild("list");
            AppState state = AppState.getInstance();
            state.setState(list.getChild("status").getText());
            state.statusMessage = list.getChild("message").getText();
            state.token = list.getChild("token").getText();
            Vector items = list.getChildren("item");
            for (int i = 0; i < items.size(); i++) {
                XmlNode node = (XmlNode) items.elementAt(i);
                NewsItem item = new NewsItem();
                item.url = node.getChild("url").getText();
                item.title = node.getChild("title").getText();
                item.summary = node.getChild("summary").getText();
                item.date = node.getChild("date").getText();
                item.source = node.getChild("source").getText();
                item.imageCount = Integer.parseInt(node.getChild("images").getText());
                // Only the exact text 1 enables an item.
                item.enabled = node.getChild("enabled").getText().equals("1");
                // Swaps each XmlNode for its NewsItem in place, so on success items holds only
                // NewsItems.
                items.setElementAt(item, i);
            }
            newsList = new NewsList(list.getChild("title").getText(), items);
            setTitle(newsList.getTitle());
            setSoftKeys(Strings.get("SFK_DETAIL"), "");
        } catch (Exception e) {
            // newsList stays null here, so Enter retries the request.
            setTitle(Strings.get("TITLE_ERROR"));
        }
        // Cleared on success and on failure alike, which removes the overlay and lets updateLayout
        // request again.
        loader = null;
    }

    void drawAt(Graphics g, int offset) {
        drawBackground(g, offset);
        for (int i = 0; newsList != null && i < newsList.getItems().size(); i++) {
            // Row i sits below the title bar, at (i + 1) bar heights from the top.
            drawRow(g, offset, (i + 1) * Layout.barHeight, newsList.getItems().elementAt(i).toString(), "", i == selectedIndex);
        }
        if (loader != null) {
            loader.paint(g);
        }
    }

    void onKey(int key) {
        if (newsList == null) {
            if (key == -16) {
                updateLayout();
            }
        } else if (key == -1 || key == -2) {
            int next = selectedIndex + ((key == -1) ? -1 : 1);
            // Clamped rather than wrapped: with 3 items, Down from 2 stays at 2 and Up from 0
            // stays at 0.
            selectedIndex = Math.max(0, Math.min(next, newsList.getItems().size() - 1));
        } else if (key == -16 || key == -32) {
            // Direction 1 slides the detail screen in from the right.
            showItem(newsList, selectedIndex, 1);
        }
    }
}
