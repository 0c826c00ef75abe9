package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.ak;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.d;

import java.util.HashMap;
import java.util.Map;

/**
 * The call-to-action row of a full-screen ad: a button in the style's accent colour. A click reports
 * itself for the ad (its client token), tells the listener, and opens the ad's link.
 */
public class a_2 extends LinearLayout {
    private final TextView button;
    private final f eventDispatcher;
    private final d.a listener;
    private String clickUrl;
    private String clientToken;
    private Map<String, String> params = new HashMap<>();

    /**
     * stacked: the button takes the row's whole width (else it keeps to its text, at the end);
     * alt: the style's alternate colours.
     */
    public a_2(Context context, boolean stacked, boolean alt, i style, f eventDispatcher, d.a listener) {
        super(context);
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        setGravity(stacked ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * an.b);
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(style.d(alt));
        button.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.a(alt));
        background.setCornerRadius(4 * an.b);
        an.a(button, background);
        addView(button, new LayoutParams(stacked ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a();
            }
        });
    }

    public void a(String callToAction, String clickUrl, String clientToken, Map<String, String> params) {
        button.setText(callToAction);
        this.clickUrl = clickUrl;
        this.clientToken = clientToken;
        this.params = params;
    }

    private void a() {
        if (!TextUtils.isEmpty(clientToken)) {
            eventDispatcher.b(clientToken, params);
        }
        if (listener != null) {
            listener.a("com.facebook.ads.interstitial.clicked");
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            com.facebook.ads.internal.k.h.a(new ak(), getContext(), Uri.parse(clickUrl), clientToken);
        }
    }
}
