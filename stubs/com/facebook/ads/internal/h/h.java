// Stand-in for the ad SDK's report priorities (com.facebook.ads.internal.h.h): a is the default.
package com.facebook.ads.internal.h;

public enum h {
    a, b
}
