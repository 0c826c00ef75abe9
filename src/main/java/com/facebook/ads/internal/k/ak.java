package com.facebook.ads.internal.k;

import android.content.Intent;
import android.net.Uri;

/**
 * How a link is opened: as a VIEW intent in a task of its own, since the caller may hold only the
 * application context.
 */
public class ak {
    public Intent a(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
