package com.facebook.ads.internal.view;

/**
 * Told when a window's visibility changes (View.VISIBLE, INVISIBLE or GONE).
 */
public interface WindowVisibilityListener {
    void onWindowVisibilityChanged(int visibility);
}
