package io.presage.formats;

import android.content.Context;

import io.presage.ads.Ad;
import io.presage.params.Params;

import java.util.ArrayList;

@Deprecated
public abstract class LegacyFormat {

    @Deprecated
    protected ArrayList<FormatItem> items;
    protected Ad ad;
    @Deprecated
    protected EventListener listener;
    protected Context context;
    private String name;
    private String type;
    private Params params;

    public LegacyFormat(Context context, String name, String type, Ad ad,
            Params params) {
        super();
        this.context = context;
        this.name = name;
        this.type = type;
        this.ad = ad;
        this.params = params;
        // items starts empty, never null.
        this.items = new ArrayList<FormatItem>();
    }

    @Deprecated
    public EventListener getListener() {
        return listener;
    }

    @Deprecated
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public abstract void execute();

    public abstract void dismiss();

    /**
     * After close, getParameter throws because params is null, and getName, getType and getContext
     * return null.
     */
    public void close() {
        this.name = null;
        this.type = null;
        this.params = null;
        this.context = null;
    }

    @Deprecated
    public ArrayList<FormatItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Deprecated
    public Object getParameter(String key) {
        // Returns null when no entry has this key.
        return params.get(key);
    }

    @Deprecated
    public Params getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public interface EventListener {
        void onEvent(String eventName);
    }
}
