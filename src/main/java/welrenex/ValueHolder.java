/*
 * Serializable wrapper around one AdConfigResponse. The no-argument constructor leaves the value
 * null, and PlaceholderConverter returns such an empty holder as its value.
 */
package welrenex;

import java.io.Serializable;

public final class ValueHolder implements Serializable {
    private static final long serialVersionUID = 4759403049936792257L;

    private final AdConfigResponse value;

    public ValueHolder() {
        value = null;
    }

    public ValueHolder(AdConfigResponse value) {
        this.value = value;
    }

    public final AdConfigResponse getValue() {
        return value;
    }
}
