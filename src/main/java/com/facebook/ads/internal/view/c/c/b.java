package com.facebook.ads.internal.view.c.c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Video player on a SurfaceView, for devices where a TextureView cannot show video (g_2).
 */
public class b extends SurfaceView implements MediaPlayerView, SurfaceHolder.Callback {
    private final MediaPlayerControl control = new MediaPlayerControl(getContext());

    public b(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public b(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public b(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        control.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        control.setDisplay(null);
    }

    @Override
    public MediaPlayerControl control() {
        return control;
    }
}
