package io.presage.core;

import android.content.Context;

/** Another name of the request context (Session). */
public class SdkCore extends RequestContext {
    public SdkCore(Context context) {
        super(context);
    }
}
