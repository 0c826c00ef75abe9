package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.standin.DraraTixServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest {
    private String base;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = DraraTixTestSupport.start();
    }

    private ImageCacheManager.OnImageLoadedListener recorder() {
        return new ImageCacheManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String url, Object userData) {
                heard.add("loaded " + userData);
            }

            @Override
            public void onLoadFailure(String url, Object userData) {
                heard.add("failed " + userData);
            }
        };
    }

    private long requestsFor(String path) {
        return DraraTixServer.received.stream().filter(r -> r.startsWith(path)).count();
    }

    @Test
    public void fetchAndNotifyDownloadsOnceCachesInMemoryAndOnDiskAndTellsEachListener() throws Exception {
        String url = base + "/image?width=4&height=3&color=FF0000&n=" + System.nanoTime();
        ImageCacheManager cache = ImageCacheManager.getInstance();
        cache.fetchAndNotify(url, recorder(), "a");
        cache.fetchAndNotify(url, recorder(), "b");
        DraraTixTestSupport.waitFor(() -> heard.size() == 2);
        assertTrue(heard.containsAll(List.of("loaded a", "loaded b")));
        assertEquals(1, requestsFor("/image"));

        Bitmap bitmap = cache.getBitmapFromCache(url);
        assertNotNull(bitmap);
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), Utils.toCacheFileName(url)).exists());

        // A cached image is told at once, on the caller's thread, with no new download.
        cache.fetchAndNotify(url, recorder(), "c");
        assertEquals("loaded c", heard.get(2));
        assertEquals(1, requestsFor("/image"));
    }

    @Test
    public void failedDownloadIsTriedThreeTimesThenReportsLoadFailure() throws Exception {
        String url = base + "/missing.png?n=" + System.nanoTime();
        ImageCacheManager.getInstance().fetchAndNotify(url, recorder(), "x");
        DraraTixTestSupport.waitFor(() -> heard.size() == 1);
        assertEquals(List.of("failed x"), heard);
        assertEquals(3, requestsFor("/missing.png"));
    }
}
