package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.component.a_2;
import com.facebook.ads.internal.view.component.h;
import com.facebook.ads.internal.view.d;
import com.facebook.ads.internal.view.u;

import java.util.HashMap;

/**
 * The content of a video ad's screen. In portrait: the video at its own aspect ratio below the top
 * bar, its progress bar under it, then the ad's texts and its call-to-action button. In landscape the
 * video fills the screen under the top bar, with the texts and button over its bottom. The close
 * button, where given, sits over the video's top corner.
 */
public class b extends RelativeLayout {
    private final boolean fullScreen;
    private final u video;
    private final h texts;
    private final a_2 action;

    public b(Context context, f eventDispatcher, d.a listener, u video, i portrait, i landscape, int barHeight,
             int orientation, com.facebook.ads.internal.view.c.b.q progress,
             com.facebook.ads.internal.view.c.b.f close) {
        super(context);
        this.fullScreen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.video = video;
        i style = fullScreen ? landscape : portrait;
        int padding = (int) (16 * an.b);
        texts = new h(context, style, fullScreen, false, false);
        action = new a_2(context, !fullScreen, fullScreen, style, eventDispatcher, listener);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.addView(texts);
        panel.addView(action);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (fullScreen) {
            videoParams.topMargin = barHeight;
            panelParams.addRule(ALIGN_PARENT_BOTTOM);
        } else {
            videoParams.height = LayoutParams.WRAP_CONTENT;
            panelParams.addRule(BELOW, progress.getId());
        }
        addView(video, videoParams);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(fullScreen ? ALIGN_BOTTOM : BELOW, video.getId());
        addView(progress, progressParams);
        addView(panel, panelParams);
        if (close != null) {
            LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeParams.addRule(ALIGN_TOP, video.getId());
            closeParams.addRule(ALIGN_PARENT_RIGHT);
            addView(close, closeParams);
        }
    }

    /** Shows the ad's texts and button; ratio is the video's height over its width. */
    public void a(String title, String body, String callToAction, String clickUrl, String clientToken,
                  double ratio) {
        texts.a(title, body, false, false);
        action.a(callToAction, clickUrl, clientToken, new HashMap<String, String>());
        if (!fullScreen) {
            int width = getResources().getDisplayMetrics().widthPixels;
            video.getLayoutParams().height = (int) (width * ratio);
        }
    }

    /** Whether the content fills the whole screen, under the top bar. */
    public boolean a() {
        return fullScreen;
    }
}
