package com.draratix.android.sdk.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DraraTixVideoPlayerActivityTest {
    private static final String URL = "http://127.0.0.1:9/video.mp4";

    private ActivityController<DraraTixVideoPlayerActivity> player() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DraraTixVideoPlayerActivity.class)
                .putExtra(DraraTixVideoPlayerActivity.EXTRA_VIDEO_URL, URL);
        return Robolectric.buildActivity(DraraTixVideoPlayerActivity.class, intent).setup();
    }

    private static ViewGroup screen(DraraTixVideoPlayerActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void videoPlaysWithTheCountDownATapTogglesTheControllerAndCompletionFinishes() {
        ActivityController<DraraTixVideoPlayerActivity> controller = player();
        ViewGroup screen = screen(controller.get());
        VideoView video = (VideoView) screen.getChildAt(0);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(URL, shadowVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        shadowVideo.setDuration(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:05", ((TextView) screen.findViewById(653)).getText().toString());

        View videoController = screen.getChildAt(2);
        assertEquals(View.INVISIBLE, videoController.getVisibility());
        screen.performClick();
        assertEquals(View.VISIBLE, videoController.getVisibility());
        screen.performClick();
        assertEquals(View.INVISIBLE, videoController.getVisibility());

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        assertFalse(controller.get().isFinishing());
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void errorOrCloseFinishesThePlayer() {
        DraraTixVideoPlayerActivity failing = player().get();
        shadowOf((VideoView) screen(failing).getChildAt(0)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(failing.isFinishing());

        DraraTixVideoPlayerActivity closed = player().get();
        screen(closed).getChildAt(1).performClick();
        assertTrue(closed.isFinishing());
    }
}
