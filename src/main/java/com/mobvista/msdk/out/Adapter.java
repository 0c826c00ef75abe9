package com.mobvista.msdk.out;

import android.view.View;

import java.util.List;

/**
 * An ad network that the SDK loads native ads from: init with the network's parameters, load, then
 * bind a delivered campaign to the app's view.
 */
public interface Adapter {
    boolean init(Object... params);

    boolean loadAd(AdapterListener listener);

    void registerView(Campaign campaign, View view);

    void registerView(Campaign campaign, View view, List<View> clickViews);

    void unregisterView(Campaign campaign, View view);

    void unregisterView(Campaign campaign, View view, List<View> clickViews);
}
