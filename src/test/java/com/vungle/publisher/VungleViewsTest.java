package com.vungle.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VungleViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyButtonShowsItsLabelOnTheFirstTapAndDispatchesOnTheNext() {
        EventDispatcher dispatcher = new EventDispatcher();
        PrivacyView.PrivacyViewFactory factory = PrivacyViewFactoryProvider.create(
                PrivacyViewFactoryMembersInjector.create(AssetImageLoader::new, () -> dispatcher)).get();
        PrivacyView view = factory.createView(app, false);
        assertEquals(View.GONE, view.getVisibility());
        TextView label = (TextView) view.getChildAt(0);
        assertEquals("privacy", label.getText().toString());
        assertTrue(((ImageView) view.getChildAt(1)).getDrawable() != null);
        assertEquals(View.GONE, label.getVisibility());

        view.setVisibility(View.VISIBLE);
        view.performClick();
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
        assertTrue(dispatcher.events.isEmpty());

        view.performClick();
        view.performClick();
        assertEquals(2, dispatcher.events.size());
        assertTrue(dispatcher.events.get(0) instanceof PrivacyClickEvent);
    }

    @Test
    public void insideTheCloseButtonTheIconComesFirst() {
        PrivacyView.PrivacyViewFactory factory = PrivacyViewFactoryProvider.create(
                PrivacyViewFactoryMembersInjector.create(AssetImageLoader::new, EventDispatcher::new)).get();
        PrivacyView view = factory.createView(app, true);
        assertTrue(view.getChildAt(0) instanceof AssetImageView);
        assertTrue(view.getChildAt(1) instanceof TextView);
    }

    @Test
    public void progressBarWidthFollowsCurrentOverMaxTime() {
        ProgressBarView.ProgressBarViewFactory factory = ProgressBarViewFactoryProvider.create(
                ProgressBarViewFactoryMembersInjector.create(() -> app, () -> new ScreenUtils(app))).get();
        ProgressBarView bar = factory.createProgressBar(42);
        assertEquals(42, bar.getId());
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals((int) (2 * density), bar.getProgressBarHeight());
        bar.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 20);

        bar.setMaxTimeMillis(30000);
        bar.setCurrentTimeMillis(7500);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(0xFF2F90CE, bitmap.getPixel(49, 0));
        assertEquals(0, bitmap.getPixel(51, 0));
        assertEquals(0, bitmap.getPixel(49, bar.getProgressBarHeight()));

        bar.setCurrentTimeMillis(30000);
        bitmap.eraseColor(0);
        bar.draw(new Canvas(bitmap));
        assertEquals(0xFF2F90CE, bitmap.getPixel(199, 0));
    }
}
