package welrenex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/** The hand-over registry between an interstitial ad and its screen: each entry lives ten seconds. */
@RunWith(RobolectricTestRunner.class)
public class DelayedEntryRegistryTest {

    private static RegistryEntry space() {
        return (RegistryEntry) Proxy.newProxyInstance(RegistryEntry.class.getClassLoader(),
                new Class<?>[] {RegistryEntry.class}, (proxy, method, args) -> null);
    }

    /** Sleeps until the given time after the start; the removals run on their own threads, not the looper. */
    private static void at(long start, long millis) throws InterruptedException {
        Thread.sleep(Math.max(0, start + millis - System.currentTimeMillis()));
    }

    @Test
    public void twoHandOversOneSecondApartAreEachGoneTenSecondsAfterTheirOwnRegistration() throws Exception {
        Field field = DelayedEntryRegistry.class.getDeclaredField("entries");
        field.setAccessible(true);
        Map<?, ?> entries = (Map<?, ?>) field.get(null);
        long start = System.currentTimeMillis();
        int first = DelayedEntryRegistry.register(space());
        at(start, 1000);
        int next = DelayedEntryRegistry.register(space());

        at(start, 10600);
        assertFalse(entries.containsKey(first));
        assertTrue(entries.containsKey(next));
        at(start, 11600);
        assertFalse(entries.containsKey(next));
    }
}
