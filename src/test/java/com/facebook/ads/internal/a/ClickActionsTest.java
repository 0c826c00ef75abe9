package com.facebook.ads.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.h.g;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClickActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final f dispatcher = g.a(app);
    private final Map<String, String> params = Collections.singletonMap("touch", "{}");

    @Before
    public void clear() {
        dispatcher.events.clear();
    }

    @Test
    public void urlOpenLogsTheParamsAndOpensTheLinkParameter() {
        Uri uri = Uri.parse("action://open?link=" + Uri.encode("https://example.test/app?id=1"));
        new UrlOpenAction(app, dispatcher, "token", uri, params).b();
        assertEquals(Collections.singletonList("click|token|{touch={}}"), dispatcher.events);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.test/app?id=1", opened.getDataString());

        new UrlOpenAction(app, dispatcher, "token", Uri.parse("action://open"), params).b();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, dispatcher.events.size());
    }

    @Test
    public void linkRequestQueuesItsRequestWithItsPriority() {
        new LinkRequestAction(app, null, "id1", Uri.parse("action://request?type=follow&priority=1"), params).b();
        new LinkRequestAction(app, null, "id2", Uri.parse("action://request?priority=9"), params).b();
        new LinkRequestAction(app, null, "id3", Uri.parse("action://request?priority=x"), params).b();
        assertEquals(Arrays.asList("request|id1|{touch={}}|follow|b", "request|id2|{touch={}}|null|a",
                "request|id3|{touch={}}|null|a"), dispatcher.events);
    }
}
