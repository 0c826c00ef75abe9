package welrenex;

/**
 * What an AdLoader3 loads an ad from.
 */
public interface AdSpec {
}
