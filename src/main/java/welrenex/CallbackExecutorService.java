/*
 * Declares no members beyond those of ExecutorService.
 */
package welrenex;

import java.util.concurrent.ExecutorService;

public interface CallbackExecutorService extends ExecutorService {
	
}
