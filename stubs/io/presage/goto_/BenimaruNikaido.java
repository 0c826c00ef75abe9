// Stand-in for the device's advertising-id service as the SDK reaches it (Google Play services'
// advertising-id client under the SDK's own name): hands on to the advertising-id stand-in.
package io.presage.goto_;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class BenimaruNikaido {
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
}
