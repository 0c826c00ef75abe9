package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Holds posted work until run() releases it to the executor; after that, work posted goes to the
 * executor at once. pause() holds work again until the next run(); cancel() drops what is held
 * and everything posted later.
 */
public class MainThreadRunner implements Runnable {

	private final Executor executor;
	private final Queue<Runnable> held = new LinkedList<Runnable>();
	private boolean released;
	private boolean paused;
	private boolean cancelled;

	public MainThreadRunner(Executor executor) {
		this.executor = executor;
	}

	public synchronized void post(Runnable task) {
		if (cancelled) {
			return;
		}
		if (released && !paused) {
			WelreNexThreadBridge.executorExecute(executor, task);
		} else {
			held.add(task);
		}
	}

	@Override
	public synchronized void run() {
		released = true;
		paused = false;
		while (!cancelled && !held.isEmpty()) {
			WelreNexThreadBridge.executorExecute(executor, held.poll());
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	public synchronized void cancel() {
		cancelled = true;
		held.clear();
	}
}
