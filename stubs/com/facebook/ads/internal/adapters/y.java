// Stand-in for the ad SDK's native ad adapter (com.facebook.ads.internal.adapters.y). It loads nothing.
package com.facebook.ads.internal.adapters;

public class y implements AdAdapter {
}
