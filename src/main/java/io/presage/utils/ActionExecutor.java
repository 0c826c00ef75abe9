package io.presage.utils;

import io.presage.goto_.Vice;

import java.util.concurrent.Executor;

/** Another name of the SDK's serial executor (goto_.Vice). */
public class ActionExecutor {
    public static Executor getInstance() {
        return Vice.getInstance();
    }
}
