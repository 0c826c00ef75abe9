package io.presage.activities.handlers;

import android.app.Activity;
import android.os.Bundle;

import io.presage.activities.PresageActivity;
import io.presage.ads.Ad;
import io.presage.core.SdkCore;
import io.presage.helper.Permissions;

/** The screen of a legacy "launch" ad (extra io.presage.extras.ADVERT_ID): open until the ad closes. */
public class LegacyActivityHandler extends PresageActivity.ActivityHandler {
    public LegacyActivityHandler(Activity activity, SdkCore core, Permissions permissions) {
        super(activity, core, permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ad.attachActivity(activity.getIntent().getStringExtra("io.presage.extras.ADVERT_ID"), this);
    }

    public void finishActivity() {
        activity.finish();
    }
}
