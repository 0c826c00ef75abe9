/*
 * Holds jobs in a caller-supplied queue and hands their consumption to a BoundedExecutor built
 * over the given executor, with threadCount as its concurrency limit and capacity as its pending
 * limit. The queue object is the lock for every read and write here; scheduleExecution takes it
 * itself, and enqueue already holds it. enqueue adds a job and may submit one ConsumeTask, while
 * startWorkers tries up to threadCount submissions at once.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public abstract class BatchingJobQueue<Job> {
	final Queue<Job> queue;
	private final BoundedExecutor executor;
	private final int threadCount;
	private final int capacity;
	final int batchSize;
	String name;
	/**
	 * Read under the queue lock by scheduleExecution; clearing it stops new ConsumeTasks being
	 * submitted but leaves those already handed to the executor alone.
	 */
	volatile boolean running = true;
	final boolean batching;

	
	static org.slf4j.Logger logger;
	
	// The logger is created whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/mr;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/mr;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/mr;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	
	
	public BatchingJobQueue(Queue<Job> queue, int threadCount, int capacity,
			int batchSize, Executor executor, boolean batching) {
		// Passes all arguments through and uses the name "default".
		this(queue, threadCount, capacity, batchSize, executor, batching, "default");
	}
	
	public BatchingJobQueue(Queue<Job> queue, int threadCount, int capacity,
			int batchSize, Executor executor, boolean batching, String name) {
		this.name = name;
		this.executor = new BoundedExecutor(executor, threadCount, capacity);
		this.threadCount = threadCount;
		this.capacity = capacity;
		this.batchSize = batchSize;
		this.queue = queue;
		this.batching = batching;
		
		// Uses the non-startup rule, so with batching on, a queue passed in holding fewer than
		// batchSize jobs gets no task yet.
		startWorkers(false);
	}

	private void scheduleExecution(boolean isStartup) {
		synchronized (queue) {
			// Example with batching and batchSize 10: the first nine enqueues submit nothing and
			// the tenth submits one task; a startup call skips the size check but still needs at
			// least one job.
			if ((!batching || isStartup || queue.size() >= batchSize)
					&& (queue.size() > 0) && running) {
				executor.execute(new ConsumeTask(this, isStartup));
			}
		}
	}

	static void initLogger() {
		logger = LoggerFactory.getLogger(BatchingJobQueue.class);
	}

	protected abstract void processNext();
	
	protected abstract void processBatch(List<Job> batch) throws JobException ;
	
	public void enqueue(Job job) {
		synchronized (queue) {
			// A negative capacity means no job is ever added; a full queue drops the job silently,
			// yet a task may still be scheduled for the jobs already waiting.
			if (capacity >= 0 && queue.size() < capacity) {
				queue.add(job);
			}
			
			
			scheduleExecution(false);
		}
	}

	public final void startWorkers(boolean isStartup) {
		for (int i = 0; i < threadCount; i++) {
			this.scheduleExecution(isStartup);
		}
	}

	protected abstract void onIdle();

	protected abstract void handleBatch(List<Job> totalResults);

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final boolean hasPendingJobs() {
		synchronized (queue) {
			return queue.size() > 0;
		}
	}

	public final boolean isBusy() {
		synchronized (queue) {
			// Takes the queue lock and then the executor's lock, the same order enqueue follows
			// when it reaches execute.
			return executor.hasWork();
		}
	}

}
