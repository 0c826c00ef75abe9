/*
 * Builds and drives one ad client. The constructor restores the persisted config from the property
 * store and combines a primary and a fallback connection cache into one loader. It then creates
 * two batching queues, one for config requests and one for logged events, which share that loader
 * and config. The log methods turn ad events into jobs on the event queue unless the config
 * disables event logging, and requestUpdate queues a config request. Start and shutdown run as
 * tasks on taskExecutor; doShutdown stops ads, drains each queue in turn, then clears running and
 * resumes again if resumePending is set.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

/**
 * Client that keeps the persisted config state and the config-request and event queues, and starts
 * or stops ads through the dispatcher taken from AdContext2.
 */
public class AdClient2 implements AdClient {

	/**
	 * Backing store both for the config read in createState and for the log-event sequence
	 * counter; getStorage hands out this same instance.
	 */
	private final PropertyStore<String, Serializable> storage;
    static org.slf4j.Logger log;
    /** The assets' base URL until the config gives one; a setting, like the service's host. */
    public static String assetsBase = "http://ads.example/a/";

	
	
	final AdContext2 adConfig;
	private final String name;
	final Executor jobExecutor;
	final ExecutorService executor;


	private final Cache2<Endpoint, HttpURLConnection> primaryConnector;
	private final Cache2<Endpoint, HttpURLConnection> secondaryConnector;
	/**
	 * Read by doShutdown after both queues are drained: when set, resume is scheduled as the last
	 * step of the shutdown.
	 */
	boolean resumePending;
	/**
	 * Set by markRunning and cleared at the end of doShutdown, after the callback has been
	 * applied.
	 */
	boolean running;

	private final Executor taskExecutor;
	private final AdLoader2 transport;
	final PostitialConfig state;

	/**
	 * Config-request queue. Its jobs are empty ValueHolder markers added by requestUpdate, which
	 * logRequested also calls when it queues no event job.
	 */
	final BatchingJobQueue<ValueHolder> requestRunner;
	final BatchingJobQueue<LogJob> eventRunner;
	final ValueStore<LoadCallback> adHolder;

	/**
	 * Each log method calls get once, so every queued event job carries its own sequence number.
	 */
	private final ValueSupplier<Integer> sequenceCounter;
	
	
	/**
	 * Each missing property falls back to a default and is logged. Flags default to false, config
	 * version and device id to "0", interval and ads per day to 0, assets to assetsBase and
	 * homescreens to an empty string. Flags go through Boolean.parseBoolean, so any text other
	 * than "true" in any letter case reads as false.
	 */
	private static PostitialConfig createState(PropertyStore<String, Serializable> propertyStorage, Executor executor){
		
		try {
			String initProp = (String) propertyStorage.get("postitial-initialized");
			String configVersionProp = (String) propertyStorage.get("postitial-config-version");
			String deviceIdProp = (String) propertyStorage.get("postitial-device-id");
			String enabledProp = (String) propertyStorage.get("postitial-ads-enabled");
			String intervalProp = (String) propertyStorage.get("postitial-interval");
			String adsPerDayProp = (String) propertyStorage.get("postitial-ads-day");
			String eventsDisabledProp = (String) propertyStorage.get("postitial-logevent-disabled");
			String assetsProp = (String) propertyStorage.get("postitial-assets");
			String homescreensProp = (String) propertyStorage.get("postitial-homescreens");
			String kitkatRmEnableProp = (String) propertyStorage.get("postitial-rich-media-enable");
			
			boolean init = false;
			if(initProp != null){
				init = Boolean.parseBoolean(initProp);
			}else{
				log.info("Did not find init Prop defaulting");			
			}
			
			boolean kitkatRmEnabled = false;
			if(kitkatRmEnableProp != null){
				kitkatRmEnabled = Boolean.parseBoolean((String)kitkatRmEnableProp);
			}else{
				log.info("Did not find kitkatRMEnable Prop defaulting");			
			}
			
			boolean eventsDisabled = false;
			if(eventsDisabledProp != null){
				eventsDisabled = Boolean.parseBoolean(eventsDisabledProp);
			}else{
				log.info("Did not find eventsDisabled Prop defaulting");			
			}
			
			
			String configVersion = "0";
			if(configVersionProp != null){
				configVersion = configVersionProp;
			}else{
				log.info("Did not find configVersion Prop defaulting");
			}
			
			String deviceId = "0";
			if(deviceIdProp != null){
				deviceId = deviceIdProp;
			}else{
				log.info("Did not find deviceID Prop defaulting");
			}
			
			boolean e = false;
			if(enabledProp != null){
				e = Boolean.parseBoolean(enabledProp);
			}else{
				log.info("Did not find enabled Prop defaulting");
			}
			
			int i = 0;
			if(intervalProp != null){
				// Here and for ads per day below, a stored value that is not a decimal integer
				// throws NumberFormatException. That exception is not caught here and propagates
				// out of the constructor.
				i = Integer.parseInt(intervalProp);
			}else{
				log.info("Did not find interval Prop defaulting");
			}
			
			int apd = 0;
			if(adsPerDayProp != null){
				apd = Integer.parseInt(adsPerDayProp);
			}else{
				log.info("Did not find adsPerDay Prop defaulting");
			}

			if(assetsProp == null){
				assetsProp = assetsBase;
			}

			if(homescreensProp == null){
				homescreensProp = "";
			}
			
			return new PostitialConfig(init, configVersion, deviceId, propertyStorage, e, i, apd, eventsDisabled, assetsProp, executor, homescreensProp, kitkatRmEnabled);
		} catch (AdSchemaException e1) {
			log.error("<AdClient><8>, ERROR initializing states:", e1);
			throw new RuntimeException("<AdClient><8>, ERROR");
		}
		
	}

