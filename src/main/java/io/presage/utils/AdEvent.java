package io.presage.utils;

/** An ad's event (util.Result under the name AdParser uses). */
public class AdEvent {
    private final String name;

    public AdEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
