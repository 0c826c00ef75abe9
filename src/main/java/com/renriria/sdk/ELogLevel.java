package com.renriria.sdk;

/**
 * Log levels; a bigger int value is more verbose (AdZoneLogger lets a message through when its
 * value is at most the configured one).
 */
public enum ELogLevel {
    ERROR(1), WARNING(2), INFO(3), DEBUG(4), LOG(5);

    private final int intValue;

    ELogLevel(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
