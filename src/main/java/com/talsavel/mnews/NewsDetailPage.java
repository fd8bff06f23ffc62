/*
 * Shows one news item's title, summary and date in a DetailView, and turns keys and swipes into
 * moves to a neighbouring item, a return to the list screen, or opening the full reader screen. An
 * open request shows the reader screen directly if it already holds this item. Otherwise,
 * depending on the AppState status, it either posts a content request through the shared
 * ContentLoader or shows a notice in a TextBox. onLoadComplete receives the loader's reply, parses
 * the XML, fills the reader screen and switches to it, or shows a retry prompt on failure. The
 * fields mode and stage choose which view paint and onKey serve, and a set subMenu or loader takes
 * input before either.
 */
package com.talsavel.mnews;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.talsavel.framework.Application;
import com.talsavel.framework.Graphics;
import com.talsavel.framework.LoadListener;
import com.talsavel.framework.Strings;
import com.talsavel.framework.TextBox;

import unnamed.ByteFormat;
import unnamed.NewsItem;
import unnamed.NewsList;
import unnamed.XmlNode;
import unnamed.XmlReader;

public class NewsDetailPage extends BaseScreen implements LoadListener {
    // 0 while the retry prompt is shown
    private int mode = -1;
    private String text;
    /**
     * Holds the wrapped lines from the last showText call; only its size is used, to centre the
     * text box.
     */
    private Vector lines = new Vector(10);
    // 6, 7 and 8 while a subscription notice is shown
    private int stage;
    /**
     * newsList, currentItem and index are set by whoever shows this page, as openNeighbor does for
     * the paired page; index must be currentItem's position in newsList.getItems() for the bounds
     * check in openNeighbor to hold.
     */
    NewsList newsList;
    NewsItem currentItem;
    int index;
    /**
     * Set once the status-1 notice has been shown, so the next open request goes to requestDetail
     * instead of showing the notice again.
     */
    private boolean extendShown = false;
    /**
     * The press point recorded by setDownPoint; handleSwipe measures the gesture from it.
     */
    private int downX, downY;
    private TextBox textBox;
    private PopupMenu subMenu;
    /**
     * Created lazily in updateLayout; paint, onKey and the layout methods assume updateLayout has
     * already run.
     */
    DetailView layer = null;
    /**
     * Non-null only while a request is pending; it then receives every key and is painted over the
     * page.
     */
    ContentLoader loader;

    private static int instanceCount = 0;

    public NewsDetailPage(AppContext context) {
        super(context);
    }

    /**
     * Disabled items get an empty left soft key, matching onKey, which only opens enabled items.
     * The source is appended on its own line only when it is neither null nor empty.
     */
    public void updateLayout() {
        if (layer == null) {
            layer = new DetailView(this, theme.font,
                    theme.headerFont);
        }
        // With the bars visible, the view leaves one bar height at the top and one at the bottom.
        // For example, a 320-high screen with 30-high bars gives y 30 and height 260.
        if (barsVisible) {
            layer.setBounds(0, Layout.barHeight,
                    getWidth(), getHeight() - Layout.barHeight - Layout.barHeight);
        } else {
            layer.setBounds(0, 0, getWidth(),
                    getHeight());
        }
        setTitle(newsList.getTitle());
        if (currentItem.enabled) {
            setSoftKeys(Strings.get("SFK_DETAIL"), Strings.get("SFK_BACK"));
        } else {
            setSoftKeys("", Strings.get("SFK_BACK"));
        }
        String aux = "";
        if (!"".equals(currentItem.source) && currentItem.source != null) {
            aux = "\n" + currentItem.source;
        }
        layer.setContent(currentItem.title, currentItem.summary + aux, "(" + currentItem.date + ")");
    }

    public void onHide() {
    }

    public void drawAt(Graphics graphics, int offset) {
        drawBackground(graphics, offset);
        layer.paint(graphics, offset);
    }

