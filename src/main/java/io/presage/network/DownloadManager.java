/*
 * Downloads files on a shared pool of two threads and reports progress through listeners. download
 * queues one task per DownloadRequest. The task fetches the URL through the HttpClient given to
 * setClient, creates the target directory under a static lock when needed, and writes the body to
 * directory/fileName. downloadAll starts a separate thread running BatchDownloadTask. That task
 * fires one download per request, waits on a CountDownLatch until each item has ended, then judges
 * the whole batch by the files on disk. setClient must be called first, otherwise both entry
 * points report failure at once.
 */
package io.presage.network;

import com.safedk.android.internal.partials.OguryFilesBridge;
import com.safedk.android.internal.partials.OguryThreadBridge;

import for_.ChinGentsai;
import for_.LeonaHeidern;

import if_.JhunHoon;
import if_.ShingoYabuki;

import io.presage.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadManager {
    public static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Static and shared by every worker, so calls to ensureDirectory from both pool threads run
     * their mkdirs one at a time.
     */
    private static Lock lock = new ReentrantLock();
    private static final DownloadManager instance;

    public static DownloadManager getInstance() {
        return instance;
    }

    static {
        // The single instance is created when the class loads. The constructor is private, so
        // getInstance is the only way in.
        instance = new DownloadManager();
    }

    private HttpClient client;
    /**
     * Names workers "DownloadManager #1", "DownloadManager #2" and so on. The counter keeps rising
     * as timed-out threads are replaced by new ones.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "DownloadManager #" + counter.getAndIncrement());
        }
    };
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Two core and two maximum threads with an unbounded queue, so at most two downloads run at a
     * time and further tasks wait in taskQueue.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 6, TimeUnit.SECONDS, taskQueue, threadFactory);

    private DownloadManager() {
        // Lets even the core threads exit after 6 idle seconds, so the pool holds no threads while
        // nothing is queued.
        executor.allowCoreThreadTimeOut(true);
    }

    public void setClient(HttpClient client) {
        this.client = client;
    }

    /**
     * When the client or item is missing, onItemFailed runs at once on the caller's thread,
     * possibly with a null item. Otherwise a pool thread calls onItemStart and then either
     * onItemFailed or onItemFinished after the response is closed.
     */
    public void download(final DownloadRequest item, final DownloadListener listener) {
        if (executor == null || client == null || item == null) {
            Logger.error(TAG, "maybe you forget to call init method or sth bad happened(executor is null)");
            if (listener != null) {
                listener.onItemFailed(item);
            }
            return;
        }

        OguryThreadBridge.executorExecute(executor, new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                if (listener != null) {
                    listener.onItemStart(item);
                }

                // A fresh, empty builder, so downloads carry no User or User-Agent headers.
                ShingoYabuki headers = new ShingoYabuki.KyoKusanagi().a();
                JhunHoon response = null;
                File file = null;
                try {
                    response = client.execute(item.getUrl(), headers, 0, "");

                    // Only when response.c() is true is anything written. Otherwise result stays
                    // false and the item is reported failed with no file created.
                    if (response.c()) {
                        File dir = new File(item.getDirectory());
                        if (!OguryFilesBridge.fileExists(dir)) {
                            // ensureDirectory checks again under the lock. If mkdirs fails it
                            // throws FileNotFoundException, which the catch below handles while
                            // file is still null, so nothing is deleted.
                            ensureDirectory(dir);
                        }

                        file = new File(item.getDirectory(), item.getFileName());
                        // The sink is closed in the finally so the file handle is released even
                        // when the write throws. That exception then reaches the catch, which
                        // removes the partial file.
                        ChinGentsai sink = LeonaHeidern.a(LeonaHeidern.b(file));
                        try {
                            sink.a(response.f().d());
                        } finally {
                            sink.close();
                        }

                        // Reached only when both the write and the close finished without an
                        // exception.
                        result = true;
                    }
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "download failed", e);
                    // A file cut off midway is deleted, so that the batch does not count it as whole.
                    if (file != null) {
                        OguryFilesBridge.fileDelete(file);
                    }
                } finally {
                    // Closed on every path where execute returned, and before any listener
                    // callback runs.
                    if (response != null) {
                        response.close();
                    }
                }

                if (listener != null) {
                    if (result) {
                        listener.onItemFinished(item);
                    } else {
                        listener.onItemFailed(item);
                    }
                }
            }
        });
    }

    /**
     * A null array throws IllegalArgumentException. Null entries are accepted and later make the
     * batch fail.
     */
    public void downloadAll(final DownloadRequest[] items, final BatchListener listener) {
        if (items == null) {
            throw new IllegalArgumentException();
        }
        if (executor == null || client == null) {
            Logger.error(TAG, "maybe you forget to call init method or sth bad happened(executor is null)");
            if (listener != null) {
                listener.onBatchFailed();
            }
            return;
        }
        // The batch blocks on a latch until pool tasks finish, so it gets its own thread. Run on
        // the two-thread pool, two waiting batches could hold both workers while their items sat
        // queued behind them.
        Thread thread = new Thread(new BatchDownloadTask(items, listener));
        OguryThreadBridge.threadStart(thread);
    }

    private void ensureDirectory(File dir) throws FileNotFoundException {
        if (!OguryFilesBridge.fileExists(dir)) {
            lock.lock();
            try {
                if (!OguryFilesBridge.fileExists(dir)) {
                    Logger.debug("Creating directory {}", dir.getAbsolutePath());
                    if (!OguryFilesBridge.fileMkdirs(dir)) {
                        throw new FileNotFoundException("Can't create " + "directory " + dir.getAbsolutePath());
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    private class BatchDownloadTask implements Runnable {
        private DownloadRequest[] requests;
        private BatchListener callback;

        public BatchDownloadTask(DownloadRequest[] requests,
                           BatchListener callback) {
            this.requests = requests;
            this.callback = callback;
        }

        @Override
        public void run() {
            // One count per request, released only by onItemFailed or onItemFinished. With 3
            // requests, two finishing and one failing bring it from 3 to 0. An empty array gives
            // 0, so await returns at once and onBatchFinished follows.
            final CountDownLatch latch = new CountDownLatch(requests.length);
            if (callback != null) {
                callback.onBatchStart();
            }
            for (DownloadRequest request : requests) {
                // A null request makes download call onItemFailed synchronously on this thread, so
                // its count is still released.
                download(request, new DownloadListener() {
                    @Override
                    public void onItemStart(DownloadRequest item) {
                        String url = (item == null) ? "null" : item.getUrl();
                        Logger.debug(TAG, "onStart: " + url);
                    }

                    @Override
                    public void onItemFailed(DownloadRequest item) {
                        String url = (item == null) ? "null" : item.getUrl();
                        Logger.debug(TAG, "onFailed: " + url);
                        latch.countDown();
                    }

                    @Override
                    public void onItemFinished(DownloadRequest item) {
                        String url = (item == null) ? "null" : item.getUrl();
                        Logger.debug(TAG, "onFinished: " + url);
                        latch.countDown();
                    }
                });
            }

            try {
                // An interrupt ends the wait early. The file check below still runs against
                // whatever is on disk at that point.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // the batch only succeeds if every file exists and is not empty
            for (DownloadRequest request : requests) {
                File file = request == null ? null : new File(request.getDirectory(), request.getFileName());
                // An item whose body was empty is reported finished by its listener, yet its
                // zero-length file still fails the batch. The first bad file ends the check, so
                // the remaining files are not examined.
                if (file == null || !OguryFilesBridge.fileExists(file) || OguryFilesBridge.fileLength(file) <= 0) {
                    if (callback != null) {
                        callback.onBatchFailed();
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onBatchFinished();
            }
        }
    }

    public static class DownloadRequest {
        private String url;
        private String directory;
        private String fileName;

        /**
         * Rejecting null or empty values here means the getters never return null or empty, so new
         * File(directory, fileName) always gets both parts.
         */
        public DownloadRequest(String url, String directory, String fileName) {
            if (url == null || url.isEmpty() || directory == null || directory.isEmpty()
                    || fileName == null || fileName.isEmpty()) {
                throw new IllegalArgumentException();
            }

            this.url = url;
            this.directory = directory;
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public String getDirectory() {
            return directory;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Callbacks arrive on a pool thread, except the immediate onItemFailed from download's
     * precondition check, which runs on the caller's thread.
     */
    public interface DownloadListener {
        void onItemStart(DownloadRequest item);

        void onItemFailed(DownloadRequest item);

        void onItemFinished(DownloadRequest item);
    }

    /**
     * onBatchStart and the final callback run on the batch thread. When downloadAll fails its
     * precondition check, onBatchFailed runs on the caller's thread and onBatchStart never fires.
     */
    public interface BatchListener {
        void onBatchStart();

        void onBatchFailed();

        void onBatchFinished();
    }
}
