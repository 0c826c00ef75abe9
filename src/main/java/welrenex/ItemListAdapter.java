/*
 * Backs a list of ListBoxItem rows, each drawn as a text label on the left and a check box on the
 * right, and tracks which row positions are checked. Check box changes, select and deselect all
 * update selectedIds. Check box changes also report the position to the listener. setItems
 * replaces the rows and clears every selection. Set the listener before any box can be toggled,
 * because both check box handlers call it without a null check.
 */
package welrenex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class ItemListAdapter extends BaseAdapter {

	private static org.slf4j.Logger log;

	/**
	 * setItems replaces this with a copy, so later changes to the caller's list do not alter the
	 * rows.
	 */
	private List<ListBoxItem> items = new ArrayList<ListBoxItem>();
	/**
	 * Holds positions. setItems clears it, so no position stays selected when the items
	 * change.
	 */
	private final Set<Integer> selectedIds = new HashSet<Integer>();
	private boolean multiSelect;
	
	private Callback<Void, Integer> listener;

	// SafeDK start-up measurement; the logger is set whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/eg;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/eg;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/eg;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(ItemListAdapter.class);
	}
	
	public void setListener(Callback<Void, Integer> listener) {
		this.listener = listener;
	}
	
	public int getCount() {
		return items.size();
	}
	
	public ListBoxItem itemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item itself, not from its position. SelectionDialog sends this id
		// for single-select clicks.
		return items.get(position).getId();
	}

	/**
	 * Builds a new layout, label and check box on every call and ignores convertView. No recycled
	 * row can carry a previous row's check state or listener.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ListBoxItem item = items.get(position);

		final RelativeLayout layout = new RelativeLayout(parent.getContext());

		final TextView text = new TextView(parent.getContext());
		text.setText(item.getText());

		final RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		if (text != null) {
			layout.addView(text, parms);
		}
		
		// Single-select branch: the change updates selectedIds and notifies the listener, but does
		// not invalidate the list. SelectionDialog's listener then sends the item id and
		// dismisses.
		if (!multiSelect) {
			final CheckBox box = new CheckBox(parent.getContext());
			box.setFocusable(false);
			// The check state is read back from selectedIds by position, so a redrawn row shows
			// the current selection.
			box.setChecked(selectedIds.contains(position));
			
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isSelected) {
					if (isSelected) {
						selectedIds.add(position);
					} else {
						selectedIds.remove(position);
					}
					
					listener.apply(position);
				}
			});

			final RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			if (box != null) {
				layout.addView(box, parms2);
			}

		} else {
			
			final CheckBox box = new CheckBox(parent.getContext());
			box.setFocusable(false);
			
			log.debug("settting checked " + selectedIds.contains(position));
			
			box.setChecked(selectedIds.contains(position));
			
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isSelected) {
					
					log.debug("checked " + isSelected);
					
					if(isSelected) {
						selectedIds.add(position);
					} else {
						selectedIds.remove(position);
					}
					listener.apply(position);
					// In multi-select mode, the list is invalidated after every change so each row
					// redraws from selectedIds.
					notifyDataSetInvalidated();
				}
			});

			final RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			if (box != null) {
				layout.addView(box, parms2);
			}	
		}

		
		return layout;
	}

	public Set<Integer> getSelectedIds() {
		
		// Returns a copy, so callers can iterate it or test it while the live set keeps changing.
		return new HashSet<Integer>(selectedIds);
	}

	public void setItems(List<ListBoxItem> items, boolean multiSelect) {
		this.items = new ArrayList<ListBoxItem>(items);
		// Sets multiSelect before the notify so that redrawn rows use the new mode. Clearing the
		// set keeps old positions from marking rows of the new list.
		this.multiSelect = multiSelect;
		selectedIds.clear();
		
		this.notifyDataSetChanged();
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void select(int position) {
		selectedIds.add(position);
		notifyDataSetInvalidated();
	}

	public void deselect(int index) {
		// Set has only remove(Object), so index is boxed and removed by value. Removing a position
		// that is not selected changes nothing.
		selectedIds.remove(index);
		notifyDataSetInvalidated();
	}
}
