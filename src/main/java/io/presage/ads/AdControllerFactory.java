package io.presage.ads;

import android.content.Context;

import io.presage.core.SdkCore;
import io.presage.formats.NewFormatDescriptor;
import io.presage.helper.Permissions;

/** NewAdControllerFactory under the names that PresageActivity's handlers use. */
public class AdControllerFactory {
    private final NewAdControllerFactory factory = NewAdControllerFactory.getInstance();

    public static AdControllerFactory getInstance() {
        return new AdControllerFactory();
    }

    public AdControllerFactory setController(String type) {
        factory.setType(type);
        return this;
    }

    public AdControllerFactory setFlags(int flags) {
        factory.addParam(flags);
        return this;
    }

    public NewAdController build(Context context, SdkCore core, Permissions permissions, NewAd ad,
            NewFormatDescriptor descriptor) {
        return factory.create(context, core, permissions, ad, descriptor);
    }
}
