package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.view.u;

/**
 * Close plugin: a button that ends the video, as its last frame would. It is no overlay (o): the
 * screen places it.
 */
public class f extends RelativeLayout implements n {
    private u video;

    public f(Context context) {
        super(context);
        TextView button = new TextView(context);
        button.setText("\u2715");
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setContentDescription("close");
        button.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(button, params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video != null) {
                    video.getEventBus().a(new com.facebook.ads.internal.view.c.a.d());
                }
            }
        });
    }

    @Override
    public void a(u videoView) {
        video = videoView;
    }

    @Override
    public void b(u videoView) {
        video = null;
    }
}