    /**
     * Fields are set in dependency order: executors first, then both connection caches, the
     * sequence counter and the loader, then the restored config. The two queues come last because
     * they take the loader and the config as arguments.
     */
    public AdClient2(final AdContext2 adConfig, PropertyStore<String, Serializable> storage, final String name, final ExecutorService executor, String url, CachePaths cp) throws AdSchemaException {
    	this.storage = storage;
    	this.name = name;
        this.adConfig = adConfig;

		this.jobExecutor = new QueuedExecutor(executor);
		this.executor = executor;
		this.taskExecutor = ExecutorProxyFactory.create(this.executor, this.executor, 1);

		// A url of exactly "undefined" gives both caches an empty string; any other value is
		// passed through unchanged. A null url throws NullPointerException here.
		if(url.equals("undefined")) {
			this.primaryConnector = new SoapTransport("");
			this.secondaryConnector = new FallbackSoapTransport("");
		}
		else{
			this.primaryConnector = new SoapTransport(url);
			this.secondaryConnector = new FallbackSoapTransport(url);
		}

		this.sequenceCounter = new LogEventSequencer(this, storage);

		final ConfigResultHandler requestedResultHandler = new ConfigResultHandler(this);

		ValueSupplier<String> sdkVersionSupplier = new ConstantStringSupplier(this, adConfig.getSdkVersion());

		this.transport = new DefaultAdLoader(this.primaryConnector, this.secondaryConnector, requestedResultHandler, sdkVersionSupplier);

		state = createState(storage, executor);

		this.requestRunner = new UpdateConfigRunnerFactory(adConfig, executor, this.name, this.transport, state, new TermsSetHandler(this), cp).getRunner();
		this.eventRunner = new ImpressionJobFactory(adConfig, executor, this.name, transport, state, cp).getJobQueue();
		ValueStore<LoadCallback> taskPool = new SynchronizedValueStore<LoadCallback>(
				new NetworkProvider(this, executor)
		);
		this.adHolder = taskPool;

		// Submitted only after every field has been assigned. An already initialized config skips
		// the request.
		if(!state.isInitialized()){
			WelreNexThreadBridge.executorExecute(executor, new ConfigRequestTask(this));
		}
    }

    @Override
    public final PostitialConfig getConfig() {
    	return this.state;
    }

	@Override
	public final PropertyStore<String, Serializable> getStorage(){
		return this.storage;
	}
	
	@Override
	public final void logRequested(AdEvent event) {
		log.debug("log requested " + name);
		
		try {
			if(event == null){
				log.debug("adding requested 2");
				requestUpdate();
			}else{
				if(!this.state.isLogEventDisabled()){
					log.debug("adding requested");
					eventRunner.enqueue(new RequestedJob(System.currentTimeMillis(), sequenceCounter.get(), ImpressionRequestBuilder.mapEventType(event)));
					eventRunner.startWorkers(true);
				}else{
					log.debug("adding requested 3");
					requestUpdate();
				}
			}
		} catch (AdSchemaException e) {
			throw new RuntimeException("<AdClient><10>, This should never happen");
		}
    }

