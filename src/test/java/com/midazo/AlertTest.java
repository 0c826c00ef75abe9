package com.midazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        Alert.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog build(boolean cancelable) {
        assertEquals(0, Alert.initBuilder("Popup"));
        assertEquals(1, Alert.initBuilder("Other"));
        assertEquals(0, Alert.setTitle("Title"));
        assertEquals(0, Alert.setMessage("Message"));
        assertEquals(0, Alert.setCancelable(cancelable));
        assertEquals(0, Alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK"));
        assertEquals(0, Alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No"));
        assertEquals(0, Alert.show());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    private void assertSent(String[]... expected) {
        assertEquals(expected.length, UnityPlayer.sentMessages.size());
        for (int i = 0; i < expected.length; i++) assertArrayEquals(expected[i], UnityPlayer.sentMessages.get(i));
    }

    @Test
    public void buttonPressSendsClickThenDismissAndFreesTheBuilder() {
        AlertDialog dialog = build(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSent(new String[]{"Popup", "AlertAndroid_OnButtonClick", "-1"}, new String[]{"Popup", "AlertAndroid_OnDismiss", ""});
        assertEquals(0, Alert.initBuilder("Again"));
    }

    @Test
    public void cancelSendsCancelThenDismiss_dismissSendsDismiss() {
        build(true).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertSent(new String[]{"Popup", "AlertAndroid_OnCancel", ""}, new String[]{"Popup", "AlertAndroid_OnDismiss", ""});

        UnityPlayer.sentMessages.clear();
        AlertDialog dialog = build(false);
        assertEquals(0, Alert.dismiss());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSent(new String[]{"Popup", "AlertAndroid_OnDismiss", ""});
    }

    private static void onGameThread(Runnable calls) throws InterruptedException {
        Thread game = new Thread(calls);
        game.start();
        game.join();
    }

    @Test
    public void dismissFromTheGameBeforeTheDialogIsBuiltOrAfterTheUserClosedItIsSafe() throws Exception {
        assertEquals(0, Alert.initBuilder("Popup"));
        onGameThread(() -> {
            Alert.show();
            Alert.dismiss();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSent();

        build(true).cancel();
        onGameThread(Alert::dismiss);
        shadowOf(Looper.getMainLooper()).idle();
        assertSent(new String[]{"Popup", "AlertAndroid_OnCancel", ""}, new String[]{"Popup", "AlertAndroid_OnDismiss", ""});
    }

    @Test
    public void withoutBuilderEveryCallReturnsNoBuilder() {
        assertEquals(2, Alert.setTitle("t"));
        assertEquals(2, Alert.setMessage("m"));
        assertEquals(2, Alert.setCancelable(false));
        assertEquals(2, Alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK"));
        assertEquals(2, Alert.show());
        assertEquals(2, Alert.dismiss());
        // A builder that was never shown is dropped by dismiss without any message.
        assertEquals(0, Alert.initBuilder("Popup"));
        assertEquals(0, Alert.dismiss());
        assertEquals(2, Alert.show());
        assertSent();
    }
}
