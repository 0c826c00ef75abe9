package io.presage.actions;

import android.content.Context;

import io.presage.ads.GoroDaimon;
import io.presage.core.ChoiBounge;

/** BaseAction under the names that HeavyD uses. */
public abstract class KyoKusanagi extends BaseAction {
    public KyoKusanagi(Context context, ChoiBounge service, String name, String value, GoroDaimon params) {
        super(context, service, name, value, params);
    }

    public GoroDaimon getParameters() {
        return (GoroDaimon) getParams();
    }

    public ChoiBounge getService() {
        return (ChoiBounge) getSession();
    }
}