    @Override
    public final void shutdown(final Callback<Void, Boolean> callback) {
        // Returns at once; the shutdown check runs on taskExecutor, the same executor that runs
        // resume's StartTask.
        WelreNexThreadBridge.executorExecute(this.taskExecutor, new ShutdownCheckTask(this, callback));
    }

    @Override
    public final void logSuitable(List<Integer> adTypes, AdEvent event) {
		try {
			if(!this.state.isLogEventDisabled()){
		    	eventRunner.enqueue(new SuitableJob(ImpressionRequestBuilder.mapEventType(event), System.currentTimeMillis(), sequenceCounter.get(), adTypes));
			}
		} catch (AdSchemaException e) {
			throw new RuntimeException("<AdClient><11-a>, This should never happen");
		}
    }

	@Override
	public final void logImpression(AdConfig2 adConfig, int sequence, AdEvent event, String creativeVersion, int priority) {
		try {

			if (!this.state.isLogEventDisabled()) {
				log.debug("adding impression job");
				this.eventRunner.enqueue(new ImpressionJob(
						adConfig,
						ImpressionRequestBuilder.mapEventType(event),
						System.currentTimeMillis(),
						sequenceCounter.get(),
						sequence,
						priority,
						creativeVersion,
						String.valueOf(adConfig.getSourceTypeId())));
			}
		} catch (AdSchemaException e) {
			throw new RuntimeException("<AdClient><11>, This should never happen");
		}
	}

    @Override
    public final void requestUpdate() {
        // Adds the marker without starting the request workers.
        this.requestRunner.enqueue(new ValueHolder());
    }
    
    @Override
    public final void resume() {
    	log.debug("doing resume");
        WelreNexThreadBridge.executorExecute(this.taskExecutor, new StartTask(this));
    }

    /**
     * The network came or went: queued config requests and events get a worker, which sends them
     * when the network is there.
     */
    final void onNetworkChanged() {
        log.debug("network changed");
        requestRunner.startWorkers(true);
        eventRunner.startWorkers(true);
    }

    /**
     * Ads are stopped first. Then each queue is started so its pending jobs go out, polled every
     * 50 ms until it is no longer busy, and only then marked not running, config requests before
     * events. An interrupt during the wait is logged and polling continues. The finally block
     * applies the callback with true even if a step threw, then clears running and resumes if
     * resumePending is set.
     */
    static void doShutdown(AdClient2 client, Callback callback) {
        try {
            log.info("do shutting down");
            client.adConfig.runOn(new AdClientStopTask(client.adConfig, client.adHolder), client.adConfig.getExecutor());
            client.requestRunner.startWorkers(true);
            while (client.requestRunner.isBusy()) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    log.error("ERROR:", e);
                }
            }
            client.requestRunner.setRunning(false);
            log.info("update config runner stopped");
            client.eventRunner.startWorkers(true);
            while (client.eventRunner.isBusy()) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    log.error("ERROR:", e);
                }
            }
            client.eventRunner.setRunning(false);
            log.info("log event runner stopped");
        } finally {
            if (callback != null) {
                callback.apply(true);
            }
            client.running = false;
            if (client.resumePending) {
                client.resume();
            }
        }
    }

    // always marks the client as running; the flag argument is not used
    static boolean markRunning(AdClient2 client, boolean value) {
        client.running = true;
        return true;
    }

    /**
     * Hands a AdClientStartTask over the shared ad holder to the dispatcher's target.
     */
    static void startAds(AdClient2 client) {
        client.adConfig.runOn(new AdClientStartTask(client.adConfig, client.adHolder), client.adConfig.getExecutor());
        // The assets URL comes from the restored config, which holds assetsBase when none was
        // stored.
        WelreNexThreadBridge.executorExecute(client.executor, new PostitialAssetsTask(client.adConfig, client.state.getAssets()));
    }

    static {
        // log is assigned in both cases; the start time is measured only when the enabled check passes.
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hb;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hb;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hb;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    static void initLogger() {
        // createState logs through this field, so it must be set before any instance is built; the
        // static block does that at class load.
        log = LoggerFactory.getLogger(AdClient2.class);
    }
}
