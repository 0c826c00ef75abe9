/*
 * Popup that lists ListBoxItem rows through ItemListAdapter above an Ok/Cancel bar and reports the
 * user's choice through ReflectionMessenger. In single-select mode the bar is hidden, and a row
 * tap or check box change sends the item id and dismisses at once. In multi-select mode, taps
 * toggle the selection, and only Ok (sending the selected positions) or Cancel ends the dialog.
 * setItems sets both the rows and which mode the bar reflects.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class SelectionDialog implements SelectionView {

	private final PopupDialog dialog;
	private final ItemListAdapter adapter;
	private Button okButton;
	private Button cancelButton;

	public SelectionDialog(final Context context,
			final ReflectionMessenger messenger, Executor mgr) {

		final RelativeLayout main = new RelativeLayout(context);

		final ListView lv = new ListView(context);
		adapter = new ItemListAdapter();
		lv.setAdapter(adapter);

		this.okButton = new Button(context);
		this.cancelButton = new Button(context);

		this.okButton.setText("Ok");
		this.cancelButton.setText("Cancel");

		final LinearLayout buttonBar = new LinearLayout(context);

		if (okButton != null) {
			buttonBar.addView(okButton);
		}
		if (cancelButton != null) {
			buttonBar.addView(cancelButton);
		}

		final RelativeLayout.LayoutParams buttonBarLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// RelativeLayout rules refer to siblings by id, so the bar needs an id for the list to be
		// placed above it. The value only has to be unique within this layout.
		final int buttonBarId = 88;

		buttonBar.setId(buttonBarId);

		if (buttonBar != null) {
			main.addView(buttonBar, buttonBarLayout);
		}

		final RelativeLayout.LayoutParams listLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		listLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Together, the two rules stretch the list from the top edge down to the button bar.
		listLayout.addRule(RelativeLayout.ABOVE, buttonBarId);

		if (lv != null) {
			main.addView(lv, listLayout);
		}

		dialog = new PopupDialog(context, main,
				PopupDialog.Style.DEFAULT,
				true, mgr);
		
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ok turns the selected positions, not item ids, into a SparseBooleanArray with
				// each entry true. With nothing selected, the array is empty.
				SparseBooleanArray items = new SparseBooleanArray();

				for (Integer i : adapter.getSelectedIds()) {
					items.append(i, true);
				}

				// The first argument is the total row count, not the number of selected rows.
				messenger.sendSelection(adapter.getCount(), items);
				dialog.dismiss();

			}
		};

		final View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messenger.sendCancel();
				dialog.dismiss();

			}
		};

		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(cancelListener);

		adapter.setListener(new Callback<Void, Integer>() {

			@Override
			public Void apply(Integer pos) {

				// Acts only in single-select mode. In multi-select mode, a check box change just
				// updates the adapter's selection and waits for Ok.
				if (!adapter.isMultiSelect()) {
					messenger.sendItemClick((int) adapter.getItemId(pos));
					dialog.dismiss();
				}

				return null;
			}
		});

		main.setBackgroundColor(Color.BLACK);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// A copy taken before toggling, so the contains test sees the state before this
				// tap.
				final Set<Integer> selectedIds = adapter.getSelectedIds();

				// if single just send click
				if (!adapter.isMultiSelect()) {
					// id is the adapter's getItemId value, the item's own id, cast to int.
					messenger.sendItemClick((int) id);
					dialog.dismiss();
					return;
				}

				// if we don't have it selected, then select
				if (!selectedIds.contains(pos)) {
					// For example, tapping position 2 while it is unselected adds it, and tapping
					// it again removes it. Each call invalidates the list so the boxes redraw.
					adapter.select(pos);

				} else {
					//we have selected so remove
					adapter.deselect(pos);
				}

			}
		});

		dialog.setWidth(-1);
		dialog.setHeight(-1);
		dialog.setX(0);
		dialog.setY(0);
	}

	@Override
	public void hide() {
		dialog.hide();
	}

	@Override
	public void show() {
		dialog.show();
	}

	@Override
	public void setItems(List<ListBoxItem> items, boolean selectMultiple) {
		
		this.adapter.setItems(items, selectMultiple);

		// In single-select mode the buttons are hidden, because a tap already ends the dialog.
		if (!selectMultiple) {
			cancelButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);

		} else {

			cancelButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);

		}

	}
}
