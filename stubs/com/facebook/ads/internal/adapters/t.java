// Stand-in for the ad SDK's instream video ad adapter (com.facebook.ads.internal.adapters.t). It loads nothing.
package com.facebook.ads.internal.adapters;

public class t implements AdAdapter {
}
