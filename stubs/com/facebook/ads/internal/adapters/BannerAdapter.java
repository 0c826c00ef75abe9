// Stand-in for the ad SDK's banner ad adapter (com.facebook.ads.internal.adapters.BannerAdapter). It loads nothing.
package com.facebook.ads.internal.adapters;

public class BannerAdapter implements AdAdapter {
}
