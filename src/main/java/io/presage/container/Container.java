package io.presage.container;

import android.content.Context;

import io.presage.core.SdkCore;

/** Another name of the request context (Session): the one instance that SessionManager holds. */
public class Container extends SdkCore {
    public Container(Context context) {
        super(context);
    }
}
