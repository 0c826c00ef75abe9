package com.draratix.android.sdk.api.data;

import java.io.Serializable;

/**
 * One offer from the offer server. It travels to the offer viewer as a Serializable extra and
 * comes back to the host with the result.
 */
public class Offer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    /** "web_traffic", "vast_video", "mraid"; any other type is shown as a web offer. */
    public String type;
    /** The page of a web, web traffic or MRAID offer. */
    public String url;
    /** The VAST document of a vast_video offer. */
    public String vast;

    @Override
    public String toString() {
        return "Offer{id=" + id + ", type=" + type + "}";
    }
}
