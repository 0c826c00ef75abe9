package com.draratix.android.sdk.api.data;

import java.util.List;

/**
 * The no-offer screen: a title in its colour (hex RRGGBB, no '#') and size (sp) over an optional
 * background, given in several sizes.
 */
public class NoOffer {
    public String title;
    public String titleColor;
    public float titleSize;
    public List<ImageWrapper> backgroundImage;
}
