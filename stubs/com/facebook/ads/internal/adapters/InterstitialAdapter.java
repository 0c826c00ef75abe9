// Stand-in for the ad SDK's interstitial ad adapter (com.facebook.ads.internal.adapters.InterstitialAdapter). It loads nothing.
package com.facebook.ads.internal.adapters;

public class InterstitialAdapter implements AdAdapter {
}
