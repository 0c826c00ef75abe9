/*
 * Builds the file locations for cached configuration and logged events under one root directory,
 * and turns a slash-separated cache path into a File. The constructor joins each fixed file name
 * to the root with "/". resolveFile resolves only the first path segment through the context, then
 * appends each remaining segment as a child File. The logger it uses is created once in the static
 * initialiser.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.File;

import org.slf4j.LoggerFactory;

public class CachePaths {
	
	
	private static org.slf4j.Logger log;
	
	public final String rootDir;
	public final String configJobCachePath;
	public final String configListCachePath;
	public final String logEventJobCachePath;
	public final String logEventListCachePath;

	// SafeDK instrumentation: the logger is initialised whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/s;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/s;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/s;-><clinit>()V");
		} else {
			initLogger();
		}
	}

		/**
		 * Every path is rootDir followed by "/" and a fixed name, so a root of "cache" gives
		 * "cache/positial-config-job-cache-json" for configJobCachePath; the root is not checked
		 * or normalised.
		 */
		public CachePaths(final String rootDir) {

			this.rootDir = rootDir;
			String terminationPropertiesCachePath = rootDir+ "/" +"termination-properties";
			
			String positialLogImpressionListCachePath = rootDir+ "/" +"positial-log-impression-list-cache";
			String positialLogImpressionJobCachePath = rootDir+ "/" +"positial-log-impression-job-cache";
			
			String positialLogSuitableListCachePath = rootDir+ "/" +"positial-log-suitable-list-cache";
			String positialLogSuitableJobCachePath = rootDir+ "/" +"positial-log-suitable-job-cache";
			
			String positialLogRequestedListCachePath = rootDir+ "/" +"positial-log-requested-list-cache";
			String positialLogRequestedJobCachePath = rootDir+ "/" +"positial-log-requested-job-cache";
			
			String positialLogRetrievedListCachePath = rootDir+ "/" +"positial-log-retrieved-list-cache";
			String positialLogRetrievedJobCachePath = rootDir+ "/" +"positial-log-retrieved-job-cache";
			
			String postialLogTimeoutListCachePath = rootDir+ "/" +"positial-log-timeout-list-cache";
			String postialLogTimeoutJobCachePath = rootDir+ "/" +"positial-log-timeout-job-cache";

			configJobCachePath = rootDir+ "/" +"positial-config-job-cache-json";
			configListCachePath = rootDir+ "/" +"positial-config-list-cache-json";
			
			logEventJobCachePath = rootDir+ "/" +"positial-log-event-job-cache-json";
			logEventListCachePath = rootDir+ "/" +"positial-log-event-list-cache-json";
			
		}
		
		/**
		 * Example: "base/x/y.json" splits into three parts; "base" goes through
		 * context2.resolveFile, then File(root, "x"), then File(that, "y.json"), which is returned
		 * inside the loop once the last index is reached.
		 */
		public static File resolveFile(final String systemCachePath, final AdContext2 context2) {
			File rootCache = null;
			log.info("getting dir for " + systemCachePath);
			// split drops trailing empty strings, so "base/x/" resolves the same as "base/x".
			String[] parts = systemCachePath.split("/");
			log.info("root " + parts[0]);
			rootCache = context2.resolveFile(parts[0]);
			for (int i = 1; i != parts.length; ++i) {
				if (i == parts.length - 1) {
					rootCache = new File(rootCache, parts[i]);
					log.info("returning file " + rootCache.getAbsolutePath());
					return rootCache;
				} else {
					rootCache = new File(rootCache, parts[i]);
				}
			}
			// Reached only when the path has a single segment, so the loop never runs and the
			// context-resolved root is returned as is.
			log.debug("returning file " + rootCache.getAbsolutePath());
			
			return rootCache;

		}

	static void initLogger() {
		log = LoggerFactory.getLogger(CachePaths.class);
	}
}
