package io.presage.core;

import android.content.Context;

import io.presage.container.Container;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the SDK's request context and the last profig reply (its configuration). */
public class SessionManager {
    private static final SessionManager instance = new SdkContext();

    Container session;
    private Context context;
    private JSONObject config;

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Makes the request context for the app (once), configured from the stored profig reply if
     * there is one.
     */
    public synchronized void init(Context context) {
        if (session == null || this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            session = new Container(context);
            String stored = context.getSharedPreferences("presage", Context.MODE_PRIVATE).getString("profig", null);
            try {
                setConfig(stored == null ? null : new JSONObject(stored));
            } catch (JSONException e) {
                setConfig(null);
            }
        }
    }

    public Session getSession() {
        return session;
    }

    public synchronized JSONObject getConfig() {
        return config;
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = config;
        if (session != null) {
            session.configure(config);
        }
    }
}
