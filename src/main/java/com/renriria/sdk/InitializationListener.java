package com.renriria.sdk;

/**
 * Reports the outcome of framework initialization: success, or failure with an error.
 */
public interface InitializationListener
{
    /**
     * Successful initialization of the framework.
     */
    void onSuccess();

    /**
     * Failed initialization of the framework.
     */
    void onFailure(AdZoneError error);
}
