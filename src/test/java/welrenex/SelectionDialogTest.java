package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The selection popup that shows a page's list box: its options, and the pick, selection or cancel it sends back. */
@RunWith(RobolectricTestRunner.class)
public class SelectionDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** The web view core's messages, as its sendMessage overloads receive them. */
    private final List<String> sent = new ArrayList<>();

    @SuppressWarnings("unused")
    private void sendMessage(int what, int arg1, int arg2) {
        sent.add(what + " " + arg1);
    }

    @SuppressWarnings("unused")
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        sent.add(what + " " + arg1 + " " + obj);
    }

    /** A popup with the list box's options (text, enabled, id, as ContextWebView reads them); shown as ContextWebView shows it; its list. */
    private ListView show(boolean multiple) {
        SelectionDialog popup = new SelectionDialog(activity, new ReflectionMessenger(this), Runnable::run);
        popup.setItems(Arrays.asList(new ListBoxItem("Red", 1, 11), new ListBoxItem("Green", 1, 12),
                new ListBoxItem("Blue", 1, 13)), multiple);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void thePopupShowsTheOptionsAndSendsBackAPickASelectionOrACancel() {
        ListView single = show(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, single.getChildCount());
        assertEquals("Green", ((TextView) ((ViewGroup) single.getChildAt(1)).getChildAt(0)).getText().toString());
        pick(single, 1);
        assertEquals(Arrays.asList("124 12"), sent);
        assertFalse(dialog.isShowing());

        sent.clear();
        ListView multiple = show(true);
        pick(multiple, 0);
        pick(multiple, 2);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(88);
        buttons.getChildAt(0).performClick();
        SparseBooleanArray selected = new SparseBooleanArray();
        selected.append(0, true);
        selected.append(2, true);
        assertEquals(Arrays.asList("123 3 " + selected), sent);

        sent.clear();
        show(true);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(88)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("124 -2"), sent);
    }

    @Test
    public void theNextListBoxInTheSamePopupStartsWithNothingSelected() {
        SelectionDialog popup = new SelectionDialog(activity, new ReflectionMessenger(this), Runnable::run);
        popup.setItems(Arrays.asList(new ListBoxItem("Red", 1, 11), new ListBoxItem("Green", 1, 12)), true);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        pick((ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1), 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(88)).getChildAt(0).performClick();

        sent.clear();
        popup.setItems(Arrays.asList(new ListBoxItem("Small", 1, 21), new ListBoxItem("Large", 1, 22)), true);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(88)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("123 2 " + new SparseBooleanArray()), sent);
    }
}
