/*
 * Lets callers fill a list picker in single- or multi-select mode and show or hide it.
 */
package welrenex;

import java.util.List;

public interface SelectionView {

	public void hide();
	public void show();
	public void setItems(List<ListBoxItem> items, boolean selectMultiple);
}
