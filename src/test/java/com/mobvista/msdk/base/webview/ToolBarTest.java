package com.mobvista.msdk.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.ImageView;

import com.mobvista.msdk.base.controller.SdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {
    @Test
    public void theBarHasItsFourItemsAndReportsAClickByTag() {
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().init(app);
        ToolBar bar = new ToolBar(app);
        assertEquals(4, bar.getChildCount());
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tags.add(bar.getChildAt(i).getTag());
            assertNotNull(((ImageView) bar.getChildAt(i)).getDrawable());
        }
        assertEquals(List.of("backward", "forward", "refresh", "exits"), tags);
        assertNull(bar.getItem("home"));

        List<Object> clicked = new ArrayList<>();
        bar.setOnItemClickListener(item -> clicked.add(item.getTag()));
        bar.getItem("refresh").performClick();
        bar.getItem("exits").performClick();
        assertEquals(List.of("refresh", "exits"), clicked);
    }
}
