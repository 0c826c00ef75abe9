/*
 * Downloads images by URL on one background thread and keeps them in two caches: a map of soft
 * references to decoded bitmaps, and PNG files in the app's cache directory. fetchAndNotify runs
 * on the main thread. It answers at once when either cache holds the URL, attaches the listener to
 * a queued request for the same URL, or queues a new FetchRequest and submits a FetchWorker. The
 * worker waits on the queue, takes the head request, tries the caches and then up to three
 * downloads, and removes the request before calling its listeners. The queue and memory cache are
 * shared between the main thread and the worker, so compound queue steps lock the queue and
 * listener lists lock themselves.
 */
package com.draratix.android.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draratix.android.sdk.DraraTixHelper;
import com.safedk.android.internal.partials.DraraTixFilesBridge;
import com.safedk.android.internal.partials.DraraTixThreadBridge;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import okhttp3.hyprmx.Response;

public class ImageCacheManager {
    public static final String IMAGE_CACHE_MANAGER_THREAD_NAME = "image_cache_manager_thread";
    private final MemoryCache memoryCache;
    private final Context context;
    private final RequestQueue requestQueue;
    private final ExecutorService executor;
    /**
     * Created lazily by getInstance; the main-thread assertion there is what keeps creation
     * single-threaded, as no lock is taken.
     */
    private static ImageCacheManager instance;

    private ImageCacheManager(Context context) {
        Utils.assertRunningOnMainThread();
        memoryCache = new MemoryCache();
        requestQueue = new RequestQueue();
        // A single thread, named with the constant that the worker-side assertions check for, so
        // downloads and worker runs happen one at a time.
        executor = BaseThreadPoolExecutor.newFixedThreadPool(IMAGE_CACHE_MANAGER_THREAD_NAME, 1);
        this.context = context;
    }

    public static ImageCacheManager getInstance() {
        Utils.assertRunningOnMainThread();
        if (instance == null) {
            instance = new ImageCacheManager(DraraTixHelper.getContext());
        }
        return instance;
    }

    /**
     * Async fetch of an image.  Retrieves image, puts it in the cache and notifies the listener.
     */
    public void fetchAndNotify(String url, OnImageLoadedListener listener, Object userData) {
        Utils.assertRunningOnMainThread();
        DraraTixLog.d("fetching [" + url + "]");

        // A cache file counts as cached once it exists, without being decoded here, so the
        // listener is told of success at once and synchronously on the calling thread.
        if (isCached(url)) {
            if (listener != null) {
                listener.onImageLoaded(url, userData);
            }
        } else {
            boolean attached = false;
            // Holding the queue lock while attaching keeps the worker from removing the matched
            // request between the match and the add, since the worker removes it under this same
            // lock before notifying.
            synchronized (requestQueue.queue) {
                for (FetchRequest request : requestQueue.queue) {
                    // Matching is by exact string equality, so URLs differing only in case or
                    // encoding become separate downloads.
                    if (request.url.equals(url)) {
                        DraraTixLog.d(" - already queued, adding listener");
                        ListenerHolder holder = new ListenerHolder(listener, userData);
                        Utils.assertRunningOnMainThread();
                        synchronized (request.listeners) {
                            request.listeners.add(holder);
                            attached = true;
                        }
                    }
                }
            }

            if (!attached) {
                DraraTixLog.d(" - new request");
                FetchRequest request = new FetchRequest(url, new ListenerHolder(listener, userData));
                synchronized (requestQueue.queue) {
                    // notifyAll wakes a worker blocked in wait on this same monitor.
                    requestQueue.queue.add(request);
                    requestQueue.queue.notifyAll();
                }
                // Each new request submits another FetchWorker; with one pool thread, submitted
                // workers run one at a time.
                DraraTixThreadBridge.executorExecute(executor, new FetchWorker());
            }
        }
    }

