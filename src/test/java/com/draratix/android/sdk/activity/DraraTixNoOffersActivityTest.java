package com.draratix.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.standin.DraraTixServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraraTixNoOffersActivityTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = DraraTixTestSupport.start();
    }

    /** No offers, and a no-offer screen whose background comes in the given image sizes. */
    private void noOffer(String... widths) {
        StringBuilder images = new StringBuilder();
        for (String width : widths) {
            images.append(images.length() == 0 ? "" : ",").append("{\"image\": {\"url\": \"").append(base)
                    .append("/image?width=").append(width).append("&height=10&color=224488&n=").append(System.nanoTime())
                    .append("\", \"width\": ").append(width).append(", \"height\": 10}}");
        }
        DraraTixTestSupport.currentOffers("{\"offers\": [], \"uiComponents\": {\"noOffer\": {\"title\": \"Nothing today\","
                + " \"titleColor\": \"FF8800\", \"titleSize\": 24, \"backgroundImage\": [" + images + "]}}}");
    }

    @Test
    public void titleShowsInItsColourAndSizeOnceTheBackgroundHasLoadedAndBackCancels() throws Exception {
        noOffer("300", "5000");
        DraraTixNoOffersActivity screen = Robolectric.buildActivity(DraraTixNoOffersActivity.class).setup().get();
        TextView title = screen.findViewById(1);
        View spinner = screen.findViewById(2);
        DraraTixTestSupport.waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("Nothing today", title.getText().toString());
        assertEquals(0xFFFF8800, title.getCurrentTextColor());
        assertEquals(24 * screen.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        assertTrue(((View) title.getParent()).getBackground() instanceof BitmapDrawable);
        // The image that fits the screen's width was fetched, not the larger one.
        assertTrue(DraraTixServer.received.stream().anyMatch(r -> r.startsWith("/image?width=300&")));
        assertTrue(DraraTixServer.received.stream().noneMatch(r -> r.startsWith("/image?width=5000&")));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(DraraTixHelper.RESULT_CANCELLED, shadowOf(screen).getResultCode());
    }

    @Test
    public void titleAlsoShowsWhenNoBackgroundFitsAndARecreatedScreenCancels() throws Exception {
        noOffer("5000", "6000");
        DraraTixNoOffersActivity screen = Robolectric.buildActivity(DraraTixNoOffersActivity.class).setup().get();
        TextView title = screen.findViewById(1);
        DraraTixTestSupport.waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(2).getVisibility());

        DraraTixNoOffersActivity recreated = Robolectric.buildActivity(DraraTixNoOffersActivity.class).create(new Bundle()).get();
        assertTrue(recreated.isFinishing());
        assertEquals(DraraTixHelper.RESULT_CANCELLED, shadowOf(recreated).getResultCode());
    }
}
