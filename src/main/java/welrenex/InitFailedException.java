package welrenex;

/**
 * The pre-roll ad manager could not be started.
 */
public class InitFailedException extends Exception {
}
