package com.facebook.ads.internal.view.b;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.c.b.n;

/**
 * The top bar of a full-screen ad: the ad's title and a close button. As a plugin of the ad's video
 * it holds the back button while the video plays; otherwise back closes the ad, as the close button
 * does.
 */
public class b extends LinearLayout implements n {
    /** Closes the ad. */
    public interface a {
        void a();
    }

    private final TextView title;
    private final TextView close;
    private a listener;
    private com.facebook.ads.internal.view.u video;

    public b(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * an.b);
        setPadding(padding, 0, padding, 0);
        title = new TextView(context);
        title.setTextSize(16);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("\u2715");
        close.setTextSize(20);
        close.setContentDescription("close");
        close.setPadding(padding, 0, 0, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Shows the title of the ad's first item. */
    public void setPageDetails(u adData) {
        title.setText(adData.d().isEmpty() ? null : adData.d().get(0).a());
    }

    public void setInterstitialControlsListener(a listener) {
        this.listener = listener;
    }

    /** Takes the colours of the style, the alternate set when the ad fills the screen. */
    public void a(i style, boolean fullScreen) {
        title.setTextColor(style.c(fullScreen));
        close.setTextColor(style.c(fullScreen));
        an.a(this, fullScreen ? 0 : style.d(false));
    }

    /** The orientation changed: lay the bar out again. */
    public void b() {
        requestLayout();
    }

    /** The back button: true when the bar took it. */
    public boolean a() {
        if (video != null && video.getState() == com.facebook.ads.internal.view.c.c.d.d) {
            return true;
        }
        if (listener != null) {
            listener.a();
            return true;
        }
        return false;
    }

    @Override
    public void a(com.facebook.ads.internal.view.u videoView) {
        video = videoView;
    }

    @Override
    public void b(com.facebook.ads.internal.view.u videoView) {
        video = null;
    }
}
