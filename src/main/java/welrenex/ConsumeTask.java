package welrenex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A worker of a BatchingJobQueue: hands the queue's jobs to processBatch, batchSize at a time,
 * while the queue runs. Jobs leave the queue only once their batch has gone through; a batch
 * that fails goes to handleBatch and stays queued for a later worker. A startup worker also
 * takes a batch that is not full. The worker ends with onIdle.
 */
final class ConsumeTask implements Runnable {

	private final BatchingJobQueue owner;
	private final boolean startup;

	ConsumeTask(BatchingJobQueue owner, boolean startup) {
		this.owner = owner;
		this.startup = startup;
	}

	@Override
	public void run() {
		while (owner.running) {
			List batch = new ArrayList();
			synchronized (owner.queue) {
				if (owner.queue.isEmpty() || (owner.batching && !startup && owner.queue.size() < owner.batchSize)) {
					break;
				}
				Iterator jobs = owner.queue.iterator();
				while (jobs.hasNext() && batch.size() < owner.batchSize) {
					batch.add(jobs.next());
				}
			}
			try {
				owner.processBatch(batch);
			} catch (JobException e) {
				BatchingJobQueue.logger.error("<" + owner.name + "> batch failed", e);
				owner.handleBatch(batch);
				break;
			}
			synchronized (owner.queue) {
				for (int i = 0; i < batch.size(); i++) {
					owner.queue.poll();
				}
			}
		}
		owner.onIdle();
	}
}
