package io.presage.core;

import android.content.Context;

/** Another name of the request context (Session). */
public class RequestContext extends ChoiBounge {
    public RequestContext(Context context) {
        super(context);
    }
}
