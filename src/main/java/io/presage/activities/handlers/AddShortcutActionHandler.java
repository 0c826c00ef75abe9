/*
 * Activity handler that turns an ad, passed as a JSON string in the "ad" intent extra, into an
 * "icon" controller with flags 16, shows it, and finishes the activity straight away.
 */
package io.presage.activities.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.presage.activities.PresageActivity;
import io.presage.ads.NewAd;
import io.presage.ads.NewAdController;
import io.presage.core.SdkCore;
import io.presage.log.SdkLogger;
import io.presage.helper.Permissions;

public class AddShortcutActionHandler extends PresageActivity.ActivityHandler {

    private NewAdController adController;

    public AddShortcutActionHandler(Activity activity, SdkCore core,
            Permissions permissions) {
        super(activity, core, permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole body runs only while no controller exists, so a second onCreate on the same
        // handler does nothing.
        if (null == this.adController) {
            Intent intent = this.activity.getIntent();
            Bundle extras = intent.getExtras();
            if (!extras.containsKey("ad")) {
                SdkLogger.warn("AddShortcutActionHandle",
                        "Unable to display an ad. The ad is not provided in the extras in the tag 'ad'.");
            } else {
                NewAd ad = NewAd.fromJsonString(extras.getString("ad"));

                // The application context is passed because the activity is finished right after
                // showAd returns.
                this.adController = io.presage.ads.AdControllerFactory.getInstance()
                        .setController("icon")
                        .setFlags(16)
                        .build(this.activity.getApplicationContext(), this.core, this.permissions, ad,
                                ad.getFormatDescriptor());

                this.adController.showAd();
            }
            // Finishing happens whether or not the ad extra was found, so both branches close the
            // activity.
            this.activity.finish();
        }
    }
}
