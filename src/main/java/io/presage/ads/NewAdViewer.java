package io.presage.ads;

import io.presage.helper.Permissions;

/** Shows a new-style ad for its controller. */
public abstract class NewAdViewer {
    protected NewAdController controller;
    protected NewAd ad;
    protected Permissions permissions;
    protected int layoutId;

    public NewAdViewer(NewAdController controller, NewAd ad, Permissions permissions, int layoutId) {
        this.controller = controller;
        this.ad = ad;
        this.permissions = permissions;
        this.layoutId = layoutId;
    }

    public abstract void show();

    public abstract void hide();
}
