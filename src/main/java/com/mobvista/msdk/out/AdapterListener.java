package com.mobvista.msdk.out;

import com.mobvista.msdk.base.entity.CampaignEx;

import java.util.List;

/**
 * Hears what an Adapter's load gives: campaigns, or frames of campaigns, or an error.
 */
public interface AdapterListener {
    void onAdLoaded(List<CampaignEx> campaigns);

    void onFrameAdLoaded(List<Frame> frames);

    void onError(String message);
}
