package com.mobvista.msdk.out;

import com.mobvista.msdk.base.entity.CampaignEx;

import java.util.List;

/**
 * Campaigns that the app shows together, in one template.
 */
public class Frame {
    private List<CampaignEx> campaigns;
    private int template;

    public List<CampaignEx> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<CampaignEx> campaigns) {
        this.campaigns = campaigns;
    }

    public void setTemplate(int template) {
        this.template = template;
    }
}
