package com.facebook.ads.internal.view.c.c;

/**
 * Listener of a video player's state and of its video's size.
 */
public interface e {
    void a(d state);

    void a(int width, int height);
}
