/*
 * Hands out one AdClient per key and raid pair, reusing a live one when it can. getAdClient looks
 * the pair up in a static map of weak references. On a miss, or when the earlier client was
 * collected, it builds a file-backed store in a directory derived from the pair and creates an
 * AdClient2 over it. It asks the new client to update if its config is not initialized, then
 * records it in the map.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class AdClientCache {

	private final AdContext2 config;
	private static org.slf4j.Logger log;
	private final ExecutorService executor;
	/**
	 * Static, so every instance shares it. Weak references let a client be collected once no
	 * caller holds it. The dead entry stays in the map until the same key is rebuilt and put
	 * again.
	 */
	private static Map<String, WeakReference<AdClient>> clientCache;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ha;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ha;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Liqzone/ha;-><clinit>()V");
		} else {
			initStaticFields();
		}
	}

	public AdClientCache(AdContext2 config2, ExecutorService executor) {
		this.executor = executor;
		this.config = config2;
	}

	static void initStaticFields() {
		log = LoggerFactory.getLogger(AdClientCache.class);
		clientCache = new HashMap<String, WeakReference<AdClient>>();
	}

	/**
	 * Locks this instance and then the class, because the map is static and another instance could
	 * otherwise change it at the same time.
	 */
	public final synchronized AdClient getAdClient(String key, String raid) throws AdSchemaException {
		synchronized (AdClientCache.class) {
			
        // For key "a" and raid "b" the map key is "a~~!!DELIMITER!!~~b".
        String adclientKey = key + "~~!!DELIMITER!!~~" + raid;
        log.info("adclient key " + adclientKey);

		WeakReference<AdClient> weakAdClient = clientCache.get(adclientKey);
		if (weakAdClient != null) {
			AdClient ret = weakAdClient.get();
			if (ret != null) {
				log.info("found existing adClient for " + adclientKey);
				return ret;
			}
		}
		
		CachePaths cachePaths = new CachePaths(adclientKey);
				
		File backingDir = CachePaths.resolveFile(cachePaths.rootDir, config);
		log.info("ad client base dir " + backingDir.getAbsolutePath());
		File dataDir = new File(backingDir, "data");
		File tmpDir = new File(backingDir, "temp");
		
		DirectoryStore rawStore = new DirectoryStore(dataDir, tmpDir);
		
		ReversedConverter passThough = new ReversedConverter<>(new ObjectCodec());
		
		ConvertingStore objectStore = new ConvertingStore<>(
				rawStore, passThough);
						
		Converter serializedStore = new ReversedConverter<>(new SerializedConverter());
		
		// Layers from the outside in: the reversed SerializedConverter, then the reversed
		// ObjectCodec, then the directory store over data with temp beside it.
		ConvertingStore store = new ConvertingStore<>(objectStore, serializedStore);
		
		AdClient client = new AdClient2(config, new StoreWrapper<>(store), key, executor, raid, cachePaths);
				
		if (!client.getConfig().isInitialized()) {
			client.requestUpdate();
		}
		
		clientCache.put(adclientKey, new WeakReference<AdClient>(client));
		
		return client;
		}
	}
}
