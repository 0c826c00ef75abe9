package io.presage.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.presage.activities.PresageActivity;
import io.presage.core.RequestContext;
import io.presage.formats.ExecuteFormat;
import io.presage.formats.NewFormatDescriptor;
import io.presage.formats.multiwebviews.MultiViewLayoutControl;
import io.presage.helper.Permissions;
import io.presage.settings.SdkSettings;
import io.presage.utils.ShortcutHelper;
import io.presage.views.ManagedViewLayout;

import java.io.IOException;

/**
 * Shows one ad and tells of it by the broadcasts io.presage.ad.SHOW, HIDE and REWARD (extra
 * "id"). By its controller type: "format" runs an "execute" ad at once and opens the others in
 * PresageActivity (controller "icon" for an "icon" ad, else "activity"); "activity" shows the ad's
 * views in its activity; "icon", the shortcut screen's, puts the ad's shortcut (its "url",
 * "icon_url") on the home screen.
 */
public class NewAdController {
    private final Context context;
    private final RequestContext requestContext;
    private final Permissions permissions;
    private final NewAd ad;
    private final NewFormatDescriptor descriptor;
    private final String type;
    private final int flags;
    private MultiViewLayoutControl layoutControl;
    private boolean displayed;

    NewAdController(Context context, RequestContext requestContext, Permissions permissions, NewAd ad,
            NewFormatDescriptor descriptor, String type, int flags) {
        this.context = context;
        this.requestContext = requestContext;
        this.permissions = permissions;
        this.ad = ad.withContext(context.getApplicationContext());
        this.descriptor = descriptor;
        this.type = type;
        this.flags = flags;
        ad.setController(this);
    }

    public Context getContext() {
        return context;
    }

    public boolean isAdDisplayed() {
        return displayed;
    }

    public void showAd() {
        if ("activity".equals(type) && context instanceof Activity) {
            ManagedViewLayout layout = new ManagedViewLayout(context, ad);
            layout.setOnCloseListener(this::hideAd);
            ((Activity) context).setContentView(layout);
            layoutControl = new MultiViewLayoutControl(ad, layout, permissions);
            layoutControl.attach();
            layout.requestFocus();
        } else if ("icon".equals(type)) {
            try {
                ShortcutHelper.installShortcutFromUrl(context, ad.getOverridedParameterValue("url", String.class),
                        ad.getName(), ad.getOverridedParameterValue("icon_url", String.class));
            } catch (IOException e) {
                ad.onFormatError("icon", e.getMessage());
                return;
            }
        } else if (!"execute".equals(descriptor.getType())) {
            Intent intent = new Intent(context, PresageActivity.class).putExtra("ad", ad.toJsonString())
                    .putExtra("controller", "icon".equals(descriptor.getType()) ? "icon" : "activity")
                    .putExtra("flags", flags).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        setDisplayed(true, "io.presage.ad.SHOW");
        if ("execute".equals(descriptor.getType())) {
            new ExecuteFormat(this, ad, permissions, 0).show();
            hideAd();
        }
    }

    public void hideAd() {
        if (!displayed) {
            return;
        }
        if (layoutControl != null) {
            layoutControl.release();
            layoutControl = null;
        }
        setDisplayed(false, "io.presage.ad.HIDE");
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    void rewardAd() {
        broadcast("io.presage.ad.REWARD");
    }

    private void setDisplayed(boolean displayed, String action) {
        this.displayed = displayed;
        SdkSettings.getInstance().setActive(displayed);
        broadcast(action);
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).putExtra("id", ad.getId()).setPackage(context.getPackageName()));
    }
}
