/*
 * A title plus the Vector passed in; getItems returns that same Vector, so changes to it show in
 * the list.
 */
package unnamed;

import java.util.Vector;

public class NewsList {
    String title;
    Vector items;

    public NewsList(String title, Vector items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() { return title; }
    public Vector getItems() { return items; }
}
