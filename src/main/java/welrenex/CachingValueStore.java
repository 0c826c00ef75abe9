package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

/**
 * Returns the value stored under the key in the cache. If none is stored, the provider is asked
 * once and its value is stored for future use; if there is no provider, that is remembered and
 * nothing is returned until a value is set.
 * @param <T> The type of the object property store
 *
 */
public class CachingValueStore<T> implements ValueStore<T> {

	/**
	 * Set by the static block.
	 */
	private static org.slf4j.Logger log = null;

	/**
	 * Per key: true means a value was loaded or set, false means it is known to have none.
	 */
	private final PropertyStore<String, Boolean> loadedFlags = new InMemoryPropertyStore<String, Boolean>();

	private final ValueSupplier<T> provider;
	private final String key;
	private final String keyType;
	private final PropertyStore<String, T> cache;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/pl;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/pl;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/pl;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	/**
	 * @param name The key under which the value is stored
	 * @param cache The cache where you are storing it
	 * @param provider The provider that you are using to find the property
	 */
	public CachingValueStore(String name, PropertyStore<String, T> cache, ValueSupplier<T> provider) {
		this(name, cache, provider, "provider-default");
	}

	private CachingValueStore(String name, PropertyStore<String, T> cache, ValueSupplier<T> provider, String keyType) {
		this.key = name;
		this.keyType = keyType;
		this.cache = cache;
		this.provider = provider;
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(CachingValueStore.class);
	}

	@Override
	public T get() throws AdSchemaException {
		T value = cache.get(key);
		if (null == value) {
			// A key marked false skips the provider until setValue() stores a non-null value.
			if (loadedFlags.contains(key) && !loadedFlags.get(key).booleanValue()) {
				// marked as having no value: the provider is not asked
				value = null;
			} else if (provider != null) {
				// If the provider returns null, the key is still marked true, so the next get()
				// asks the provider again.
				value = provider.get();
				cache.put(key, value);
				loadedFlags.put(key, Boolean.valueOf(true));
			} else {
				// Without a provider the key is marked false, so later calls return null without
				// checking it.
				loadedFlags.put(key, Boolean.valueOf(false));
				value = null;
			}
		}

		return value;
	}
	@Override
	public void setValue(T val) throws AdSchemaException {
		cache.put(key, val);
		// Setting null marks the key as having no value, which stops later gets from asking the
		// provider.
		loadedFlags.put(key, Boolean.valueOf(val != null));
	}
}
