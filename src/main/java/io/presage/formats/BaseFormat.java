package io.presage.formats;

import android.content.Context;

import io.presage.ads.Ad;
import io.presage.params.Params;

/** Another name of LegacyFormat. */
public abstract class BaseFormat extends LegacyFormat {
    public BaseFormat(Context context, String name, String type, Ad ad, Params params) {
        super(context, name, type, ad, params);
    }
}
