package io.presage.activities;

import android.app.Activity;
import android.os.Bundle;

import io.presage.activities.handlers.AddShortcutActionHandler;
import io.presage.activities.handlers.LaunchActivityFormatHandler;
import io.presage.activities.handlers.LegacyActivityHandler;
import io.presage.core.SdkCore;
import io.presage.core.SessionManager;
import io.presage.helper.Permissions;

/**
 * The transparent screen that shows an ad. Its handler comes from the extras: a legacy ad
 * (io.presage.extras.ADVERT_ID), the shortcut controller ("controller" "icon"), else a new ad
 * ("ad", "controller", "flags") whose helper format shows it here.
 */
public class PresageActivity extends Activity {
    private ActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        SessionManager.getInstance().init(this);
        SdkCore core = (SdkCore) SessionManager.getInstance().getSession();
        Permissions permissions = new Permissions(this);
        if (extras.containsKey("io.presage.extras.ADVERT_ID")) {
            handler = new LegacyActivityHandler(this, core, permissions);
        } else if ("icon".equals(extras.getString("controller"))) {
            handler = new AddShortcutActionHandler(this, core, permissions);
        } else {
            handler = new LaunchActivityFormatHandler(this, core, permissions);
        }
        handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (handler != null) {
            handler.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.onDestroy();
        }
    }

    /** What the screen does for one kind of ad. */
    public abstract static class ActivityHandler {
        protected Activity activity;
        protected SdkCore core;
        protected Permissions permissions;

        public ActivityHandler(Activity activity, SdkCore core, Permissions permissions) {
            this.activity = activity;
            this.core = core;
            this.permissions = permissions;
        }

        public void onCreate(Bundle savedInstanceState) {
        }

        public void onDestroy() {
        }

        public void onSaveInstanceState(Bundle savedInstanceState) {
        }
    }
}
