package com.millennialmedia.internal.task.geoip;

import com.millennialmedia.internal.UserPrivacy;
import com.millennialmedia.internal.task.ThreadTask;
import com.millennialmedia.internal.utils.ThreadUtils;

/**
 * Runs the geo IP check (UserPrivacy.geoIpCheck) on a worker thread. All instances share one
 * pending check.
 */
public class GeoIpCheckRequestTask extends ThreadTask {
    private static volatile ThreadUtils.ScheduledRunnable scheduledRunnable;

    @Override
    protected void executeCommand() {
        UserPrivacy.geoIpCheck(false);
    }

    @Override
    protected String getTagName() {
        return GeoIpCheckRequestTask.class.getSimpleName();
    }

    @Override
    protected ThreadUtils.ScheduledRunnable getScheduledRunnable() {
        return scheduledRunnable;
    }

    @Override
    protected void setScheduledRunnable(ThreadUtils.ScheduledRunnable scheduledRunnable) {
        GeoIpCheckRequestTask.scheduledRunnable = scheduledRunnable;
    }
}
