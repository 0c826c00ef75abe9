package welrenex;

/**
 * A batch of queued jobs failed; the job queue hands the batch to handleBatch.
 */
public class JobException extends Exception {

	public JobException(String message) {
		super(message);
	}

	public JobException(String message, Throwable cause) {
		super(message, cause);
	}
}
