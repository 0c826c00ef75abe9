package com.crashlytics.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void capKeepsTheLastFilesInSortOrder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sessions");
        dir.mkdirs();
        for (int i = 1; i <= 7; i++) {
            new File(dir, "session" + i).createNewFile();
        }
        assertEquals(5, Utils.capFileCount(dir, 5, (a, b) -> a.getName().compareTo(b.getName())));
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"session3", "session4", "session5", "session6", "session7"}, left);
        assertEquals(5, Utils.capFileCount(dir, 9, (a, b) -> 0));
        assertEquals(0, Utils.capFileCount(new File(dir, "none"), 1, (a, b) -> 0));
    }
}
