package com.facebook.ads.internal.view.c.c;

/**
 * States of a video player: a idle or stopped, b preparing, c prepared, d playing, e failed,
 * g paused, h played to the end.
 */
public enum d {
    a, b, c, d, e, g, h
}
