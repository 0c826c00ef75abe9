package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ids count up from 1 and are shared by all callers; entries stay in memory only until their
 * removal task runs.
 */
public class DelayedEntryRegistry {

	/**
	 * Both fields are set by the static block's initRegistry().
	 */
	private static Map<Integer, RegistryEntry> entries = null;
	
	private static volatile int nextId;

	private static ExecutorService executor = null;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/p;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/p;-><clinit>()V");
			initRegistry();
			instance.stopMeasure("Liqzone/p;-><clinit>()V");
		} else {
			initRegistry();
		}
	}

	static void initRegistry() {
		entries = new HashMap<Integer, RegistryEntry>();
		// One thread a pending removal, so each entry's ten seconds run from its own registration.
		executor = Executors.newCachedThreadPool();
	}
	
	/**
	 * Stores the entry under a new id; the entry is dropped again ten seconds later.
	 */
	public static synchronized int register(final RegistryEntry entry) {
		final int id = ++nextId;

		// The removal task needs this class's lock, so it cannot remove the id before put() below
		// has stored it. If the task is interrupted, the entry is never removed.
		WelreNexThreadBridge.executorExecute(executor, new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
					remove(id);
				} catch (InterruptedException e) {
					// let die
				}
			}
		});
		entries.put(id, entry);
		return nextId;
	}
	
	public static synchronized RegistryEntry remove(final int id) {
		RegistryEntry removed = entries.remove(id);
		if(removed == null) {
			return null;
		} else {
			return removed;
		}
	}
	
}
