package io.presage.core;

/** Another name of SessionManager. */
public class SdkContext extends SessionManager {
    public static SdkContext getInstance() {
        return (SdkContext) SessionManager.getInstance();
    }

    public RequestContext getRequestContext() {
        return session;
    }
}
