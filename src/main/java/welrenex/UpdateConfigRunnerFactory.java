/*
 * Builds disk-backed storage for update-config jobs and wires it into a
 * ScheduledUpdateConfigRunner. Job entries live in a long-keyed disk cache. A second disk cache,
 * serialized by LongListSerializer, holds the queue list under postitial-UpdateConfigRunnerQueue,
 * with LinkedListSupplier as its supplier and a synchronized wrapper around it. PersistentQueue
 * joins the list and the job cache into the queue that the runner uses.
 */
package welrenex;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class UpdateConfigRunnerFactory {

	static org.slf4j.Logger logger = LoggerFactory.getLogger(UpdateConfigRunnerFactory.class);
	/**
	 * UpdateConfigRestarter reads this field to restart the runner's workers.
	 */
	final UpdateConfigRunner runner;
	
	public UpdateConfigRunnerFactory(AdContext2 adClient, Executor executor,
			String appId, AdLoader2 loader, PostitialConfig config,
			Callback<Void, Set<AdConfig2>> callback, CachePaths paths) {

		// Each cache file path is resolved from CachePaths against the AdContext2.
		File jobCache = CachePaths.resolveFile(paths.configJobCachePath, adClient);
		PairConverter jobCoder = new PairConverter<>(new ReversedConverter<>(new PlaceholderConverter()), 
				new ReversedConverter<>(new SerializedConverter()));
		PropertyStore mainJobCache = RenderEngineFactory.createLongKeyDiskCache(jobCache, new ReversedConverter(new ObjectCodec()), new LongStringConverter(), jobCoder);  
		
		File diskCache = CachePaths.resolveFile(paths.configListCachePath, adClient);
		LongListSerializer dataCoder = new LongListSerializer();
		PropertyStore mainListCache = RenderEngineFactory.createDiskCache(diskCache, new ReversedConverter(new ObjectCodec()), dataCoder);
		
		LinkedListSupplier queueSupplier = new LinkedListSupplier(this);
		SynchronizedValueStore scheduledQueue = new SynchronizedValueStore<>(new CachingValueStore<>("postitial-UpdateConfigRunnerQueue", mainListCache, queueSupplier));
		PersistentQueue queue = new PersistentQueue<>(scheduledQueue, mainJobCache);
		
		// The same executor serves as both the runner's job executor and its restart executor.
		runner = new ScheduledUpdateConfigRunner(this, executor, queue, appId, loader, config, callback, adClient, executor);
		
	}
	
	public final UpdateConfigRunner getRunner() {
		return runner;
	}

}
