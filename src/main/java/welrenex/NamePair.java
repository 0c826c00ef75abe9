/*
 * Immutable serializable pair of two strings; key and value are fixed at construction and are not
 * checked for null.
 */
package welrenex;

import java.io.Serializable;

public final class NamePair implements Serializable {

    /**
     * The fixed serial version keeps already serialized pairs readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = -7005991155640609510L;
    
    private final String key;
    private final String value;
    
    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }
    
    public final String getValue() {
        return value;
    }
    
}
