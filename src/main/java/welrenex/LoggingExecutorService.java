/*
 * Wraps an ExecutorService so that execute runs each command inside a LoggingRunnable, which logs
 * and swallows whatever the command throws instead of letting it reach the worker thread. Every
 * other method forwards to the delegate unchanged, so tasks given to submit, invokeAll or
 * invokeAny get no such wrapping. shutdown also writes a debug line before forwarding.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.LoggerFactory;

public class LoggingExecutorService implements ExecutorService {

	/**
	 * Set by the static initialiser before any instance exists; LoggingRunnable reads it when a
	 * command throws.
	 */
	static org.slf4j.Logger logger;
	
	// The logger is created whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/mp;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/mp;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/mp;-><clinit>()V");
		} else {
			initLogger();
		}
	}
	
	/**
	 * Receives every call; apart from it the class keeps no state.
	 */
	private final ExecutorService delegate;
	
	public LoggingExecutorService(ExecutorService delegate){
		this.delegate = delegate;
	}

	/**
	 * The static block calls this, whether or not the SDK is enabled at class load.
	 */
	static void initLogger() {
		logger = LoggerFactory.getLogger(LoggingExecutorService.class);
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit tu)
			throws InterruptedException {
		return delegate.awaitTermination(timeout, tu);
	}

	@Override
	public void execute(Runnable runnable) {
		WelreNexThreadBridge.executorExecute(delegate, new LoggingRunnable(this, runnable));
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
			throws InterruptedException {
		return delegate.invokeAll(tasks);
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
			long timeout, TimeUnit unit) throws InterruptedException {
		return delegate.invokeAll(tasks, timeout, unit);
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
			throws InterruptedException, ExecutionException {
		return delegate.invokeAny(tasks);
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout,
			TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return delegate.invokeAny(tasks, timeout, unit);
	}

	@Override
	public boolean isShutdown() {
		return delegate.isShutdown();
	}

	@Override
	public boolean isTerminated() {
		return delegate.isTerminated();
	}

	@Override
	public void shutdown() {
		logger.debug("never crashing shutdown called");
		delegate.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		return delegate.shutdownNow();
	}

	/**
	 * Unlike execute, the task is not wrapped, so by the ExecutorService contract its exception is
	 * held in the returned Future rather than logged.
	 */
	@Override
	public Future<?> submit(Runnable task) {
		return delegate.submit(task);
	}

	@Override
	public <T> Future<T> submit(Runnable task, T result) {
		return delegate.submit(task, result);
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return delegate.submit(task);
	}

}
