package welrenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A queue of strings as ImpressionJobFactory builds its event queue: items by id, ids in a list. */
    private PersistentQueue<String> queue(File dir) {
        PropertyStore<Long, String> items = RenderEngineFactory.createLongKeyDiskCache(new File(dir, "jobs"),
                new ReversedConverter<>(new ObjectCodec()), new LongStringConverter(),
                new ReversedConverter<>(new StringKeyConverter()));
        PropertyStore ids = RenderEngineFactory.createDiskCache(new File(dir, "list"),
                new ReversedConverter<>(new ObjectCodec()), new LongListSerializer());
        return new PersistentQueue<String>(new SynchronizedValueStore<List<Long>>(
                new CachingValueStore<List<Long>>("queue", ids, () -> new LinkedList<Long>())), items);
    }

    @Test
    public void queuedItemsOutliveTheQueueInOrderAndATakenBatchIsGone() throws Exception {
        File dir = folder.newFolder();
        PersistentQueue<String> first = queue(dir);
        first.add("a");
        first.add("b");
        first.add("c");

        PersistentQueue<String> second = queue(dir);
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(second));
        assertEquals("a", second.poll());
        assertEquals("b", second.poll());

        PersistentQueue<String> third = queue(dir);
        assertEquals(1, third.size());
        third.add("d");
        assertEquals("c", third.poll());
        assertEquals("d", third.poll());
        assertNull(third.poll());
        assertNull(third.peek());
        assertTrue(queue(dir).isEmpty());
    }

    @Test
    public void anUnreadableItemIsDroppedFromTheQueue() throws Exception {
        File dir = folder.newFolder();
        PropertyStore<Long, Object> items = RenderEngineFactory.createLongKeyDiskCache(new File(dir, "jobs"),
                new ReversedConverter<>(new ObjectCodec()), new LongStringConverter(),
                new ReversedConverter<>(new SerializedConverter()));
        ValueHolder2<List<Long>> ids = new ValueHolder2<>();
        ids.setValue(new LinkedList<Long>());
        PersistentQueue<Object> queue = new PersistentQueue<>(ids, items);
        queue.add("first");
        queue.add("second");
        File firstItem = new File(new File(dir, "jobs"), "data/0");
        FileOutputStream out = new FileOutputStream(firstItem);
        out.write("not json".getBytes());
        out.close();

        assertEquals("second", queue.poll());
        assertNull(queue.poll());
    }

    /** The schema cache chain of HighlanderAdProvider: memory, then bytes in memory, then files. */
    @Test
    public void tieredCacheAnswersFromTheFirstTierThatHoldsAKeyAndFillsTheTiersAbove() throws Exception {
        File dir = folder.newFolder();
        File data = new File(dir, "data");
        PropertyStore<String, InputStream> files = new StoreWrapper<>(new FileSizeStore(data,
                new StoreWrapper<>(new DirectoryStore(data, new File(dir, "temp"))), 1000000L));
        PropertyStore<String, byte[]> bytesInMemory = new LruCache<>(new InMemoryPropertyStore<String, byte[]>(), 500000L);
        PropertyStore<String, Object> memoryTier = new ConvertingStore<>(bytesInMemory, new ReversedConverter<>(new SerializedConverter()));
        PropertyStore<String, Object> diskTier = new ConvertingStore<>(new ConvertingStore<>(files, new ReversedConverter<>(new ObjectCodec())),
                new ReversedConverter<>(new SerializedConverter()));
        List<PropertyStore<String, Object>> tiers = Arrays.asList(memoryTier, diskTier);
        InMemoryPropertyStore<String, Object> memory = new InMemoryPropertyStore<>();
        Cache2<String, Object> cache = new SynchronizedCache<>(new TieredCache<String, Object>(new KeyMapper(),
                new CompositeStore<>(tiers, true), new LruCache<>(memory, 500000L)));

        diskTier.put("schema", "on disk");
        assertFalse(bytesInMemory.contains("schema"));
        assertEquals("on disk", cache.get("schema"));
        assertTrue(bytesInMemory.contains("schema"));
        assertEquals("on disk", memory.get("schema"));

        memory.put("schema", "in memory");
        assertEquals("in memory", cache.get("schema"));
        assertNull(cache.get("missing"));
        assertFalse(cache.contains("missing"));
    }

    @Test
    public void lruCacheAndFileSizeStoreEvictTheLeastRecentlyUsedEntryPastTheirLimit() throws Exception {
        InMemoryPropertyStore<String, byte[]> inner = new InMemoryPropertyStore<>();
        LruCache<String, byte[]> lru = new LruCache<>(inner, 10L);
        lru.put("a", new byte[4]);
        lru.put("b", new byte[4]);
        lru.get("a");
        lru.put("c", new byte[4]);
        assertTrue(inner.contains("a"));
        assertFalse(inner.contains("b"));
        assertTrue(inner.contains("c"));

        File dir = folder.newFolder();
        File data = new File(dir, "data");
        DirectoryStore directory = new DirectoryStore(data, new File(dir, "temp"));
        FileSizeStore files = new FileSizeStore(data, directory, 10L);
        files.put("x", new ByteArrayInputStream(new byte[4]));
        files.put("y", new ByteArrayInputStream(new byte[4]));
        files.get("x").close();
        files.put("z", new ByteArrayInputStream(new byte[4]));
        assertTrue(directory.contains("x"));
        assertFalse(directory.contains("y"));

        // A new store counts the files already there: the next entry past the limit evicts one.
        new FileSizeStore(data, directory, 10L).put("w", new ByteArrayInputStream(new byte[4]));
        assertEquals(2, data.list().length);
        assertTrue(directory.contains("w"));
    }

    @Test
    public void storedValuesOutliveTheStoreAndConvertingStoresRoundTripThem() throws Exception {
        File dir = folder.newFolder();
        PropertyStore<String, Object> store = RenderEngineFactory.createDiskCache(dir,
                new ReversedConverter<>(new ObjectCodec()), new ReversedConverter<>(new SerializedConverter()));
        store.put("postitial-config-version", "7");
        store.put("postitial-interval", 30);
        PropertyStore<String, Object> lists = RenderEngineFactory.createDiskCache(new File(dir, "lists"),
                new ReversedConverter<>(new ObjectCodec()), new LongListSerializer());
        lists.put("queue", new LinkedList<>(Arrays.asList(3L, 1L, 2L)));

        PropertyStore<String, Object> again = RenderEngineFactory.createDiskCache(dir,
                new ReversedConverter<>(new ObjectCodec()), new ReversedConverter<>(new SerializedConverter()));
        assertEquals("7", again.get("postitial-config-version"));
        assertEquals(30, again.get("postitial-interval"));
        assertEquals(Arrays.asList(3L, 1L, 2L), RenderEngineFactory.createDiskCache(new File(dir, "lists"),
                new ReversedConverter<>(new ObjectCodec()), new LongListSerializer()).get("queue"));

        assertNull(again.get("postitial-device-id"));
        assertFalse(again.contains("postitial-device-id"));
        again.put("postitial-interval", null);
        assertFalse(again.contains("postitial-interval"));
        assertArrayEquals(new String[] {"postitial-config-version"}, new File(dir, "data").list());
    }

    @Test
    public void aCorruptFileGivesAnAdSchemaException() throws Exception {
        File dir = folder.newFolder();
        PropertyStore<String, Object> store = RenderEngineFactory.createDiskCache(dir,
                new ReversedConverter<>(new ObjectCodec()), new ReversedConverter<>(new SerializedConverter()));
        store.put("postitial-device-id", "d1");
        FileOutputStream out = new FileOutputStream(new File(dir, "data/postitial-device-id"));
        out.write("garbage".getBytes());
        out.close();
        try {
            store.get("postitial-device-id");
            fail();
        } catch (AdSchemaException expected) {
        }
    }
}
