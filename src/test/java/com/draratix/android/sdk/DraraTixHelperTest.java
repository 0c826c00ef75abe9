package com.draratix.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draratix.android.sdk.activity.DependencyHolder;
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.standin.DraraTixServer;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DraraTixHelperTest {
    private final List<String> heard = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private String base;
    private Activity host;

    private final DraraTixHelper.DraraTixListener listener = new DraraTixHelper.DraraTixListener() {
        @Override
        public void onOfferCompleted(Offer offer) {
            heard.add("completed " + offer.id);
        }

        @Override
        public void onOfferCancelled(Offer offer) {
            heard.add("cancelled " + offer.id);
        }

        @Override
        public void onNoContentAvailable() {
            heard.add("no content");
        }

        @Override
        public void onUserOptedOut() {
            heard.add("opted out");
        }
    };

    private final DraraTixHelper.OnOffersAvailableListener inventory = new DraraTixHelper.OnOffersAvailableListener() {
        @Override
        public void onOffersAvailable(List<Offer> offers) {
            answers.add("offers " + offers.size());
        }

        @Override
        public void onNoOffersAvailable() {
            answers.add("no offers");
        }

        @Override
        public void onOffersError(String message) {
            answers.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        base = DraraTixTestSupport.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void checkInventory(String expected) throws InterruptedException {
        answers.clear();
        DraraTixHelper.getInstance().checkInventory(inventory);
        DraraTixTestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals(List.of(expected), answers);
    }

    /** The screen the host started next, for request 17 with CLEAR_TOP. */
    private Intent started(Class<?> screen) {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(17, next.requestCode);
        assertTrue((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return next.intent;
    }

    private void result(Activity screen) {
        DraraTixHelper.processActivityResult(host, 17, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent(), listener);
    }

    @Test
    public void offerFlowAsksTheRequiredInformationThenShowsTheOfferAndReportsItsResult() throws Exception {
        DraraTixServer.stock("{\"offers\": [{\"id\": \"o1\", \"type\": \"web\", \"url\": \"" + base + "/offer.html\"}],"
                + " \"requiredInformation\": [\"postal_code\"]}");
        checkInventory("offers 1");
        assertTrue(DraraTixServer.received.get(0).contains("distributor_id=dist-1&property_id=prop-1&uid=user-1&sdk_version=100"));

        DraraTixHelper.getInstance().displayOffer(host);
        Activity information = Robolectric.buildActivity(DraraTixRequiredInformationActivity.class,
                started(DraraTixRequiredInformationActivity.class)).setup().get();
        LinearLayout form = (LinearLayout) DraraTixTestSupport.content(information);
        ((EditText) form.findViewWithTag("postal_code")).setText("10115");
        ((Button) form.getChildAt(form.getChildCount() - 2)).performClick();
        result(information);

        // Given information leads on to the offer; the next requests send it.
        Intent viewerIntent = started(DraraTixOfferViewerActivity.class);
        assertEquals("o1", ((Offer) viewerIntent.getSerializableExtra(DraraTixHelper.OFFER_EXTRA)).id);
        Activity viewer = Robolectric.buildActivity(DraraTixOfferViewerActivity.class, viewerIntent).setup().get();
        DraraTixTestSupport.page(viewer).offerCompleted();
        DraraTixTestSupport.waitFor(viewer::isFinishing);
        result(viewer);
        assertEquals(List.of("completed o1"), heard);

        checkInventory("offers 1");
        assertTrue(DraraTixServer.received.get(1).contains("postal_code=10115"));
    }

    @Test
    public void eachWayOutOfTheScreensReachesItsListenerCall() throws Exception {
        DraraTixServer.stock("{\"offers\": [{\"id\": \"o2\", \"type\": \"web\", \"url\": \"" + base + "/offer.html\"}], \"requiredInformation\": [\"age\"]}");
        checkInventory("offers 1");
        DraraTixHelper.getInstance().displayOffer(host);
        Activity information = Robolectric.buildActivity(DraraTixRequiredInformationActivity.class,
                started(DraraTixRequiredInformationActivity.class)).setup().get();
        LinearLayout form = (LinearLayout) DraraTixTestSupport.content(information);
        ((Button) form.getChildAt(form.getChildCount() - 2)).performClick();
        assertTrue("an empty field keeps the screen", !information.isFinishing());
        ((Button) form.getChildAt(form.getChildCount() - 1)).performClick();
        result(information);

        // A targeted offer skips the required information; leaving it cancels it.
        DraraTixViewUtilities.handleTransition(host, DependencyHolder.getInstance().getDraraTixOfferHolder().getCurrentOffers().offers.get(0), false);
        Activity viewer = Robolectric.buildActivity(DraraTixOfferViewerActivity.class, started(DraraTixOfferViewerActivity.class)).setup().get();
        DraraTixTestSupport.page(viewer).offerCancelled();
        DraraTixTestSupport.waitFor(viewer::isFinishing);
        result(viewer);
        DraraTixHelper.processActivityResult(host, 18, DraraTixHelper.RESULT_OFFER_COMPLETED, shadowOf(viewer).getResultIntent(), listener);

        DraraTixServer.stock("{}");
        checkInventory("no offers");
        DraraTixHelper.getInstance().displayOffer(host);
        Activity noOffers = Robolectric.buildActivity(DraraTixNoOffersActivity.class, started(DraraTixNoOffersActivity.class)).setup().get();
        noOffers.onBackPressed();
        result(noOffers);
        assertEquals(List.of("opted out", "cancelled o2", "no content"), heard);

        DraraTixServer.stock("not an inventory");
        checkInventory("error");
    }
}
