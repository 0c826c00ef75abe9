package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * This listener hides the player's overlay views when the animation ends.
 */
class HideViewsAnimationListener implements Animation.AnimationListener {
    /**
     * The fragment whose views are hidden.
     */
    final PlayerFragment fragment;

    /**
     * Constructs the listener.
     *
     * @param fragment the fragment whose views will be hidden.
     */
    HideViewsAnimationListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        for (FrameLayout layout : fragment.overlayLayouts) {
            layout.setVisibility(View.INVISIBLE);
        }
        // The persistent overlay stays visible in compact mode, or when the campaign asks to keep
        // it.
        if ((!fragment.compactMode) && (!fragment.campaign.keepsPersistentOverlay())) {
            fragment.persistentOverlay.setVisibility(View.INVISIBLE);
        }
        // In compact mode the bar is removed from layout with GONE. Otherwise INVISIBLE keeps its
        // space so the layout does not shift.
        fragment.collapsibleBar.setVisibility(fragment.compactMode ? View.GONE : View.INVISIBLE);
        fragment.titleView.setVisibility(View.INVISIBLE);
        fragment.subtitleView.setVisibility(View.INVISIBLE);
        fragment.actionView.setVisibility(View.INVISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
