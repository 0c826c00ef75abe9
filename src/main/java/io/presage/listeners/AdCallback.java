package io.presage.listeners;

/** The host's callbacks for an ad request. */
public interface AdCallback {
    void onAdError();

    void onAdFound();

    void onAdClosed();

    void onAdDisplayed();
}
