package welrenex;

/**
 * An AdSpec whose ad properties come from a template request.
 */
public interface UrlAdSpec extends AdSpec {

	AdTemplate getAdTemplate();
}
