/*
 * Runs submitted tasks one at a time, in submission order, on a shared pool of two threads.
 * execute wraps each command so that when it ends, even by throwing, scheduleNext hands the next
 * queued task to the pool. active is non-null while a task is out on the pool. That is how execute
 * knows whether to start the chain. The pool is built in the static initializer only when the SDK
 * is enabled.
 */
package io.presage.goto_;

import android.annotation.TargetApi;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(9)
public class Vice implements Executor
{
    private static Vice instance = null;

    /**
     * Bounded pool queue of 128.
     */
    private static BlockingQueue<Runnable> workQueue = null;
    private static ThreadFactory threadFactory = null;
    private static ThreadPoolExecutor threadPoolExecutor = null;

    final ArrayDeque<Runnable> tasks = new ArrayDeque();
    Runnable active;

    static
    {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/goto/Vice;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage"))
        {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("io.presage", "Lio/presage/goto/Vice;-><clinit>()V");
            initStaticFields();
            stats.stopMeasure("Lio/presage/goto/Vice;-><clinit>()V");
        }
    }

    static void initStaticFields()
    {
        workQueue = new LinkedBlockingQueue(128);

        // Names the threads "PresageExecutor #1", "#2" and so on, counting from 1.
        threadFactory = new ThreadFactory()
        {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r)
            {
                return new Thread(r, "PresageExecutor #" + this.threadCount.getAndIncrement());
            }
        };

        // Two core and two maximum threads, each ending after 6 idle seconds once getInstance
        // allows core threads to time out.
        threadPoolExecutor = new ThreadPoolExecutor(2, 2, 6L, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    private Vice()
    {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized Vice getInstance()
    {
        if (instance == null)
        {
            instance = new Vice();
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return instance;
    }

    @Override
    public synchronized void execute(final Runnable command)
    {
        this.tasks.offer(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    command.run();
                }
                finally
                {
                    // In finally so that a throwing command still starts the next task rather than
                    // stalling the chain.
                    Vice.this.scheduleNext();
                }
            }
        });
        // A busy chain needs no call here, because the running task's finally picks up the new
        // one.
        if (this.active == null) {
            scheduleNext();
        }
    }

    /**
     * Synchronized on the same instance as execute, so tasks and active change together; an empty
     * deque sets active to null, letting the next execute restart the chain.
     */
    protected synchronized void scheduleNext()
    {
        this.active = ((Runnable)this.tasks.poll());
        if (this.active != null) {
            OguryThreadBridge.executorExecute(Vice.threadPoolExecutor, this.active);
        }
    }
}
