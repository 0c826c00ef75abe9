package io.presage.settings;

/** The SDK's display state: active while one of its ads is shown. */
public class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();
    private volatile boolean active;

    public static SdkSettings getInstance() {
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
