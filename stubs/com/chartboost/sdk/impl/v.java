// Stand-in for the Chartboost SDK's video protocol (InterstitialVideoViewProtocol; the core and the ad view that run
// a video ad are not in the tree): the state that the video player (ab), the end card (y), the info bars and the
// input handlers read, and the calls they make. Tests set the state as the SDK would; each call is kept in the list
// calls. Its controls a create the player, the touch and close-button views and the timer tasks.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.chartboost.sdk.Libraries.h;
import com.chartboost.sdk.Model.c;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class v {
    public final List<String> calls = new ArrayList<>();
    public final Handler a_4 = new Handler(Looper.getMainLooper());
    /** G the end card's watch button, H its icon, I the video's click button, J the ad card's image, K its button. */
    public h G, H, I, J, K;
    /** M: the progress bar shows; y: the controls may show. */
    public boolean M, y;
    /** v the video's position and w its duration (ms); r: 1 when a touch on the video counts for c(false). */
    public int v, w, r;
    public c e_3 = new c(null);
    /** The views with a pending auto-hide. */
    public final Set<View> g_3 = new HashSet<>();
    /** Positions of the ad's elements in asset pixels, by name: {"name": {"x":.., "y":..}}. */
    public JSONObject positions = new JSONObject();
    public boolean darkBackground, onScreen = true, closeable;
    private boolean started;
    private a controls;

    public a q() {
        return controls;
    }

    public boolean s() {
        return darkBackground;
    }

    public boolean t() {
        return started;
    }

    public boolean p() {
        return onScreen;
    }

    public void r() {
        started = true;
        calls.add("r");
    }

    public void v() {
        calls.add("v");
    }

    public void h() {
        calls.add("h");
    }

    public void a(boolean b) {
        calls.add("a " + b);
    }

    public void a(boolean show, View view) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        calls.add("a " + show + " view");
    }

    public void b(JSONObject click) {
        calls.add("b " + click);
    }

    public JSONObject g() {
        return positions;
    }

    public Point b(String name) {
        JSONObject position = positions.optJSONObject(name);
        return new Point(position.optInt("x"), position.optInt("y"));
    }

    /** Sizes the params to the image, in asset pixels over the image's scale, times factor. */
    public void a(LinearLayout.LayoutParams params, h image, float factor) {
        if (image != null && image.d()) {
            params.width = Math.round(image.a().getWidth() / image.f() * factor);
            params.height = Math.round(image.a().getHeight() / image.f() * factor);
        }
    }

    public class a {
        final v this$0$$ = v.this;
        public final ab h;
        public final z k;
        /** The touch layer over the video. */
        public final View e_4;
        public final ay closeButton;
        public final Runnable autoHide, closeTask, hideControls;

        public a(Context context, z infoBar) {
            controls = this;
            k = infoBar;
            h = new ab(context, v.this);
            e_4 = new ControlsTouchView(this, context, v.this);
            closeButton = new ControlsTapView(this, context, v.this);
            autoHide = new AutoHideTask(this);
            closeTask = new CloseButtonTask(this);
            hideControls = new HideControlsTask(this);
        }

        public void b(float x, float y, float width, float height) {
            calls.add("click " + x + "," + y + "," + width + "," + height);
        }

        public void b(boolean b) {
            calls.add("controls b " + b);
        }

        public void c(boolean b) {
            calls.add("controls c " + b);
        }

        public void d() {
            calls.add("controls d");
        }

        public ay d(boolean b) {
            return closeButton;
        }

        public void e() {
            calls.add("controls e");
        }

        public boolean f() {
            return closeable;
        }

        public void g() {
            calls.add("controls g");
        }

        public void a(boolean b) {
            calls.add("controls a " + b);
        }
    }
}
