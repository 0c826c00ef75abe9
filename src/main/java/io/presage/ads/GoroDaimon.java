package io.presage.ads;

import io.presage.model.ActionParams;
import io.presage.params.Params;

/** Another name of an action's parameters (HeavyD). */
public class GoroDaimon extends ActionParams {
    public GoroDaimon(Params params) {
        super(params);
    }
}
