/*
 * Backs a dynamic proxy around an ExecutorService. Executor.execute(Runnable) and a two-argument
 * Runnable/Callback method declared by CallbackExecutorService that returns Marker are routed into
 * the limiter's queue, each followed by running the stored task; every other call goes straight to
 * the wrapped executor by reflection.
 */
package welrenex;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

final class LimitingInvocationHandler implements InvocationHandler {

	private ExecutorLimiter limiter;
	private Runnable task;
	private ExecutorService executor;

	LimitingInvocationHandler(final ExecutorLimiter aLimiter,
			final Runnable aTask, final ExecutorService aExecutor) {
		limiter = aLimiter;
		task = aTask;
		executor = aExecutor;
	}

	@Override
	public final Object invoke(final Object proxy, final Method method,
			final Object[] args) throws IllegalAccessException,
			InvocationTargetException {
		final Class<?>[] paramTypes = method.getParameterTypes();

		if (method.getDeclaringClass().equals(Executor.class)
				&& paramTypes.length == 1
				&& paramTypes[0].equals(Runnable.class)) {
			// Plain execute gets a callback that returns null, and the proxy call itself returns
			// null.
			limiter.enqueue((Runnable) args[0], new NullCallback(this));
			task.run();

			return null;
		} else if (method.getDeclaringClass().equals(
				CallbackExecutorService.class)
				&& paramTypes.length == 2
				&& paramTypes[0].equals(Runnable.class)
				&& paramTypes[1].equals(Callback.class)
				&& method.getReturnType().equals(Marker.class)) {

			final Object marker = limiter.enqueue((Runnable) args[0],
					(Callback) args[1]);
			task.run();

			return marker;
		} else {
			// An exception thrown by the target reaches the caller as thrown,
			// without the InvocationTargetException wrapper.
			try {
				return method.invoke(executor, args);
			} catch (final InvocationTargetException e) {
				throw LimitingInvocationHandler.<RuntimeException> rethrow(e
						.getCause());
			}
		}
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, leaves the caller without being
	 * declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(final Throwable t) throws T {
		throw (T) t;
	}
}