    /**
     * The fs argument is not read; the call only schedules one repaint and sets the refresh delay
     * to 50.
     */
    public void setFullScreen(boolean fs) {
        repaintCount = 1;
        Application.getInstance().setRefreshDelay(50);
    }

    public void stopLoading() {
        if (loader != null) {
            loader.stop();
        }
    }

    /**
     * Precedence runs as follows: the transition animation, then the popup menu, then the loader
     * alone once repaintCount has gone negative, then the text view, then the normal item view.
     */
    public void paint(Graphics graphics) {
        if (transitionOffset != 0) {
            super.paintTransition(graphics);
            drawBackground(graphics, transitionOffset);
            layer.paint(graphics, transitionOffset);
            return;

        }
        if (subMenu != null) {
            subMenu.paint(graphics);
            return;

        }
        // repaintCount counts pending full repaints, and each normal paint uses one up. Once it
        // falls below zero, only the loader's own drawing is refreshed.
        if (repaintCount < 0) {
            if (loader != null) {
                loader.paint(graphics);
            }
            return;

        }
        fillBackground(graphics, 0, -1);
        // The white text view serves the retry prompt (mode 0) and the subscription notices
        // (stages 6 to 8).
        if (mode == 0 || stage == 8 || stage == 7 || stage == 6) {
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            drawTitleBar(graphics, 0);
            textBox.paint(graphics, 0);
            drawSoftKeyBar(graphics, 0);
            return;

        }
        drawBackground(graphics, 0);
        layer.paint(graphics, 0);
        // While the view is scrolling, this increment cancels the decrement below, so repainting
        // continues until scrolling ends.
        if (layer.isScrolling()) {
            repaintCount++;
        }
        if (loader != null) {
            drawLoadingOverlay(graphics);
            loader.paint(graphics);
        }
        repaintCount--;
    }

    /**
     * Re-reads the screen size and resizes the view. It also re-wraps any visible prompt or notice
     * so the new width and centring take effect.
     */
    final void refreshLayout() {
        Application.getInstance().updateSize();
        if (barsVisible) {
            layer.setBounds(0, Layout.barHeight,
                    getWidth(), getHeight() - Layout.barHeight - Layout.barHeight);
        } else {
            layer.setBounds(0, 0, getWidth(),
                    getHeight());
        }
        if (mode == 0 || stage == 8 || stage == 7 || stage == 6) {
            showText(stage, text);
        }
    }

    final void toggleFullScreen() {
        barsVisible = !barsVisible;
        if (barsVisible) {
            layer.setBounds(0, Layout.barHeight,
                    getWidth(), getHeight() - Layout.barHeight - Layout.barHeight);
        } else {
            layer.setBounds(0, 0, getWidth(),
                    getHeight());
        }
    }

