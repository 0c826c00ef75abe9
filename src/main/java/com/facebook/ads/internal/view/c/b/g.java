package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.ads.internal.k.r;
import com.facebook.ads.internal.view.c.a.j;
import com.facebook.ads.internal.view.c.a.k;
import com.facebook.ads.internal.view.u;

/**
 * Poster plugin: the ad's image over the video until the video plays.
 */
public class g extends o {
    private final ImageView image;

    private final k playing = new k() {
        @Override
        public void a(j event) {
            image.setVisibility(GONE);
        }
    };

    public g(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(String url) {
        new r(image).a(url);
    }

    @Override
    public void a(u videoView) {
        videoView.getEventBus().a(playing);
    }

    @Override
    public void b(u videoView) {
        videoView.getEventBus().b(playing);
    }
}
