/*
 * Holds the engine type fixed at construction; getEngineType is final, so subclasses cannot change
 * which loader AdLoadManager picks.
 */
package welrenex;

import java.io.Serializable;

public abstract class BaseRenderType implements AdSchema, Serializable {

    private static final long serialVersionUID = 4231138971788339216L;
    private final int renderType;

    BaseRenderType(int val) {
        this.renderType = val;
    }

    @Override
    public final int getEngineType() {
        return renderType;
    }
}
