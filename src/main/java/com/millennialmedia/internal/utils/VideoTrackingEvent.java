package com.millennialmedia.internal.utils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Subclass of {@link TrackingEvent} that adds the playback position of the event.
 */
public class VideoTrackingEvent extends TrackingEvent {
    /**
     * Stays null unless the SDK check in the static block passes when the class loads, because
     * only that path assigns it.
     */
    private static String TAG = null;

    /**
     * Position of the event in the video
     */
    public int position;

    // Class initialization is measured by SafeDK and only runs when the SDK is enabled
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/utils/VideoTrackingEvent;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia",
                    "Lcom/millennialmedia/internal/utils/VideoTrackingEvent;-><clinit>()V");
            // Runs between start and stop so the measured time covers only the TAG assignment.
            safedk_VideoTrackingEvent_clinit_826b273b6115c957de0b810e377b5484();
            instance.stopMeasure("Lcom/millennialmedia/internal/utils/VideoTrackingEvent;-><clinit>()V");
        }
    }

    static void safedk_VideoTrackingEvent_clinit_826b273b6115c957de0b810e377b5484() {
        TAG = VideoTrackingEvent.class.getSimpleName();
    }

    /**
     * Create a video tracking event with the following values.
     *
     * @param name The name/type of the event.
     * @param url The URL for the event.
     * @param position The  position in the video.
     */
    public VideoTrackingEvent(String name, String url, int position) {
        super(name, url);

        this.position = position;
    }

    /**
     * Create a video tracking event from the passed in {@link TrackingEvent} and position.
     *
     * @param trackingEvent The baseline tracking event to create the new event from.
     * @param position The position of the event in the video.
     */
    public VideoTrackingEvent(TrackingEvent trackingEvent, int position) {
        // A null trackingEvent throws NullPointerException here, and only its name and url are
        // copied.
        this(trackingEvent.name, trackingEvent.url, position);
    }

    @Override
    public String toString() {
        // With position 1500 this appends "(position:1500)" to the base text.
        String result = super.toString() + "(position:" + position + ")";

        return result;
    }
}
