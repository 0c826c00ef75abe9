package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Holds an ad's work until the ad is shown: post() keeps tasks until run() releases them to the
 * executor, in order; after that, tasks posted go to the executor at once.
 */
public class MainThreadRunner implements Runnable {

	private final Executor executor;
	private final Queue<Runnable> held = new LinkedList<Runnable>();
	private boolean released;

	public MainThreadRunner(Executor executor) {
		this.executor = executor;
	}

	public synchronized void post(Runnable task) {
		if (released) {
			WelreNexThreadBridge.executorExecute(executor, task);
		} else {
			held.add(task);
		}
	}

	@Override
	public synchronized void run() {
		released = true;
		while (!held.isEmpty()) {
			WelreNexThreadBridge.executorExecute(executor, held.poll());
		}
	}

	/** Whether run() has released the work. */
	public synchronized boolean isReleased() {
		return released;
	}
}
