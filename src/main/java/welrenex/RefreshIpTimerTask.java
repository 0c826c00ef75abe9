/*
 * Timer task that calls IpAddressUpdater.refreshIpAddress(true) each time it fires.
 */
package welrenex;

import java.util.TimerTask;

final class RefreshIpTimerTask extends TimerTask {
    @Override
    public final void run() {
        IpAddressUpdater.refreshIpAddress(true);
    }
}