    /**
     * Makes up to three attempts, stopping at the first that leaves a non-null bitmap: attempts
     * goes 3 to 2, 1, 0 after each try, and the loop goes on only while it is above zero and
     * bitmap is null. Every failure is logged rather than thrown, so after three failed tries the
     * caller gets null.
     */
    private Bitmap fetchBitmap(FetchRequest request) {
        Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
        DraraTixLog.d("---fetchBitmap(" + request.url + ")");

        Bitmap bitmap = null;
        InputStream inputStream = null;

        int attempts = 3;
        do {
            try {
                Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                Response response = HttpRequest.createGet(request.url).execute();
                // A non-2xx status closes the response, and the thrown IOException is caught
                // below, counting as a failed attempt.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response from ImageCacheManager fetch: " + response);
                }
                inputStream = response.body().byteStream();
                try {
                    // convert image to bitmap and add to memory cache
                    String url = request.url;
                    Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                    Bitmap bm = null;
                    try {
                        // decodeStream returns null for data it cannot decode; put then stores a
                        // soft reference to null, which get reports as absent.
                        bm = BitmapFactory.decodeStream(inputStream);
                        memoryCache.put(url, bm);
                    } catch (OutOfMemoryError ofme) {
                        DraraTixLog.d("writeToExternalStorage - Out of memory");
                        System.gc();
                    }

                    if (bm != null) {
                        // write to file cache
                        String filename = Utils.toCacheFileName(url);
                        Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                        try {
                            // A FileNotFoundException here comes from buildCacheFile, when
                            // getCacheDir returns null.
                            DraraTixFilesBridge.fileExists(buildCacheFile(filename));
                        } catch (FileNotFoundException exp) {
                            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                            try {
                                DraraTixFilesBridge.fileCreateNewFile(buildCacheFile(filename));
                            } catch (IOException e) {
                                DraraTixLog.e("File creation failed for filename: " + filename, e);
                            }
                        }

                        BufferedOutputStream outputStream = new BufferedOutputStream(DraraTixFilesBridge.fileOutputStreamCtor(buildCacheFile(filename)),
                                65535);
                        try {
                            // PNG is lossless, so Bitmap.compress ignores the quality argument of
                            // 0.
                            bm.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                            // flush those bytes and close the outputStream
                            outputStream.flush();
                        } finally {
                            // Closing in finally releases the file even when compress or flush
                            // throws; that exception then reaches the catch below.
                            outputStream.close();
                        }
                    }
                    //write to file cache complete
                    inputStream.close();
                } catch (Exception e0) {
                    // Decode and file-write errors are only logged, so a bitmap already put in
                    // memory still makes this attempt a success below.
                    DraraTixLog.e("error in fetching bitmap", e0);
                }

                DraraTixLog.d("fetchBitmap - getting bitmap from cache");
                // The soft reference may already have been cleared under memory pressure, in which
                // case this attempt counts as failed too.
                bitmap = memoryCache.get(request.url);
                getBitmapFromCache(request.url);
            } catch (Exception e) {
                DraraTixLog.e("fetchDrawable - Exception: " + request.url, e);
            }
            // Closes the stream when an exception skipped the earlier close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DraraTixLog.e("error in fetching bitmap", e);
                }
            }
            attempts--;
        } while (attempts > 0 && bitmap == null);
        return bitmap;
    }

    /**
     * Looks in memory first, then decodes the cache file; a bitmap decoded from the file is not
     * put into memory here. Null means neither cache had it.
     */
    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            bitmap = decodeFileFromCache(url);
        }
        return bitmap;
    }

    private Bitmap decodeFileFromCache(String url) {
        Bitmap bitmap = null;
        try {
            // A missing cache directory or file ends in FileNotFoundException and a null result.
            bitmap = decodeStream(DraraTixFilesBridge.fileInputStreamCtor(getCacheFileName(url).getAbsolutePath()));
        } catch (FileNotFoundException ignored) {
        }
        return bitmap;
    }

    /**
     * Decode failures, OutOfMemoryError and IOException all end in a null result; the two errors
     * are logged.
     */
    private static Bitmap decodeStream(InputStream inputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (OutOfMemoryError ofme) {
            DraraTixLog.w("Out of memory while decoding bitmap stream", ofme);
            System.gc();
        } catch (IOException ex) {
            DraraTixLog.w("IOException while decoding bitmap stream", ex);
        }
        return bitmap;
    }

    private boolean isCached(String url) {
        Utils.assertRunningOnMainThread();
        File file = null;
        try {
            file = getCacheFileName(url);
        } catch (FileNotFoundException ignored) {
        }

        // A null file, from an unavailable cache directory, leaves the memory cache as the only
        // source.
        return memoryCache.contains(url) || (file != null && DraraTixFilesBridge.fileExists(file));
    }

    private File getCacheFileName(String url) throws FileNotFoundException {
        return buildCacheFile(Utils.toCacheFileName(url));
    }

    /**
     * Turns a null cache directory into FileNotFoundException, which the lookup methods treat as
     * not cached.
     */
    private File buildCacheFile(String filename) throws FileNotFoundException {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            throw new FileNotFoundException();
        }

        File file = new File(cacheDir, filename);
        return file;
    }

    /**
     * Cache hits call onImageLoaded on the caller's thread; worker results call either method on
     * the worker thread.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(String url, Object userData);

        void onLoadFailure(String url, Object userData);
    }

    /**
     * Pairs a listener with the caller's userData, which is passed back unchanged in the callback.
     */
    static final class ListenerHolder {
        private final OnImageLoadedListener listener;
        final Object userData;

        public ListenerHolder(OnImageLoadedListener listener, Object userData) {
            Utils.assertRunningOnMainThread();
            this.listener = listener;
            this.userData = userData;
        }

        public OnImageLoadedListener getListener() {
            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
            return listener;
        }
    }

    /**
     * SoftReference lets the garbage collector reclaim bitmaps under memory pressure; a cleared
     * entry stays in the map but get reports it as missing. The methods lock this instance.
     */
    final class MemoryCache {
        final ConcurrentHashMap<String, SoftReference<Bitmap>> entries;

        private MemoryCache() {
            entries = new ConcurrentHashMap<>();
        }

        final synchronized void put(String url, Bitmap bitmap) {
            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
            try {
                // ConcurrentHashMap rejects null keys, so a null url throws NullPointerException,
                // which is logged.
                entries.put(url, new SoftReference<>(bitmap));
            } catch (NullPointerException ignore) {
                DraraTixLog.e(ignore);
            }
        }

        final boolean contains(String url) {
            boolean result = false;
            try {
                // True only while the entry exists and its referent has not been cleared.
                result = (null != get(url));
            } catch (NullPointerException ignore) {
            }

            return result;
        }

        final synchronized Bitmap get(String url) {
            Bitmap bitmap = null;
            try {
                if (!entries.containsKey(url)) {
                    bitmap = null;
                } else {
                    // containsKey throws for a null url on ConcurrentHashMap; the catch turns that
                    // into a null result.
                    bitmap = entries.get(url).get();
                }
            } catch (NullPointerException ignore) {
            }
            return bitmap;
        }

        /**
         * contains calls the synchronized get while this lock is held; Java monitors are
         * reentrant, so this cannot deadlock. A live bitmap is kept, and an entry whose reference
         * was cleared is replaced.
         */
        final synchronized void putIfAbsent(String url, Bitmap bitmap) {
            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
            try {
                if (!contains(url)) {
                    put(url, bitmap);
                }
            } catch (Exception e) {
                DraraTixLog.e(e);
            }
        }
    }

    final class RequestQueue {
        /**
         * The queue object also serves as the monitor for wait and notifyAll and for compound
         * check-then-act steps.
         */
        final ConcurrentLinkedQueue<FetchRequest> queue;

        RequestQueue() {

            queue = new ConcurrentLinkedQueue<>();
        }
    }

    final class FetchRequest {
        public final String url;
        public final boolean active;
        /**
         * A plain ArrayList, guarded by locking the list itself, because the main thread adds
         * holders while the worker reads and clears them.
         */
        final List<ListenerHolder> listeners;

        public FetchRequest(String url, ListenerHolder holder) {
            active = true;
            listeners = new ArrayList<>();
            Utils.assertRunningOnMainThread();
            this.url = url;
            listeners.add(holder);
        }

        public boolean hasListeners() {
            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
            synchronized (listeners) {
                return !listeners.isEmpty();
            }
        }
    }

    final class FetchWorker implements Runnable {
        @Override
        public void run() {
            FetchRequest request = null;
            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);

            try {
                while (true) {
                    // if the queue is empty, wait for something to arrive before looking
                    // at current or next FetchRequest
                    synchronized (requestQueue.queue) {
                        // After a wake-up the emptiness check below runs again, so a spurious
                        // wake-up just goes round the loop.
                        if (requestQueue.queue.isEmpty()) {
                            requestQueue.queue.wait();
                        }
                    }

                    // look at next request
                    if (!requestQueue.queue.isEmpty()) {
                        Bitmap bitmap = null;
                        synchronized (requestQueue.queue) {
                            try {
                                // peek, not poll: the request stays queued during the download, so
                                // fetchAndNotify can still attach listeners to it. It is removed
                                // just before they are notified.
                                request = requestQueue.queue.peek();
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        // A file from an earlier download is decoded instead of fetched again.
                        bitmap = getBitmapFromCache(request.url);
                        if (bitmap == null) {
                            bitmap = fetchBitmap(request);
                        }
                        if (bitmap != null) {
                            // Stores a bitmap decoded from a file; one fetchBitmap already stored
                            // is kept as it is.
                            memoryCache.putIfAbsent(request.url, bitmap);
                        }
                        synchronized (requestQueue.queue) {
                            // Once removed, a later fetchAndNotify for this URL finds it cached
                            // after success, or queues a fresh request after failure.
                            requestQueue.queue.remove(request);
                        }

                        // Listeners are called on the worker thread: onLoadFailure when every try
                        // failed.
                        if (request.hasListeners()) {
                            //notify all listeners
                            Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                            synchronized (request.listeners) {
                                for (ListenerHolder listener : request.listeners) {
                                    DraraTixLog.d("Listener [" + listener + "]");
                                    if (listener.getListener() != null) {
                                        OnImageLoadedListener imageLoadedListener = listener.getListener();
                                        Utils.assertRunningOnThreadName(IMAGE_CACHE_MANAGER_THREAD_NAME);
                                        if (bitmap != null) {
                                            imageLoadedListener.onImageLoaded(request.url, listener.userData);
                                        } else {
                                            imageLoadedListener.onLoadFailure(request.url, listener.userData);
                                        }
                                    }
                                }
                                // Clearing drops the holders, so listeners and userData are not
                                // kept reachable through the request.
                                request.listeners.clear();
                            }
                        }
                    }

                    // Thread.interrupted also clears the flag; an interrupt during wait instead
                    // throws and ends the run through the catch below.
                    if (Thread.interrupted()) {
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
                // the thread was interrupted while waiting
            }
        }
    }
}
