/*
 * Plain holder for one news entry, whose public fields the screens read and write directly.
 */
package unnamed;

public final class NewsItem {
	public String url;
	public String title;
	public String summary;
	public int imageCount = 0;
	public String date;
	public String source = "";
	public boolean enabled = true;
	
	public final String toString() {
		return this.title;
	}
}
