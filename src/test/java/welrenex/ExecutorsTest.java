package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.Logger;
import org.slf4j.event.EventRecodingLogger;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

    static Logger recorder(Queue<SubstituteLoggingEvent> events) {
        return new EventRecodingLogger(new SubstituteLogger("test", events, false), events);
    }

    /** Runs "one", a failing task and "two" on the executor, and waits for "done". */
    private static List<String> runWork(Executor executor) throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> ran.add("one"));
        executor.execute(() -> {
            throw new IllegalStateException("task failed");
        });
        executor.execute(() -> ran.add("two"));
        executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran;
    }

    @Test
    public void executorsRunWorkInOrderAndLogATaskFailure() throws Exception {
        Queue<SubstituteLoggingEvent> events = new ConcurrentLinkedQueue<>();
        Logger[] loggers = {ExecutorProxyFactory.log, LoggingExecutorService.logger, SingleThreadExecutorWrapper.log};
        ExecutorProxyFactory.log = recorder(events);
        LoggingExecutorService.logger = recorder(events);
        SingleThreadExecutorWrapper.log = recorder(events);
        ExecutorService pool = Executors.newFixedThreadPool(4);

        assertEquals(Arrays.asList("one", "two"), runWork(ExecutorProxyFactory.create(pool, pool, 1)));
        assertEquals(1, events.size());
        assertEquals("task failed", events.poll().getThrowable().getMessage());

        LoggingExecutorService logging = new LoggingExecutorService(Executors.newSingleThreadExecutor());
        assertEquals(Arrays.asList("one", "two"), runWork(logging));
        assertEquals("task failed", events.poll().getThrowable().getMessage());

        assertEquals(Arrays.asList("one", "two"), runWork(new SingleThreadExecutorWrapper(Executors.newSingleThreadExecutor())));
        assertEquals("task failed", events.poll().getThrowable().getMessage());

        // QueuedExecutor hands one task at a time to a pool of four, so they still run in order.
        LoggingExecutorService four = new LoggingExecutorService(Executors.newFixedThreadPool(4));
        assertEquals(Arrays.asList("one", "two"), runWork(new QueuedExecutor(four)));
        assertEquals("task failed", events.poll().getThrowable().getMessage());
        assertTrue(events.isEmpty());
        pool.shutdown();
        logging.shutdown();
        four.shutdown();
        ExecutorProxyFactory.log = loggers[0];
        LoggingExecutorService.logger = loggers[1];
        SingleThreadExecutorWrapper.log = loggers[2];
    }
}
