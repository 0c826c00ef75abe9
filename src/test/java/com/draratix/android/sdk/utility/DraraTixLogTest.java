package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DraraTixLogTest {

    private static boolean inLogcat(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith(text));
    }

    @Test
    public void keepsTheLast800CharactersAndSendsDebugToLogcatOnlyWhenEnabled() {
        DraraTixLog.resetLoggedMessages();
        DraraTixLog.d("debug");
        DraraTixLog.w("warning", new IOException("disk full"));
        assertEquals("debug\nwarning java.io.IOException: disk full\n", DraraTixLog.getLoggedMessages());
        assertFalse(inLogcat("debug"));
        assertTrue(inLogcat("warning\njava.io.IOException: disk full"));

        DraraTixLog.longDebugLog("a" + "x".repeat(8999));
        String kept = DraraTixLog.getLoggedMessages();
        assertEquals(800, kept.length());
        assertEquals("x".repeat(799) + "\n", kept);

        DraraTixLog.enableDebugLogs(true);
        DraraTixLog.v("verbose");
        DraraTixLog.enableDebugLogs(false);
        assertTrue(inLogcat("verbose"));
    }
}
