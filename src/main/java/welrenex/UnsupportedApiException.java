package welrenex;

/**
 * The pre-roll ad manager does not run on this API level.
 */
public class UnsupportedApiException extends Exception {
}
