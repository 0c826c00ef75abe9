// Stand-in for the ad SDK's rewarded video ad adapter (com.facebook.ads.internal.adapters.aa). It loads nothing.
package com.facebook.ads.internal.adapters;

public class aa implements AdAdapter {
}
