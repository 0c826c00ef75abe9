package com.facebook.ads.internal.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.AdError;
import com.facebook.ads.internal.i_2;
import com.facebook.ads.internal.server.AdPlacementType;
import com.safedk.android.SafeDK;
import com.safedk.android.internal.SdkToggles;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    @Test
    public void createAdapterGivesARegisteredAdapterOfTheType_unknownIdsGiveNone_idsAreCachedPerType() {
        assertTrue(AdAdapterFactory.createAdapter(f.AN, AdPlacementType.BANNER) instanceof BannerAdapter);
        assertTrue(AdAdapterFactory.createAdapterForId("AN", AdPlacementType.REWARDED_VIDEO) instanceof aa);
        assertTrue(AdAdapterFactory.createAdapterForId("an", AdPlacementType.NATIVE) instanceof y);
        assertNull(AdAdapterFactory.createAdapterForId("other", AdPlacementType.BANNER));
        assertNull(AdAdapterFactory.createAdapter(null, AdPlacementType.INTERSTITIAL));

        String ids = AdAdapterFactory.getPlacementIds(AdPlacementType.INSTREAM);
        assertEquals("AN", ids);
        assertSame(ids, AdAdapterFactory.getPlacementIds(AdPlacementType.INSTREAM));
    }

    @Test
    public void eachRewardedBroadcastOfThePlacementReachesItsListenerCall_othersAndADisabledSdkAreIgnored() throws Exception {
        final List<String> calls = new ArrayList<>();
        final aa adapter = new aa();
        ab listener = new ab() {
            public void a() { calls.add("closed"); }
            public void a(aa a, AdError error) { calls.add(a == adapter && error == AdError.INTERNAL_ERROR ? "error" : "?"); }
            public void b(aa a) { calls.add(a == adapter ? "click" : "?"); }
            public void c(aa a) { calls.add(a == adapter ? "impression" : "?"); }
            public void d(aa a) { calls.add(a == adapter ? "completed" : "?"); }
            public void e(aa a) { calls.add(a == adapter ? "granted" : "?"); }
            public void f(aa a) { calls.add(a == adapter ? "refused" : "?"); }
        };
        AdapterBroadcastReceiver receiver = new AdapterBroadcastReceiver("P1", adapter, listener);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, receiver.createIntentFilter());
        for (i_2 action : i_2.values()) {
            broadcasts.sendBroadcast(new Intent(action.a("P1")));
            broadcasts.sendBroadcast(new Intent(action.a("P2")));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("completed", "error", "click", "impression", "closed", "refused", "granted"), calls);

        calls.clear();
        SafeDK.getInstance().getRemoteConfig().putSdkToggles("com.facebook.ads", new SdkToggles(new JSONObject("{\"master\":false}")));
        try {
            broadcasts.sendBroadcast(new Intent(i_2.a.a("P1")));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            SafeDK.getInstance().getRemoteConfig().getSdkToggles().clear();
        }
        assertTrue(calls.isEmpty());
    }
}
