package welrenex;

import java.io.Serializable;

/**
 * How an ad type of the own ad provider is loaded: the loader (engine type) and the render engine
 * (render type).
 */
public interface AdSchema extends AdSpec, Serializable {

	int getEngineType();

	int getRenderType();
}
