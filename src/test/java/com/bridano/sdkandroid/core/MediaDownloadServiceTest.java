package com.bridano.sdkandroid.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.bridano.sdkandroid.standin.MediaServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadServiceTest {
    private static final String VIDEO_MD5 = "04aa5578e9d427b61c53eb5501861db9";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();
    private File videos;

    @Before
    public void startTheSdk() {
        BridanoSdk.getInstance().init(app, "game1");
        videos = app.getDir("vc_videos", Context.MODE_PRIVATE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.bridano.sdkandroid.BROADCAST_MEDIA_DOWNLOAD"));
    }

    private static Intent download(String url, String file, String checksum, boolean checkMimeType) {
        Campaign campaign = new Gson().fromJson("{campaignKey: 'c1', mediaKey: 'm1', checkMimeType: "
                + checkMimeType + "}", Campaign.class);
        return new Intent().putExtra(MediaDownloadService.VC_URL_TO_FETCH, url)
                .putExtra(MediaDownloadService.VC_FILENAME_TO_SAVE, file)
                .putExtra(MediaDownloadService.VC_MIME_TYPE, "video/mp4")
                .putExtra(MediaDownloadService.VC_CHECKSUM, checksum)
                .putExtra(MediaDownloadService.VC_CAMPAIGN_OBJECT, campaign);
    }

    /** Starts the service with the intents (one instance, as Android queues them); returns the statuses broadcast. */
    private List<String> run(Intent... intents) throws Exception {
        ServiceController<MediaDownloadService> service = Robolectric.buildService(MediaDownloadService.class).create();
        for (int i = 0; i < intents.length; i++) {
            service.withIntent(intents[i]).startCommand(0, i + 1);
        }
        for (long end = System.currentTimeMillis() + 10000; heard.size() < intents.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> statuses = new ArrayList<>();
        for (Intent broadcast : heard) {
            assertEquals("c1m1", broadcast.getStringExtra("com.bridano.sdkandroid.CAMPAIGN_ID"));
            statuses.add(broadcast.getStringExtra("com.bridano.sdkandroid.CAMPAIGN_STATUS"));
        }
        return statuses;
    }

    @Test
    public void downloadSavesTheMediaAndBroadcastsTheOutcome() throws Exception {
        String url = MediaServer.mediaUrl("v.mp4", "video/mp4", "video bytes");
        assertEquals(List.of("SDOWNLOAD"), run(download(url, "v.mp4", VIDEO_MD5, true)));
        assertEquals("video bytes", new String(Files.readAllBytes(new File(videos, "v.mp4").toPath())));

        heard.clear();
        String page = MediaServer.mediaUrl("p.mp4", "text/html", "video bytes");
        Intent reported = download(page, "p.mp4", VIDEO_MD5, true)
                .putExtra(MediaDownloadService.VC_ANALYTICS_ERROR_CODE, "game1");
        UserProfile user = new UserProfile();
        user.setUserToken("user1");
        reported.putExtra(MediaDownloadService.VC_USER_INFO_OBJECT, user);
        assertEquals(List.of("NDOWNLOAD"), run(reported));
        assertFalse(new File(videos, "p.mp4").exists());
        assertTrue(ShadowLog.getLogsForTag("BridaNo").stream().anyMatch(log ->
                log.msg.contains("game1 2505 : Wrong MIME Type") && log.msg.endsWith("user user1")));

        heard.clear();
        assertEquals(List.of("ECHECKSUM"), run(download(url, "w.mp4", "0123", true)));
        assertFalse(new File(videos, "w.mp4").exists());
    }

    @Test
    public void initWithACallbackStartsTheSessionThatTheDownloadsUse() throws Exception {
        Field context = SdkSession.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SdkSession.getInstance(), null);
        BridaNoCallBack callBack = data -> { };
        BridanoSdk.getInstance().init(app, "game1", callBack);
        assertSame(callBack, SdkSession.getInstance().getCallBack());
        String url = MediaServer.mediaUrl("c.mp4", "video/mp4", "video bytes");
        assertEquals(List.of("SDOWNLOAD"), run(download(url, "c.mp4", VIDEO_MD5, true)));
        assertTrue(new File(videos, "c.mp4").exists());
    }

    @Test
    public void cachedVideosAreListedWithTheirChecksums() throws Exception {
        Files.write(new File(videos, "a.mp4").toPath(), "video bytes".getBytes());
        assertEquals("[\"a.mp4\"]", CachedVideoSerializer.serialize(app).toString());
        assertEquals(VIDEO_MD5, CachedVideoSerializer.computeChecksum(new File(videos, "a.mp4").getPath()));
        assertNull(CachedVideoSerializer.computeChecksum(new File(videos, "none.mp4").getPath()));
    }

    @Test
    public void onlyAnOkReplyIsSavedAndItsTypeOnlyWhenTheCampaignChecksIt() throws Exception {
        assertEquals(List.of("NDOWNLOAD"), run(download(MediaServer.statusUrl("gone.mp4", 404), "gone.mp4", null, false)));
        assertFalse(new File(videos, "gone.mp4").exists());

        heard.clear();
        String page = MediaServer.mediaUrl("p.mp4", "text/html", "video bytes");
        assertEquals(List.of("SDOWNLOAD"), run(download(page, "p.mp4", VIDEO_MD5, false)));
        assertTrue(new File(videos, "p.mp4").exists());
    }

    @Test
    public void aMissingChecksumKeepsTheFile() throws Exception {
        String url = MediaServer.mediaUrl("v.mp4", "video/mp4", "video bytes");
        assertEquals(List.of("SDOWNLOAD"), run(download(url, "v.mp4", null, true)));
        assertTrue(new File(videos, "v.mp4").exists());
    }

    @Test
    public void eachDownloadOfOneServiceReportsItsOwnOutcome() throws Exception {
        String url = MediaServer.mediaUrl("v.mp4", "video/mp4", "video bytes");
        assertEquals(List.of("SDOWNLOAD", "NDOWNLOAD"), run(download(url, "v.mp4", VIDEO_MD5, true),
                download(MediaServer.statusUrl("gone.mp4", 500), "gone.mp4", VIDEO_MD5, true)));
    }

    @Test
    public void offlineTheStatusIsBroadcastWithNoDownload() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String url = MediaServer.mediaUrl("v.mp4", "video/mp4", "video bytes");
        assertEquals(List.of("NDOWNLOAD"), run(download(url, "v.mp4", VIDEO_MD5, true)));
        assertFalse(new File(videos, "v.mp4").exists());
    }
}
