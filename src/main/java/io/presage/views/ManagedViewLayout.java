package io.presage.views;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import io.presage.ads.NewAd;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;

/**
 * The ad's screen: the views that its "views" parameter lists ({name, type "web" or "video",
 * url}), one above the other in order. Back and close go to their listeners.
 */
public class ManagedViewLayout extends FrameLayout {
    private final NewAd ad;
    private final Map<String, ManagedView> views = new LinkedHashMap<String, ManagedView>();
    private OnBackListener onBackListener;
    private Runnable onCloseListener;

    public ManagedViewLayout(Context context, NewAd ad) {
        super(context);
        this.ad = ad;
        setFocusableInTouchMode(true);
    }

    /** Adds the views, then loads their URLs. */
    @SuppressWarnings("unchecked")
    public void loadViews() {
        List<Map<String, String>> described = ad.getOverridedParameterValue("views", List.class);
        if (described == null) {
            return;
        }
        for (Map<String, String> view : described) {
            String name = view.get("name");
            ManagedView managed = "video".equals(view.get("type"))
                    ? new ManagedVideoView(getContext(), name, view.get("url"))
                    : new ManagedWebView(getContext(), name);
            views.put(name, managed);
            addView((android.view.View) managed);
            if (managed instanceof ManagedWebView) {
                ((ManagedWebView) managed).loadUrl(view.get("url"));
            }
        }
    }

    public Iterable<String> getManagedViewNames() {
        return views.keySet();
    }

    public ManagedView getManagedView(String name) {
        return views.get(name);
    }

    public HashSet<String> getManagedWebViewNames() {
        HashSet<String> names = new HashSet<String>();
        for (Map.Entry<String, ManagedView> view : views.entrySet()) {
            if (view.getValue() instanceof ManagedWebView) {
                names.add(view.getKey());
            }
        }
        return names;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnCloseListener(Runnable listener) {
        onCloseListener = listener;
    }

    /** The page asks to close the ad. */
    public void close() {
        if (onCloseListener != null) {
            onCloseListener.run();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && onBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackListener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnBackListener {
        void onBack();
    }
}
