/*
 * Activity handler that shows an ad with the activity itself as host. onCreate reads the ad JSON
 * from the "ad" extra, takes the helper name from the format's "helper" parameter, and builds a
 * controller whose type and flags come from the "controller" and "flags" extras. A missing ad or
 * helper logs a warning and finishes the activity. onDestroy hides a still-displayed ad only when
 * the activity is really finishing.
 */
package io.presage.activities.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.presage.activities.PresageActivity;
import io.presage.ads.NewAd;
import io.presage.ads.NewAdController;
import io.presage.core.SdkCore;
import io.presage.formats.NewFormatDescriptor;
import io.presage.formats.NewHelperDescriptor;
import io.presage.log.SdkLogger;
import io.presage.helper.Permissions;

public class LaunchActivityFormatHandler extends PresageActivity.ActivityHandler {

    private NewAdController adController;

    public LaunchActivityFormatHandler(Activity activity, SdkCore core,
            Permissions permissions) {
        super(activity, core, permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.activity.getIntent();

        Bundle extras = intent.getExtras();

        if (!extras.containsKey("ad")) {
            SdkLogger.warn("LaunchActivityFormatHan",
                    "Unable to display an ad. The ad is not provided in the extras in the tag 'ad'.");
            this.activity.finish();
        } else {
            NewAd ad = NewAd.fromJsonString(extras.getString("ad"));

            NewFormatDescriptor formatDescriptor = ad.getFormatDescriptor();

            String helperName = formatDescriptor.getParameterValue("helper", String.class);
            if (null != helperName) {
                // The helper descriptor reuses all of the format's parameters, so the helper gets
                // the same settings as the format.
                NewHelperDescriptor descriptor = new NewHelperDescriptor(helperName,
                        formatDescriptor.getParameters());

                // Unlike the shortcut handler, this passes the activity itself, since it stays
                // open while the ad is shown; a missing "flags" extra reads as 0 from getInt.
                this.adController = io.presage.ads.AdControllerFactory.getInstance()
                        .setController(extras.getString("controller"))
                        .setFlags(extras.getInt("flags"))
                        .build(this.activity, this.core, this.permissions, ad, descriptor);

                this.adController.showAd();
            } else {
                SdkLogger.warn("LaunchActivityFormatHan",
                        "Unable to display an ad. The helper name is not provided in the viewer in the tag 'params/helper'.");
                this.activity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isFinishing separates a real close from a teardown for a configuration change, in which
        // case the ad is left alone.
        if (this.activity.isFinishing()) {
            if (null != this.adController && this.adController.isAdDisplayed()) {
                this.adController.hideAd();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putBoolean("isResumed", true);
    }
}
