/*
 * Loads an ad for a requested format by combining parameters supplied by the server with a cached
 * schema. loadAd parses the parameter string from the device info and expands CV_RANGE_ keys. It
 * then applies the device-type and phone- or tablet-only checks, picks a schema name for the build
 * label, and fetches the schema map through the class-wide schemaLoader before passing it to
 * AdLoadManager. Each early exit returns its own BlankAdResult type. Success returns a LoadedAd3
 * whose view creation is queued on the app executor. The schema cache and the format sets are
 * static and shared by all instances.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class HighlanderAdProvider implements AdProvider{

	static org.slf4j.Logger logger;
	
	private final ExecutorService executor;

	/**
	 * Read by AdViewCallbacks to reach the app executor.
	 */
	final AdContext2 appContext;
	
	/**
	 * Built once, by the first constructor to run, while holding the class lock; later instances
	 * reuse it.
	 */
	private static Cache2<String, Map<AdFormat2, AdSchema>> schemaLoader;
	
	private static Set<AdFormat2> phoneAdTypes;
	private static Set<AdFormat2> tabletAdTypes;
	
	// static state is set up whether or not SafeDK reports the SDK as enabled
	static{
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/jx;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/jx;-><clinit>()V");
			initStaticState();
			instance.stopMeasure("Liqzone/jx;-><clinit>()V");
		} else {
			initStaticState();
		}
	}

	/**
	 * Lists the formats allowed on each device type; the five SHARED formats appear in both sets.
	 * The phone set holds 10 formats and the tablet set holds 14, because adding an existing entry
	 * leaves a set unchanged.
	 */
	static void initStaticState() {
		logger = LoggerFactory.getLogger(HighlanderAdProvider.class);
		phoneAdTypes = Collections.synchronizedSet(new HashSet<AdFormat2>());
		tabletAdTypes = Collections.synchronizedSet(new HashSet<AdFormat2>());

		phoneAdTypes.add(AdFormat2.PHONE_ONLY_FIRST);
		phoneAdTypes.add(AdFormat2.SHARED_FIRST);
		phoneAdTypes.add(AdFormat2.SHARED_SECOND);
		phoneAdTypes.add(AdFormat2.SHARED_THIRD);
		phoneAdTypes.add(AdFormat2.SHARED_FOURTH);

		phoneAdTypes.add(AdFormat2.SHARED_FIFTH);
		phoneAdTypes.add(AdFormat2.PHONE_ONLY_SECOND);
		phoneAdTypes.add(AdFormat2.PHONE_ONLY_THIRD);
		phoneAdTypes.add(AdFormat2.PHONE_ONLY_FOURTH);
		phoneAdTypes.add(AdFormat2.PHONE_ONLY_FIFTH);
		
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_FIFTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_SIXTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_SEVENTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_EIGHTH);

		tabletAdTypes.add(AdFormat2.SHARED_FIRST);
		tabletAdTypes.add(AdFormat2.SHARED_SECOND);
		tabletAdTypes.add(AdFormat2.SHARED_THIRD);
		tabletAdTypes.add(AdFormat2.SHARED_FOURTH);
		tabletAdTypes.add(AdFormat2.SHARED_FIFTH);

		tabletAdTypes.add(AdFormat2.TABLET_ONLY_FIRST);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_SECOND);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_THIRD);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_FOURTH);

		tabletAdTypes.add(AdFormat2.TABLET_ONLY_FIFTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_SIXTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_SEVENTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_EIGHTH);
		tabletAdTypes.add(AdFormat2.TABLET_ONLY_NINTH);

	}
	
	
	private final ResultSupplier2 deviceInfo;
	private final String buildCv;
	private final int buildPi;

	
	

	public HighlanderAdProvider(AdContext2 appContext, ResultSupplier2 deviceInfo, String buildCv, int buildPi, ExecutorService executor) {
		this.executor = executor;
		this.appContext = appContext;
		this.deviceInfo = deviceInfo;
		this.buildCv = buildCv;
		this.buildPi = buildPi;

		// Locking on the class stops two constructors on different threads from both building the
		// cache.
		synchronized (HighlanderAdProvider.class) {
			if (schemaLoader == null) {
				List data;

				data = new ArrayList<>();

				File imdCache = appContext.resolveFile("imd-cache");
				File cacheDir = new File(imdCache, "schema_cache_new");

				File dataDirectory = new File(cacheDir, "data");
				File tempDirectory = new File(cacheDir, "temp");

				DirectoryStore directoryStore = new DirectoryStore(dataDirectory, tempDirectory);
				StoreWrapper fileByteStore = new StoreWrapper<>(directoryStore);

				FileSizeStore sizeStore = new FileSizeStore(dataDirectory, fileByteStore, 1000000L);

				StoreWrapper memoryStore = new StoreWrapper<>(sizeStore);

				ObjectCodec objectCodec = new ObjectCodec();
				ReversedConverter toBytes = new ReversedConverter<>(objectCodec);

				ConvertingStore diskMap = new ConvertingStore<>(memoryStore, toBytes);

				InMemoryPropertyStore actualSchemaStore = new InMemoryPropertyStore();

				LruCache byteMemoryMap = new LruCache<>(actualSchemaStore, 500000);
				Converter mapSerializer = new ReversedConverter<>(new SerializedConverter());
				ConvertingStore map = new ConvertingStore<>(byteMemoryMap, mapSerializer);

				mapSerializer = new ReversedConverter<>(new SerializedConverter());
				ConvertingStore disk = new ConvertingStore<>(diskMap, mapSerializer);

				// Lookup order: the in-memory serialized map, then the disk store under
				// imd-cache/schema_cache_new, then the server source.
				data.add(map);
				data.add(disk);
				// Last, the SDK's server, whose schema fills the two tiers above.
				data.add(new ConvertingStore<>(new SchemaSource(), new ReversedConverter<>(new SerializedConverter())));

				CompositeStore tier = new CompositeStore<>(data, true);

				KeyMapper prefix = new KeyMapper();

				LruCache memory = new LruCache<>();
				TieredCache store = new TieredCache<>(prefix, tier, memory);

				schemaLoader = new SynchronizedCache<>(store);

			}
		}
		
		new QueuedExecutor(executor);

	}

	
	
	
	
	/**
	 * Splits on ";" and then on "=". Pairs without "=" are skipped, only the first two "=" parts
	 * are used, and a later duplicate key replaces an earlier one. Example: "A=1;B;C=x=y;A=2"
	 * gives {A=2, C=x}, and "D=" gives D mapped to "". A null string throws NullPointerException.
	 */
	public static Map<String, String> parseParams(String params) {

		logger.info("parsing params " + params);

		Map<String, String> paramsMap = new HashMap<String, String>();

		String[] split = params.split(";");

		for (String keyValuePair : split) {
			
			if (!keyValuePair.contains("=")) {
				continue;
			}
			
			String[] keyValueSplit = keyValuePair.split("=", -1);

			String key = keyValueSplit[0];
			String value = keyValueSplit[1];

			paramsMap.put(key, value);
			logger.debug("key = " + key);
			logger.debug("value = " + value);
		}
		return paramsMap;
	}

	/**
	 * Static, so its value carries over between calls and instances; loadAd changes it only when
	 * DISABLE_YUME or ENABLE_YUME is "true".
	 */
	public static boolean yumeDisabled; 
	
	@Override
	public AdInstance loadAd(AdFormat2 format, Map<String, String> partialparams) {

		logger.debug("Attempting refresh for " + format);

		try {

			// The server parameters come from the name of the deviceInfo result.
			Map<String, String> params = parseParams(deviceInfo.getResultFuture().get().getName());

			Map<String, String> copyParams = new HashMap<String, String>();

			for (Map.Entry<String, String> param : params.entrySet()) {

				String key = param.getKey();
				String value = param.getValue();

				// Expands a range key into one SCHEMA_ key per number. Example: CV_RANGE_3_5=s
				// yields SCHEMA_3, SCHEMA_4 and SCHEMA_5, each set to s. If start is greater than
				// end, nothing is added. A missing or non-numeric bound throws out of loadAd,
				// since only AdSchemaException and AdException are caught.
				if (key.startsWith("CV_RANGE_")) {

					key = key.replace("CV_RANGE_", "");

					String[] split = key.split("_");

					int start = Integer.parseInt(split[0]);
					int end = Integer.parseInt(split[1]);

					for (int i = start; i <= end; i++) {

						String builtKey = "SCHEMA_" + i;
						copyParams.put(builtKey, value);

					}

				}

			}

			// Expanded keys never override a SCHEMA_ key that the server sent directly.
			for (Map.Entry<String, String> param : copyParams.entrySet()) {

				String key = param.getKey();
				String value = param.getValue();

				if (!params.containsKey(key)) {
					params.put(key, value);
				}

			}
			
			if ("true".equals(params.get("DISABLE_YUME"))) {
				yumeDisabled = true;
			}
			// Checked after DISABLE_YUME, so when both are "true" the flag ends up false.
			if ("true".equals(params.get("ENABLE_YUME"))) {
				yumeDisabled = false;
			}
			
			// The result of hasConsent decides which device branch the checks below take.
			boolean isTabletView = appContext.hasConsent();

			// If IGNORE_TABLET_CONDITION is present, whatever its value, the format checks are
			// skipped, but the TABLET_ONLY and PHONE_ONLY checks below still apply.
			if(!params.containsKey("IGNORE_TABLET_CONDITION") ){
				
				if(!isTabletView && !phoneAdTypes.contains(format))
				{
					return new ConditionBlockedResult(this);
				} else if (isTabletView && !tabletAdTypes.contains(format) )
				{
					return new TabletBlockedResult(this);
				}
			}
			
			if (!isTabletView && params.containsKey("TABLET_ONLY")) {
				
				return new TabletOnlyResult(this);

			}

			if (isTabletView && params.containsKey("PHONE_ONLY")) {
				
				return new PhoneOnlyResult(this);

			}
			
			// Removed from the server params before they are merged for the loader; a
			// DEVICE_IP_ADDRESS in partialparams is kept.
			params.remove("DEVICE_IP_ADDRESS");

			String schemaName;

			// A build-specific entry wins over DEFAULT_SCHEMA. Example: with buildCv "4", SCHEMA_4
			// is used if present, including one produced from CV_RANGE_3_5.
			if (params.containsKey("SCHEMA_" + buildCv)) {
				schemaName = params.get("SCHEMA_" + buildCv);
			} else {
				schemaName = params.get("DEFAULT_SCHEMA");
			}

			logger.debug("highlander provider loadAd " + schemaName);

			if (schemaName == null) {
				logger.info("schema null, can't load ad");
				return new NullSchemaResult(this);
			}

			// Example: "a!!!b!!!7" selects schema "b". With fewer than three parts, or a third
			// part that is not a number, an unchecked exception leaves loadAd.
			if (schemaName.contains("!!!")) {
				String[] split = schemaName.split("!!!");
				schemaName = split[1];
				// the third part must be numeric
				Integer.parseInt(split[2]);
			}

			Map<AdFormat2, AdSchema> schema;

			try {

				schema = schemaLoader.get(schemaName);

			} catch (AdSchemaException e) {

				logger.error("Couldn't load schema ", e);

				return new SchemaLoadFailedResult(this);

			}

			if (schema == null) {
				logger.error("Couldn't load schema, null from loader");
				return new NullSchemaMapResult(this);

			}

			// The merge order sets precedence: caller params first, then BUILD_CV and BUILD_PI,
			// then server params, so a server key overrides both.
			Map<String, String> weirdParams = new HashMap<String, String>(partialparams);

			weirdParams.put("BUILD_CV", buildCv);
			weirdParams.put("BUILD_PI", String.valueOf(buildPi));
			weirdParams.putAll(params);

			logger.debug("creating highlander");

			try {

				// The holder is given to the loader callback before the response exists and is
				// filled once the LoadedAd3 is built.
				ValueHolder2 loadedAdRef = new ValueHolder2<>();

				AdLoadManager loader = new AdLoadManager(appContext, schema, weirdParams, executor, new SchemaLoaderCallback(this, loadedAdRef));

				logger.debug("loading");

				// Checked after the loader is built but before any ad is loaded; any non-null BUNK
				// value stops the load here.
				if (weirdParams.get("BUNK") != null) {

					logger.info("#############################################BUNK#############################################");

					return new BunkResult(this);
				}

				AbstractAdProperties loadedAd = loader.loadAd(format);
				
				Map<String, String> loadedParams = loadedAd.getProperties();
				
				AsyncLoader imageLoader;
				
				try {
					imageLoader = appContext.getLoader();
					
					LoadedAd3 response = new LoadedAd3(System.currentTimeMillis(), new AdStartCallback(this, loadedAd), imageLoader, loadedParams);

					// Set before LoadAdRunnable is queued.
					loadedAdRef.setValue(response);
					
					AdViewCallbacks callbacks = new AdViewCallbacks(this, response, imageLoader, loadedParams);
					
					// The ad view is built later on the app executor; loadAd returns the response
					// right away.
					appContext.getExecutor().execute(new LoadAdRunnable(this, loadedAd, callbacks));
					
					return response;

				} catch (Throwable e) {
					
					logger.error("ERROR:", e);
					
					return new ExceptionResult(this);
				}

			} catch (AdException e) {

				// An AdException from AdLoadManager or loader.loadAd falls through to
				// RefreshFailedResult.
				logger.error("HighlanderException: ", e);
			}

		} catch (AdSchemaException e) {

			// An AdSchemaException from config loading also ends in RefreshFailedResult.
			logger.error("ERROR:", e);
		}

		return new RefreshFailedResult(this);
	}
	
	
	
	
	
}
