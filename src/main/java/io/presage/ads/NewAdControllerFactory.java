package io.presage.ads;

import android.content.Context;

import io.presage.core.RequestContext;
import io.presage.formats.NewFormatDescriptor;
import io.presage.helper.Permissions;

/** Builds NewAdControllers: a controller type, then its parameters (the last one is its flags). */
public class NewAdControllerFactory {
    private String type;
    private int flags;

    public static NewAdControllerFactory getInstance() {
        return new NewAdControllerFactory();
    }

    public NewAdControllerFactory setType(String type) {
        this.type = type;
        return this;
    }

    public NewAdControllerFactory addParam(int param) {
        this.flags = param;
        return this;
    }

    public NewAdController create(Context context, RequestContext requestContext, Permissions permissions, NewAd ad,
            NewFormatDescriptor descriptor) {
        return new NewAdController(context, requestContext, permissions, ad, descriptor, type, flags);
    }
}
