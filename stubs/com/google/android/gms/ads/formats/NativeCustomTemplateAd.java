// Stand-in for the Google mobile ads SDK's custom-template native ad; the app only probes that the class is
// there (an SDK recent enough).
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
}
