package io.presage.formats;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.safedk.android.internal.partials.OguryThreadBridge;

import io.presage.actions.ActionException;
import io.presage.actions.NewAction;
import io.presage.ads.NewAd;
import io.presage.ads.NewAdController;
import io.presage.ads.NewAdViewer;
import io.presage.helper.Permissions;
import io.presage.logging.Logger;
import io.presage.model.ActionDescriptor;

import java.util.List;

public class ExecuteFormat extends NewAdViewer {
    public ExecuteFormat(NewAdController controller, NewAd ad,
            Permissions permissions, int layoutId) {
        super(controller, ad, permissions, layoutId);
    }

    @Override
    public void hide() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void show() {
        List<String> actionsList = ad.getOverridedParameterValue("actions",
                List.class);
        // Nothing runs when the actions parameter is absent.
        if (actionsList == null) {
            Logger
                    .warn("ExecuteFormat",
                            "Hidden format called without any actions to execute.");
            return;
        }
        // Unknown names and actions that fail to instantiate are logged and skipped, and the
        // remaining names still run.
        for (String actionName : actionsList) {
            ActionDescriptor actionDescriptor = ad
                    .getActionDescriptor(actionName);
            if (actionDescriptor == null) {
                Logger.warn("ExecuteFormat", String.format(
                        "The action %s does not exist.", actionName));
                continue;
            }
            NewAction action = actionDescriptor.createAction(this.controller
                    .getContext(), this.permissions, this.ad
                    .getParameters());
            if (action == null) {
                Logger.warn("ExecuteFormat", String.format(
                        "Unable to instantiate the action", actionName));
                continue;
            }
            // Each action runs off the main thread.
            OguryThreadBridge.asyncTaskExecute(new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // The empty String[] passed in is never read by runAction.
                    return runAction((String[]) params);
                }

                protected String runAction(String... urls) {
                    try {
                        // Only ActionException is reported, to the ad as "action:" plus the name.
                        // Other exceptions propagate out of the task.
                        action.execute();
                    } catch (ActionException e) {
                        ad.onFormatError("action:"
                                + actionName, e.getMessage());
                    }
                    return null;

                }
            }, new String[] {});
        }

    }
}
