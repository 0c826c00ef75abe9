package com.facebook.ads.internal.util;

import com.facebook.ads.internal.k.an;

/**
 * The display's density, pixels per dp: the value an.b holds.
 */
public class DisplayScale {
    public static float density = an.b;
}
