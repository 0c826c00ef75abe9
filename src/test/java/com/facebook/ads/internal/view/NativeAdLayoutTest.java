package com.facebook.ads.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.component.c;
import com.facebook.ads.internal.view.component.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private NativeAd ad;

    private NativeAdLayout card(NativeAdView.Type type, int width) {
        ad = new NativeAd("Title", "", "The body", "Social", "Install", null);
        NativeAdLayout layout = new NativeAdLayout(activity, ad, type, new NativeAdViewAttributes());
        FrameLayout root = new FrameLayout(activity);
        root.addView(layout);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return layout;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachHeightBuildsItsPartsWithinTheWidthBounds() {
        Class<?>[][] parts = {{g.class, RelativeLayout.class, c.class}, {RelativeLayout.class, c.class},
                {c.class}, {c.class}};
        NativeAdView.Type[] types = {NativeAdView.Type.HEIGHT_400, NativeAdView.Type.HEIGHT_300,
                NativeAdView.Type.HEIGHT_120, NativeAdView.Type.HEIGHT_100};
        int[] rowHeights = {110, 120, 120, 100};
        float density = an.b;
        for (int t = 0; t < types.length; t++) {
            NativeAdLayout layout = card(types[t], Math.round(320 * density));
            assertEquals(Math.round(types[t].getHeight() * density), layout.getMeasuredHeight());
            ViewGroup column = (ViewGroup) layout.getChildAt(0);
            LinearLayout stack = (LinearLayout) column.getChildAt(0);
            assertEquals(parts[t].length, stack.getChildCount());
            for (int i = 0; i < parts[t].length; i++) {
                assertSame(parts[t][i], stack.getChildAt(i).getClass());
            }
            c row = (c) stack.getChildAt(stack.getChildCount() - 1);
            assertEquals(Math.round(rowHeights[t] * density), row.getMeasuredHeight());
            AdChoicesView choices = (AdChoicesView) column.getChildAt(1);
            assertEquals(RelativeLayout.TRUE,
                    ((RelativeLayout.LayoutParams) choices.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

            List<String> shown = new ArrayList<>();
            texts(layout, shown);
            assertTrue(shown.toString(), shown.contains("Title") && shown.contains("Install"));
            assertEquals(t != 3, shown.contains("The body"));
            List<View> clickable = new ArrayList<>(ad.clickableViews);
            assertSame(layout, ad.registeredView);
            assertEquals(t < 2 ? 3 : 2, clickable.size());
            assertTrue(clickable.contains(row.getCallToActionView()) && clickable.contains(row.getIconView()));
            assertEquals(t < 2, clickable.get(0) instanceof MediaView);
        }
        assertEquals(Math.round(280 * density), card(NativeAdView.Type.HEIGHT_100, 100).getChildAt(0).getMeasuredWidth());
        assertEquals(Math.round(375 * density), card(NativeAdView.Type.HEIGHT_100, 2000).getChildAt(0).getMeasuredWidth());
    }

    @Test
    public void detachingTheCardEndsItsRegistration() {
        NativeAdLayout layout = card(NativeAdView.Type.HEIGHT_300, 600);
        ((ViewGroup) layout.getParent()).removeView(layout);
        assertNull(ad.registeredView);
        assertTrue(ad.clickableViews.isEmpty());
    }
}
