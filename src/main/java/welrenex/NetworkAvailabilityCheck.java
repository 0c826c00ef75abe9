/*
 * Reports whether the device has an active network, answering true when the check itself throws.
 */
package welrenex;

import android.content.Context;
import android.net.ConnectivityManager;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkAvailabilityCheck implements Callback<Boolean, Void> {

    private static Logger logger = LoggerFactory.getLogger(NetworkAvailabilityCheck.class);
    private final Context context;

    public NetworkAvailabilityCheck(Context context) {
        this.context = context;
    }

    @Override
    public Boolean apply(Void in) {
        try {
            return isNetworkAvailable();
        } catch (Throwable e) {
            logger.error("ERROR", e);
        }

        // Any failure of the check counts as online, so callers go ahead rather than block.
        return true;

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network info counts as available; whether it is actually connected is not
        // checked.
        return WelreNexNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectivityManager) != null;
    }

}
