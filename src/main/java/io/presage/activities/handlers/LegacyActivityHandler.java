package io.presage.activities.handlers;

import android.app.Activity;
import android.os.Bundle;

import io.presage.activities.PresageActivity;
import io.presage.ads.Ad;
import io.presage.core.SdkCore;
import io.presage.formats.LaunchFormat;
import io.presage.helper.Permissions;

/**
 * The screen of a legacy "launch" ad (extra io.presage.extras.ADVERT_ID): open until the ad closes;
 * leaving it for good (back, finish) closes the ad.
 */
public class LegacyActivityHandler extends PresageActivity.ActivityHandler {
    private LaunchFormat format;

    public LegacyActivityHandler(Activity activity, SdkCore core, Permissions permissions) {
        super(activity, core, permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        format = Ad.attachActivity(activity.getIntent().getStringExtra("io.presage.extras.ADVERT_ID"), this);
    }

    @Override
    public void onDestroy() {
        // A destroy for recreation, such as a rotation, leaves the ad open.
        if (activity.isFinishing() && format != null) {
            format.onActivityFinished();
        }
    }

    public void finishActivity() {
        activity.finish();
    }
}