    /**
     * Input goes first to a running transition, which swallows it, then to subMenu, then to a
     * pending loader; only after those does this page handle the key.
     */
    public void onKey(int keyPressed) {
        if (transitionOffset != 0) {
            return;

        }
        if (subMenu != null) {
            subMenu.onKey(keyPressed);
            return;

        }
        if (loader != null) {
            loader.onKey(keyPressed);
            return;

        }
        // -1048576 forces a relayout and -2097152 toggles the bars; neither key reaches the view.
        if (keyPressed == -1048576) {
            refreshLayout();
            repaintCount = 1;
            return;

        }
        repaintCount = 1;
        if (keyPressed == -2097152) {
            toggleFullScreen();
            return;

        }
        if (stage == 8 || stage == 7 || stage == 6) {
            switch (keyPressed) {
                // These keys open the PopupMenu from a notice. stage is reset to 0 so that later
                // keys reach subMenu through the check above instead of this branch.
                case -4194304:
                case -32:
                case -16:
                    subMenu = new PopupMenu(theme, this);
                    subMenu.init();
                    stage = 0;
                    setTitle(Strings.get("MENU_TITLE"));
                    return;

                // In stage 7, stage is reset and -16 is sent again, so the open path runs once
                // more. Because extendShown is now true, a status still at 1 leads to
                // requestDetail.
                case -64:
                    if (stage == 8) {
                        Application.getInstance().exit();
                    }
                    setSoftKeys(Strings.get("SFK_SELECT"), Strings.get("SFK_BACK"));
                    if (stage == 7) {
                        stage = 0;
                        onKey(-16);
                    }
                    stage = 0;
                    setTitle(Strings.get("MENU_TITLE"));
                    return;

                default:
                    textBox.onKey(keyPressed);
                    return;

            }

        } else {
            // On the retry prompt, -32 clears mode and re-sends -16 to repeat the request, while
            // -64 dismisses the prompt and restores the item's soft keys.
            if (mode == 0) {
                switch (keyPressed) {
                    case -32:
                        mode = -1;
                        onKey(-16);
                        return;

                    case -64:
                        mode = -1;
                        if (currentItem.enabled) {
                            setSoftKeys(Strings.get("SFK_DETAIL"),
                                    Strings.get("SFK_BACK"));
                        } else {
                            setSoftKeys("", Strings.get("SFK_BACK"));
                        }
                        return;

                    default:
                        textBox.onKey(keyPressed);
                        return;

                }

            }
            // The view gets every key first, for scrolling. -256 and -64 then return to list
            // screen 2 with this item selected.
            layer.onKey(keyPressed);
            if (keyPressed == -256 || keyPressed == -64) {
                prepareScreen(2);
                showScreen(2, this, -1);
                NewsListPage listPage = (NewsListPage) getScreen(2);
                listPage.selectedIndex = index;
            } else {
                if (keyPressed == -16 || keyPressed == -32) {
                    if (currentItem.enabled) {
                        ReaderPage reader = (ReaderPage) getScreen(6);
                        // If the reader already holds the same url, it is shown without reloading;
                        // a reader with no item is compared as an empty url.
                        if (currentItem.url.equals((reader.currentItem != null)
                                ? reader.currentItem.url : "")) {
                            prepareScreen(6);
                            showScreen(6, this, 1);
                        } else if ((!AppState.getInstance().hasStatus())
                                || (AppState.getInstance().getStatus() == 0
                                || (AppState.getInstance().getStatus() == 1 && extendShown))) {
                            // A request is made when there is no status, when the status is 0, or
                            // when it is 1 and the notice was already shown. Status 2 shows notice
                            // stage 6, and status 1 shows stage 7 and sets extendShown. Status 3
                            // shows stage 8, whose -64 key exits the application.
                            requestDetail();
                        } else {
                            if (AppState.getInstance().getStatus() == 2) {
                                showText(6, AppState.getInstance().getStatusMessage());
                                setTitle(Strings.get("TITLE_EXTEND"));
                                setSoftKeys(Strings.get("SFK_SELECT"), Strings.get("SFK_NO"));
                                return;

                            }
                            if (AppState.getInstance().getStatus() == 1) {
                                showText(7, AppState.getInstance().getStatusMessage());
                                setTitle(Strings.get("TITLE_EXTEND"));
                                setSoftKeys(Strings.get("SFK_SELECT"), Strings.get("SFK_NO"));
                                extendShown = true;
                                return;

                            }
                            if (AppState.getInstance().getStatus() == 3) {
                                showText(8, AppState.getInstance().getStatusMessage());
                                setTitle(Strings.get("TITLE_ERROR"));
                                setSoftKeys("", Strings.get("SFK_EXIT"));
                                return;

                            }
                        }
                    }
                }
            }
            // -4 moves to the previous item and -8 to the next, regardless of which earlier branch
            // ran.
            if (keyPressed == -4 || keyPressed == -8) {
                openNeighbor(keyPressed == -8);
            }
            return;

        }
    }

