// Stand-in for the ad SDK's full-screen ad activity (com.facebook.ads.AudienceNetworkActivity). It builds the
// view its intent names (extra "viewType": "carousel" for the carousel view l, else the video view n, from the
// "ad_data_bundle" extra), shows what the view hands it, forwards the lifecycle and the back button as the
// views' contract (view.d) says, and keeps the events the view reports in the static list events, for tests
// ("event" or "event|video event class"); the SDK would broadcast them to its ad controller.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.h.g;
import com.facebook.ads.internal.h.q;
import com.facebook.ads.internal.view.d;
import com.facebook.ads.internal.view.l;
import com.facebook.ads.internal.view.n;

import java.util.ArrayList;
import java.util.List;

public class AudienceNetworkActivity extends Activity {
    public static final List<String> events = new ArrayList<>();

    public interface BackButtonInterceptor {
        boolean interceptBackButton();
    }

    private final List<BackButtonInterceptor> interceptors = new ArrayList<>();
    private d adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("carousel".equals(getIntent().getStringExtra("viewType"))) {
            adView = new l(this, g.a(this));
        } else {
            adView = new n(this, g.a(this), (u) getIntent().getSerializableExtra("ad_data_bundle"), null);
        }
        adView.setListener(new d.a() {
            @Override
            public void a(View view) {
                if (view.getParent() == null) {
                    setContentView(view);
                }
            }

            @Override
            public void a(String event) {
                events.add(event);
            }

            @Override
            public void a(String event, q videoEvent) {
                events.add(event + "|" + videoEvent.getClass().getName());
            }
        });
        adView.a(getIntent(), savedInstanceState, this);
    }

    public void addBackButtonInterceptor(BackButtonInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void onBackPressed() {
        for (BackButtonInterceptor interceptor : interceptors) {
            if (interceptor.interceptBackButton()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adView.a(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.h();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.i();
    }

    @Override
    protected void onDestroy() {
        adView.onDestroy();
        super.onDestroy();
    }
}
