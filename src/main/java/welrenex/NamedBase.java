/*
 * Base class holding one name, fixed at construction and read through getName.
 */
package welrenex;

public abstract class NamedBase {
    private final String name;

    protected NamedBase(String region, String ethnicity, final String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
