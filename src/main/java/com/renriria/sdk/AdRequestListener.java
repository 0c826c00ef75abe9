/*
 * Callbacks an ad request fires on load, show, click, expand and collapse; the AdZone factories
 * call OnFailed with a null request when construction fails.
 */
package com.renriria.sdk;

public interface AdRequestListener {
    void OnClicked(AdRequest adRequest);

    void OnCollapsed(AdRequest adRequest);

    void OnExpanded(AdRequest adRequest);

    void OnFailed(AdRequest adRequest, AdZoneError adZoneError);

    void OnLoaded(AdRequest adRequest);

    void OnShowFailed(AdRequest adRequest, AdZoneError adZoneError);

    void OnShown(AdRequest adRequest);
}