    /**
     * The stage parameter shadows the field and is stored into it. The TextBox is created once,
     * with the screen size at that time, and is re-positioned on every call.
     */
    private void showText(int stage, String content) {
        this.text = content;
        lines = wrapText(this.text, theme.bodyFont, theme.font, getWidth() - 10);
        this.stage = stage;
        if (textBox == null) {
            textBox = new TextBox(theme.font,
                    theme.bodyFont, 0, Layout.barHeight + 1, getWidth(), getHeight()
                    - 2 * Layout.barHeight);
        }
        // This centres the text vertically when it fits. For example, with a 320-high screen and
        // 30-high bars the visible height is 260, so 100 pixels of text start at (260 - 100) / 2 +
        // 30 = 110. Text taller than the space starts right below the top bar.
        int h = theme.font.getHeight() * lines.size();
        System.out.println(h);
        // center the text vertically when it fits
        if (barsVisible) {
            textBox.setBounds(0, (h < getHeight() - 2 * Layout.barHeight) ? (getHeight()
                    - 2 * Layout.barHeight - h) / 2 + Layout.barHeight : Layout.barHeight, getWidth(), getHeight()
                    - Layout.barHeight - Layout.barHeight);
        } else {
            textBox.setBounds(0, (h < getHeight()) ? (getHeight() - h) / 2 : 0, getWidth(), getHeight());
        }
        textBox.setText(content);
    }

    /**
     * Any previous loader is closed with its errors ignored. The reader's old text is cleared
     * before the gc call so that it can be reclaimed. The shared ContentLoader.instance is then
     * reused with this page as listener, posting the copy id and token with the item url appended
     * to the request path.
     */
    private void requestDetail() {
        if (loader != null) {
            try {
                loader.close();
            } catch (Exception exception) {
            }
        }
        ReaderPage reader = (ReaderPage) getScreen(6);
        reader.headline = null;
        reader.body = null;
        reader.dateText = null;
        System.gc();
        loader = ContentLoader.instance;
        loader.setMode(1);
        loader.listener = this;
        String url = "http://203.0.113.10/mtin/service/index.php/data/getcontent/" + currentItem.url;
        Hashtable postData = new Hashtable();
        postData.put("copy_id", AppState.getInstance().getCopyId());
        postData.put("token", AppState.getInstance().getToken());
        loader.request(url, "POST", true, postData);
    }

    public void setDownPoint(int downPosX, int downPosY) {
        this.downX = downPosX;
        this.downY = downPosY;
    }

    public void onPointerPressed(int x, int y) {
    }

    /**
     * A release in the bottom bar acts as the left or right soft key depending on its half of the
     * screen. Otherwise the larger axis decides, and under 20 pixels counts as a tap (-32). For
     * example, a press at (100,100) released at (40,110) gives offX -60, which sends -8 and opens
     * the next item.
     */
    public void handleSwipe(int x, int y) {
        if (barsVisible && y > getHeight() - Layout.barHeight) {
            if (x < getWidth() / 2) {
                onKey(-32);
            } else {
                onKey(-64);
            }
        } else {
            if (subMenu != null) {
                subMenu.handleSwipe(x, y);
            } else {
                int offX = x - downX;
                int offY = y - downY;
                if (Math.abs(offX) > Math.abs(offY)) {
                    if (Math.abs(offX) < 20) {
                        onKey(-32);
                    } else if (offX < 0) {
                        onKey(-8);
                    } else if (offX > 0) {
                        onKey(-4);
                    }
                } else if (Math.abs(offY) < 20) {
                    onKey(-32);
                } else if (offY < 0) {
                    onKey(-2);
                } else {
                    onKey(-1);
                }
            }
        }
    }

