// Stand-in for the ad SDK's ad adapter type (com.facebook.ads.internal.adapters.AdAdapter): an adapter loads
// and shows the ads of one network. The SDK's adapters are not in the app; the stand-ins load nothing.
package com.facebook.ads.internal.adapters;

public interface AdAdapter {
}
