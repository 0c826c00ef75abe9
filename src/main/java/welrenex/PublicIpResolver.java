/*
 * Finds the device's public IPv4 address by asking plain-HTTP echo services in turn. getPublicIp
 * walks the services array. fetchIp makes one request and returns the body only if isValidIp
 * accepts it, and the first accepted answer is returned trimmed. A failure at one service is
 * logged and becomes null, so the next service is tried.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

public final class PublicIpResolver {
    private static org.slf4j.Logger log = null;

    // SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/mg;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/mg;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/mg;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * The echo services, in the order they are tried; a setting, so that runs can point them at
     * this machine.
     */
    public static String[] services = {"http://checkip.amazonaws.com/", "http://icanhazip.com/",
            "http://curlmyip.com/", "http://www.trackip.net/ip"};

    public static String getPublicIp() throws AdSchemaException {
        // The array is read at call time and only indexes 0 to 3 are used, so it needs at least
        // four entries; extra entries are never tried. If all four give null, the empty string is
        // returned rather than null.
        String ip = fetchIp(services[0]);
        log.debug("ip =" + ip);
        if (ip != null) {
            return ip.trim();
        } else {
            String ip1 = fetchIp(services[1]);
            log.debug("ip1 =" + ip1);
            if (ip1 != null) {
                return ip1.trim();
            } else {
                String ip2 = fetchIp(services[2]);
                log.debug("ip2 =" + ip2);
                if (ip2 != null) {
                    return ip2.trim();
                } else {
                    String ip3 = fetchIp(services[3]);
                    log.debug("ip3 =" + ip3);
                    if (ip3 != null) {
                        return ip3.trim();
                    } else {
                        return "";
                    }

                }
            }
        }
    }

    public static boolean isValidIp(String in) {
        log.debug("validating IP " + in);
        if (in == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
        // Trimming lets a body with a trailing newline still match; getPublicIp trims again before
        // returning.
        Matcher matcher = pattern.matcher(in.trim());
        log.debug("matches " + matcher.matches());
        return matcher.matches();
    }

    private static String fetchIp(String url) {
        try {
            Map<String, String> headerFields = new HashMap<String, String>();
            // Each request asks for the connection to be closed after the reply.
            headerFields.put("Connection", "close");
            String ip = HttpClient.getString(new URL(url), headerFields, 1000);
            if (isValidIp(ip)) {
                return ip;
            }
        } catch (MalformedURLException e) {
            log.error("ERROR:", e);
        } catch (IOException e) {
            log.error("ERROR:", e);
        } catch (SdkDisabledException e) {
            log.error("ERROR:", e);
        }

        // A reply that fails validation gives null, and so does each caught exception; other
        // runtime exceptions propagate to getPublicIp.
        return null;
    }

    static void initStatics() {
        log = LoggerFactory.getLogger(AdRequester.class);
    }
}
