package com.mobvista.msdk.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.out.AdapterListener;
import com.mobvista.msdk.out.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdMobAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> heard = new ArrayList<>();
    private final AdapterListener listener = new AdapterListener() {
        @Override
        public void onAdLoaded(List<CampaignEx> campaigns) {
            heard.addAll(campaigns);
        }

        @Override
        public void onFrameAdLoaded(List<Frame> frames) {
            heard.addAll(frames);
        }

        @Override
        public void onError(String message) {
            heard.add(message);
        }
    };

    private Object load(String adType, Object ad, Object... more) {
        MobileAds.feed.clear();
        if (ad != null) {
            MobileAds.feed.add(ad);
        }
        heard.clear();
        GoogleAdMobAdapter adapter = new GoogleAdMobAdapter();
        Object[] params = {app, "ca-app-pub-1/2", adType, false, more.length > 0 ? more[0] : 0};
        assertTrue(adapter.init(params));
        assertTrue(adapter.loadAd(listener));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    @Test
    public void eachAdTypeTurnsTheFedNativeAdIntoACampaignThatRegisterViewBinds() {
        NativeAppInstallAd install = new NativeAppInstallAd();
        install.headline = "Ball Game";
        install.body = "Bounce";
        install.callToAction = "Install";
        install.icon = new NativeAd.Image(new ColorDrawable(Color.RED), Uri.parse("http://127.0.0.1/icon.png"));
        install.images.add(new NativeAd.Image(new ColorDrawable(Color.BLUE), Uri.parse("http://127.0.0.1/big.png")));
        install.starRating = 4.5;
        for (String type : new String[] {"admob_type", "both"}) {
            CampaignEx campaign = (CampaignEx) load(type, install);
            assertEquals("admob_type", campaign.getSubType());
            assertSame(install, campaign.getNativead());
            assertEquals("Ball Game", campaign.getAppName());
            assertEquals("Install", campaign.getAdCall());
            assertEquals("http://127.0.0.1/big.png", campaign.getImageUrl());
            assertEquals("http://127.0.0.1/icon.png", campaign.getIconUrl());
            assertEquals(4.5, campaign.getRating(), 0);
            assertEquals(6, campaign.getType());
        }

        NativeAppInstallAdView view = new NativeAppInstallAdView(app);
        Button cta = new Button(app);
        view.setCallToActionView(cta);
        GoogleAdMobAdapter adapter = new GoogleAdMobAdapter();
        adapter.registerView((CampaignEx) heard.get(0), view);
        assertTrue(cta.performClick());

        NativeContentAd content = new NativeContentAd();
        content.headline = "News";
        content.logo = new NativeAd.Image(null, Uri.parse("http://127.0.0.1/logo.png"));
        content.images.add(new NativeAd.Image(null, Uri.parse("http://127.0.0.1/photo.png")));
        for (String type : new String[] {"admob_content", "both"}) {
            CampaignEx campaign = (CampaignEx) load(type, content);
            assertEquals("admob_content", campaign.getSubType());
            assertEquals("News", campaign.getAppName());
            assertEquals("http://127.0.0.1/logo.png", campaign.getIconUrl());
            assertEquals(0, campaign.getRating(), 0);
        }
        // A content campaign does not bind to an app-install view.
        Button other = new Button(app);
        NativeAppInstallAdView installView = new NativeAppInstallAdView(app);
        installView.setCallToActionView(other);
        adapter.registerView((CampaignEx) heard.get(0), installView);
        assertFalse(other.performClick());
    }

    @Test
    public void noFillReachesTheListenerAsAnErrorAndFrameModeDeliversFrames() {
        assertEquals("admob load failed, error code: 3", load("admob_type", null));
        // An app-install ad does not fill a content-only request.
        assertEquals("admob load failed, error code: 3", load("admob_content", new NativeAppInstallAd()));

        NativeAppInstallAd install = new NativeAppInstallAd();
        install.headline = "Framed";
        Frame frame = (Frame) load("admob_type", install, 1);
        assertEquals("Framed", frame.getCampaigns().get(0).getAppName());

        NativeContentAd content = new NativeContentAd();
        content.headline = "Framed news";
        Frame contentFrame = (Frame) load("admob_content", content, 1);
        assertEquals("Framed news", contentFrame.getCampaigns().get(0).getAppName());
    }
}
