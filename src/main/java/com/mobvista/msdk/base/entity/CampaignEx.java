package com.mobvista.msdk.base.entity;

import com.mobvista.msdk.out.Campaign;

/**
 * A campaign with what the SDK keeps about it: its source type, template, sub-type and, for a
 * network's ad, the network's ad object.
 */
public class CampaignEx extends Campaign {
    private int type;
    private int template;
    private String subType;
    private Object nativead;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Object getNativead() {
        return nativead;
    }

    public void setNativead(Object nativead) {
        this.nativead = nativead;
    }
}
