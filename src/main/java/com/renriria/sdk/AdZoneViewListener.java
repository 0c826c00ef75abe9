package com.renriria.sdk;

/**
 * callback interface for AdZoneView
 */
public interface AdZoneViewListener {

    /**
     *
     * @param view AdZoneView instance
     */
    void OnLoaded(AdZoneView view);

    /**
     *
     * @param view AdZoneView instance
     * @param error Error code
     */
    void OnFailed(AdZoneView view, AdZoneError error);

    /**
     *
     * @param view AdZoneView instance
     */
    void OnShown(AdZoneView view);

    /**
     *
     * @param view AdZoneView instance
     * @param error Error code
     */
    void OnShowFailed(AdZoneView view, AdZoneError error);

    /**
     *
     * @param view AdZoneView instance

     */
    void OnClicked(AdZoneView view);

    /**
     *
     * @param view AdZoneView instance

     */
    void OnExpanded(AdZoneView view);

    /**
     *
     * @param view AdZoneView instance

     */
    void OnCollapsed(AdZoneView view);

}
