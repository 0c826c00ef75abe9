package io.presage.util;

import android.content.Context;
import android.content.Intent;

import io.presage.PresageService;

public class ServiceUtils {
    /** Stops the running service, so that the next start begins afresh. */
    public static void prepareRestart(Context context) {
        context.stopService(new Intent(context, PresageService.class));
    }
}
