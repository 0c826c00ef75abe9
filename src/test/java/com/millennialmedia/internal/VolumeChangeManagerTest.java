package com.millennialmedia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.millennialmedia.MMSDK;
import com.millennialmedia.standin.MMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VolumeChangeManagerTest {
    @Test
    public void aResumeStartsTheServiceWhichSendsMusicVolumeChangesToListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMServer.pointSdkHere();
        MMSDK.initialize(app);
        VolumeChangeManager.start();
        assertEquals(VolumeChangeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VolumeChangeService.class.getName(), started.getComponent().getClassName());

        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        List<String> heard = new CopyOnWriteArrayList<>();
        VolumeChangeManager.VolumeChangeListener listener = (old, now, top) -> heard.add(old + ">" + now + "/" + top);
        VolumeChangeManager.registerListener(listener);
        try {
            Robolectric.buildService(VolumeChangeService.class, started).create().startCommand(0, 1);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            app.getContentResolver().notifyChange(Uri.parse("content://settings/system/volume_ring_speaker"), null);
            app.getContentResolver().notifyChange(Uri.parse("content://settings/system/volume_music_speaker"), null);
            app.getContentResolver().notifyChange(Uri.parse("content://settings/system/volume_music_headset"), null);
            for (int i = 0; i < 200 && heard.size() < 2; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(50);
            assertEquals(List.of("-1>3/" + max, "3>7/" + max), heard);
        } finally {
            VolumeChangeManager.removeListener(listener);
        }

        assertEquals(700f / max, VolumeChangeManager.getCurrentVolume(app), 0.001f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        assertEquals(100f, VolumeChangeManager.getCurrentVolume(app), 0.001f);
        assertNull(VolumeChangeManager.getCurrentVolume(null));
    }
}
