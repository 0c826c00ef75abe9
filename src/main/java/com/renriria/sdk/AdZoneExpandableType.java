package com.renriria.sdk;

/**
 * Banner view sizes in dp (IAB sizes). The int value of the layout attribute expandableType is
 * the ordinal.
 */
public enum AdZoneExpandableType {
    BANNER(320, 50), MRECT(300, 250), LEADERBOARD(728, 90), SKYSCRAPER(160, 600);

    private final int width;
    private final int height;

    AdZoneExpandableType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** 0 and any value out of range give BANNER. */
    public static AdZoneExpandableType expandableTypeFromInt(int value) {
        return value > 0 && value < values().length ? values()[value] : BANNER;
    }

    /** The type of exactly this size in dp, or null for an unknown size. */
    public static AdZoneExpandableType expandableFromSize(int width, int height) {
        for (AdZoneExpandableType type : values()) {
            if (type.width == width && type.height == height) {
                return type;
            }
        }
        return null;
    }
}
