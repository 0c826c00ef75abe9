package io.presage.actions;

import android.content.Context;

import io.presage.helper.Permissions;

/** An action of a new-style ad ("actions" of its JSON). */
public abstract class NewAction {
    protected Context context;
    protected Permissions permissions;

    public NewAction(Context context, Permissions permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public abstract String execute() throws ActionException;
}
