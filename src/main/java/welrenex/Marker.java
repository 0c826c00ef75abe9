package welrenex;

/**
 * Marker interface.
 */
public interface Marker { 

}
