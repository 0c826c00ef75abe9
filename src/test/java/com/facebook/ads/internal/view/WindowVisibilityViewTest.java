package com.facebook.ads.internal.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindowVisibilityViewTest {
    @Test
    public void windowVisibilityChangesReachTheListener() {
        final List<Integer> seen = new ArrayList<>();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        WindowVisibilityView view = new WindowVisibilityView(controller.get(), new WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                seen.add(visibility);
            }
        });
        controller.get().setContentView(view);
        View window = controller.get().getWindow().getDecorView();
        window.dispatchWindowVisibilityChanged(View.GONE);
        window.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals(View.VISIBLE, (int) seen.get(seen.size() - 1));
        assertEquals(View.GONE, (int) seen.get(seen.size() - 2));
    }
}
