package io.presage.views;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import io.presage.formats.multiwebviews.MultiViewLayoutControl;

/** A video view of an ad's layout; its controller reports the video's state to the layout. */
public class ManagedVideoView extends VideoView implements ManagedView {
    private final String name;
    private final VideoController controller;

    public ManagedVideoView(Context context, String name, String url) {
        super(context);
        this.name = name;
        this.controller = new VideoController(url);
        setOnPreparedListener(player -> {
            if (controller.layoutControl != null) {
                controller.layoutControl.reportVideoPrepared();
            }
            start();
        });
        setOnCompletionListener(player -> {
            if (controller.layoutControl != null) {
                controller.layoutControl.reportVideoCompleted();
            }
        });
        setOnClickListener(view -> reportTap(null));
        setVideoURI(Uri.parse(url));
    }

    /** Tells the controller's listener of a tap, unless the click listener is that same one. */
    private void reportTap(OnClickViewListener clickListener) {
        if (controller.eventListener != null && controller.eventListener != clickListener) {
            controller.eventListener.onClickView(this);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setOnClickViewListener(final OnClickViewListener listener) {
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickView(this);
            }
            reportTap(listener);
        });
    }

    public VideoController getVideoController() {
        return controller;
    }

    public static class VideoController {
        private final String videoUrl;
        private MultiViewLayoutControl layoutControl;
        private OnClickViewListener eventListener;

        VideoController(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setLayoutControl(MultiViewLayoutControl layoutControl) {
            this.layoutControl = layoutControl;
        }

        /** Told of taps on the video. */
        public void setEventListener(OnClickViewListener eventListener) {
            this.eventListener = eventListener;
        }
    }
}
