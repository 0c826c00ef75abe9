// Stand-in for the Google mobile ads SDK's AdMob mediation adapter; the app names only its class, as the
// key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
