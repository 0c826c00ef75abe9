package welrenex;

import java.io.Serializable;

/**
 * Base type for every load outcome; subclasses mark failed or skipped loads.
 */
public class AdResult implements Serializable {

}
