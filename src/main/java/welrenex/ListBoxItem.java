package welrenex;

/**
 * An option of a page's list box (a select element), as ContextWebView reads it from the web
 * view: its text and its id (whether it is enabled is not kept).
 */
public class ListBoxItem {

	private final String text;
	private final int id;

	public ListBoxItem(String text, int enabled, int id) {
		this.text = text;
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public int getId() {
		return id;
	}
}