    /**
     * Returns at either end of the list. This page's own index is moved before being copied to the
     * other page; screens 4 and 5 alternate so the outgoing page stays intact during the
     * transition.
     */
    final void openNeighbor(boolean right) {
        if (((right) && (index
                == newsList.getItems().size() - 1))
                || ((!right) && (index == 0))) {
            return;

        }
        NewsItem next = right ? (NewsItem) newsList.getItems().elementAt(++index) : (NewsItem) newsList.getItems().elementAt(--index);
        System.out.println("Next: " + index + " " + right);
        // screens 4 and 5 take turns showing the detail page
        NewsDetailPage first = (NewsDetailPage) getScreen(4);
        NewsDetailPage second = (NewsDetailPage) getScreen(5);
        int screenId = (this
                == first) ? 5 : 4;
        NewsDetailPage nextPage = (this
                == first) ? second : first;
        nextPage.newsList = newsList;
        nextPage.currentItem = next;
        nextPage.index = index;
        prepareScreen(screenId);
        showScreen(screenId, this, right ? 1 : -1);
    }

    /**
     * The request succeeds only if it neither failed nor timed out, and a cancelled success just
     * drops the loader. Any error while parsing the detail/content path marks the loader failed
     * and recurses into the failure branch below.
     */
    public void onLoadComplete() {
        repaintCount = 2;
        mode = -1;
        boolean success = !loader.failed && !loader.timedOut;
        if (success) {
            ReaderPage reader;
            if (!loader.cancelled) {
                String detailText = "";
                try {
                    byte[] response = loader.getResponse();
                    System.out.println(ByteFormat.toText(response));
                    ByteArrayInputStream bin = new ByteArrayInputStream(response);
                    XmlNode document = XmlReader.parse(bin, "UTF-8");
                    XmlNode description = document.getChild("detail");
                    XmlNode content = description.getChild("content");
                    detailText = content.getText();
                } catch (Throwable ex) {
                    loader.failed = true;
                    onLoadComplete();
                    return;
                }
                reader = (ReaderPage) getScreen(6);
                reader.newsList = newsList;
                reader.currentItem = currentItem;
                reader.index = index;
                String aux = "";
                if (!"".equals(currentItem.source) && currentItem.source != null) {
                    aux = "\n" + currentItem.source;
                }
                reader.headline = currentItem.title;
                reader.body = detailText + aux;
                reader.dateText = "(" + currentItem.date + ")";
                // The image request is built only for items with images. Its size is the page
                // width less 20 and the full height, so a 240-wide screen asks for 220.
                if (currentItem.imageCount > 0) {
                    reader.imageUrl = "http://203.0.113.10/mtin/service/index.php/data/getimage/" + currentItem.url + "/0/" + (getWidth() - 20) + "/" + getHeight();
                } else {
                    reader.imageUrl = null;
                }
                prepareScreen(6);
                showScreen(6, this, 1);
                // The loader is cleared after switching screens so that this page stops forwarding
                // keys and painting to it.
                loader = null;
                System.gc();
                return;

            }
            loader = null;
            return;
        }
        loader = null;
        // On failure the retry prompt is shown with stage -1, and mode 0 routes the next keys to
        // the retry handling in onKey.
        showText(-1, Strings.get("MENU_RETRY"));
        setSoftKeys(Strings.get("SFK_YES"), Strings.get("SFK_NO"));
        mode = 0;
    }

    /**
     * Only results from this page's popup menu are handled. Result 0 sets the state to "0" and
     * re-sends -16 to retry opening the item.
     */
    public final void onDialogResult(int result, int index, Object requester, Object data) {
        if (requester == subMenu) {
            subMenu = null;
            setSoftKeys(Strings.get("SFK_SELECT"), Strings.get("SFK_BACK"));
            switch (result) {
                case 0:
                    AppState.getInstance().setState("0");
                    onKey(-16);
                    break;

            }

        }
    }

    /**
     * Two repaints are scheduled so the page redraws fully once the loader pauses.
     */
    public final void pauseLoading() {
        if (loader != null) {
            loader.pause();
        }
        repaintCount = 2;
    }

    /**
     * Rewrites the view from the current item, leaving out the source line that updateLayout
     * appends; filterIndex and sortIndex are not read.
     */
    public final void refreshMenu(int filterIndex, int sortIndex) {
        if (layer != null) {
            layer.setContent(currentItem.title, "" + currentItem.summary, "(" + currentItem.date + ")");
        }
    }
}
