/*
 * UpdateConfigRunner that, after the base idle handling, checks whether jobs are still pending and
 * the AdContext2 is in debug mode. When both hold, it passes an UpdateConfigRestarter to executor3
 * so that the worker pool is started again later.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

final class ScheduledUpdateConfigRunner extends UpdateConfigRunner {
	
    final UpdateConfigRunnerFactory factory;
    private AdContext2 adConfig;
    private Executor executor3;
    
	/**
	 * executor2 is kept as executor3 for restarts, and the factory is kept so that the restarter
	 * can reach the factory's runner.
	 */
	ScheduledUpdateConfigRunner(UpdateConfigRunnerFactory factory, Executor executor,
			Queue<ValueHolder> mainJobCache, String appId,
			AdLoader2 loader, PostitialConfig config,
			Callback<Void, Set<AdConfig2>> callback, AdContext2 client, Executor executor2) {
		super(executor, mainJobCache, appId, loader, config, callback);
		this.factory = factory;
		this.adConfig = client;
		this.executor3 = executor2;
	}

    @Override
    protected final void onIdle() {
        super.onIdle();
        if(hasPendingJobs())
        {
	        if(adConfig.isDebug()) {
	        	WelreNexThreadBridge.executorExecute(executor3, new UpdateConfigRestarter(this));
	        }
        }
    }
}
