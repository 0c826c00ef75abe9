/*
 * Contract turning a log event request or a config request into a result, failing with
 * AdRequestException.
 */
package welrenex;

public interface AdLoader2 {
    KeyValuePair loadAdFromRequest(LogEventRequest request) throws AdRequestException;

    AdConfigResponse loadAdFromResponse(ConfigRequest response) throws AdRequestException;
}
