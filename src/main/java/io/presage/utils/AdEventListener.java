package io.presage.utils;

/** Told of an ad's events (util.ResultListener under the name AdParser uses). */
public interface AdEventListener {
    void onResult(AdEvent event);
}
