package com.facebook.ads.internal.view.c.b;

import com.facebook.ads.internal.view.u;

/**
 * A plugin of a video view: a(u) when the view takes a source, b(u) when it lets it go.
 */
public interface n {
    void a(u videoView);

    void b(u videoView);
}
