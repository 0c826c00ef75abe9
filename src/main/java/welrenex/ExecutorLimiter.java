package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Lets at most max queued jobs run at once, in the order they were queued. processQueue moves
 * waiting jobs to the ready queue while there is room; takeJob hands the next ready job to the
 * thread that submits it; finishJob frees its room and tells its callback on the callback
 * executor.
 */
final class ExecutorLimiter {

	private final Executor callbackExecutor;
	private final int max;
	private final Queue<LimitedJob> waiting = new LinkedList<LimitedJob>();
	private final BlockingQueue<LimitedJob> ready = new LinkedBlockingQueue<LimitedJob>();
	private int admitted;

	ExecutorLimiter(Executor callbackExecutor, int max, IdGenerator ids) {
		this.callbackExecutor = callbackExecutor;
		this.max = max;
	}

	synchronized Marker enqueue(Runnable runnable, Callback callback) {
		LimitedJob job = new LimitedJob(runnable, callback);
		waiting.add(job);
		return job;
	}

	synchronized void processQueue() {
		while (admitted < max && !waiting.isEmpty()) {
			admitted++;
			ready.add(waiting.poll());
		}
	}

	LimitedJob takeJob() throws InterruptedException {
		return ready.take();
	}

	/**
	 * The limiter cancels no job, so it keeps no future: a job's end reaches it through finishJob.
	 */
	void trackFuture(Future<Void> future, LimitedJob job) {
	}

	boolean startJob(LimitedJob job) {
		return true;
	}

	void finishJob(final LimitedJob job) {
		synchronized (this) {
			admitted--;
		}
		processQueue();
		WelreNexThreadBridge.executorExecute(callbackExecutor, new Runnable() {
			@Override
			public void run() {
				job.callback.apply(job);
			}
		});
	}
}
