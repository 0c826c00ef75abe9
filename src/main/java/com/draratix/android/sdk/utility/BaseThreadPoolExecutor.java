package com.draratix.android.sdk.utility;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool whose threads all carry the given name (the image cache checks it), as daemons so
 * that they never keep the process alive.
 */
public class BaseThreadPoolExecutor extends ThreadPoolExecutor {

    private BaseThreadPoolExecutor( final String name, int threads ) {
        super( threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread( Runnable runnable ) {
                Thread thread = new Thread( runnable, name );
                thread.setDaemon( true );
                return thread;
            }
        } );
    }

    public static ThreadPoolExecutor newFixedThreadPool( String name, int threads ) {
        return new BaseThreadPoolExecutor( name, threads );
    }
}
