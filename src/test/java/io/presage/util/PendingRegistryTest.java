package io.presage.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingRegistryTest {
    @Test
    public void finishFansOutToEachRegisteredListenerOnce() {
        AtomicInteger finished = new AtomicInteger();
        FinishListener<Object> listener = finished::incrementAndGet;
        PendingRegistry registry = PendingRegistry.getInstance();
        registry.register(listener);
        registry.register(listener);
        registry.register("not a listener");
        registry.onFinished();
        assertEquals(1, finished.get());
        registry.onFinished();
        assertEquals(1, finished.get());
    }
}
