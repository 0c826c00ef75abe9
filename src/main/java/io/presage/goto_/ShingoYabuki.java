/*
 * Runs one background thread that turns queued process records into readable app labels and caches
 * them by process name. enqueue adds a record to a list guarded by a one-permit semaphore and
 * caches a placeholder whose label is the process name. run calls resolveNext over and over,
 * sleeping 500 ms whenever it resolves nothing. resolveNext takes one record, derives a package
 * name, looks it up through PackageManager, falling back to the packages of the record's uid, and
 * overwrites the placeholder. isResolved only checks the cache, so it is true as soon as enqueue
 * returns.
 */
package io.presage.goto_;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.DeadObjectException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class ShingoYabuki extends Thread
{
    /**
     * Shared instance; getInstance creates and starts it on the first call.
     */
    private static ShingoYabuki instance = null;

    private PackageManager packageManager = null;
    private Resources resources = null;
    private ActivityManager activityManager = null;
    private Drawable defaultIcon = null;

    /**
     * One pending lookup, holding the uid, user name and full process name as passed to enqueue.
     */
    private class BenimaruNikaido
    {
        public int uid;
        public String userName;
        public String processName;

        public BenimaruNikaido(int uid, String userName, String processName)
        {
            this.uid = uid;
            this.userName = userName;
            this.processName = processName;
        }
    }

    /**
     * Cached lookup result; a label from PackageManager leaves icon null, while placeholders and
     * unresolved entries take defaultIcon.
     */
    private class KyoKusanagi
    {
        public String label;
        public Drawable icon;

        private KyoKusanagi()
        {
        }
    }

    private boolean running = true;

    /**
     * Keyed by the full process name, including any ":" suffix, so a resolved result replaces the
     * placeholder written by enqueue.
     */
    private final ConcurrentHashMap<String, KyoKusanagi> labelCache = new ConcurrentHashMap<String, KyoKusanagi>();
    /**
     * Fair single-permit semaphore used as a mutex, because LinkedList is not thread-safe and
     * enqueue and resolveNext touch the queue from different threads.
     */
    private final Semaphore lock = new Semaphore(1, true);
    private final LinkedList<BenimaruNikaido> queue = new LinkedList<BenimaruNikaido>();

    /**
     * initStaticFields runs, timed, only when the SDK is enabled.
     */
    static
    {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/goto/ShingoYabuki;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage"))
        {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("io.presage", "Lio/presage/goto/ShingoYabuki;-><clinit>()V");
            initStaticFields();
            stats.stopMeasure("Lio/presage/goto/ShingoYabuki;-><clinit>()V");
        }
    }

    static void initStaticFields()
    {
        instance = null;
    }

    /**
     * Only the first call's context is used to capture PackageManager, Resources and
     * ActivityManager; later calls return the same instance and ignore their argument.
     */
    public static ShingoYabuki getInstance(Context context)
    {
        if (instance != null) {
            return instance;
        }
        instance = new ShingoYabuki();
        instance.packageManager = context.getPackageManager();
        instance.resources = context.getResources();
        instance.activityManager = ((ActivityManager)context.getSystemService("activity"));

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm  = (WindowManager)context.getSystemService("window");
        wm.getDefaultDisplay().getMetrics(metrics);

        // Starts run, which loops for the life of the process.
        OguryThreadBridge.threadStart(instance);
        return instance;
    }

    public void enqueue(int uid, String userName, String processName)
    {
        try
        {
            // If interrupted while waiting, the request is dropped and no placeholder is cached.
            this.lock.acquire();
        }
        catch (InterruptedException e)
        {
            return;
        }

        this.queue.add(new BenimaruNikaido(uid, userName, processName));

        this.lock.release();

        // Written after the lock is released so callers at once see the raw process name as the
        // label until resolveNext replaces it.
        KyoKusanagi placeholder = new KyoKusanagi();
        placeholder.label = processName;
        placeholder.icon = this.defaultIcon;
        this.labelCache.put(processName, placeholder);
    }

    @Override
    public void run()
    {
        // Sleeps only after a pass that resolved nothing, so a backlog is drained without pauses.
        while (true)
        {
            if (!resolveNext())
            {
                try
                {
                    sleep(500L);
                }
                catch (InterruptedException e) {}
            }
        }
    }

    public boolean resolveNext()
    {
        // The emptiness check happens before locking, so idle polls never take the semaphore.
        if (this.queue.isEmpty()) {
            return false;
        }

        try
        {
            this.lock.acquire();
        }
        catch (InterruptedException e)
        {
            return false;
        }

        BenimaruNikaido entry = this.queue.remove();

        this.lock.release();
        String packageName = entry.processName;

        // Drops the sub-process suffix, e.g. "com.example.app:remote" becomes "com.example.app".
        if (packageName.contains(":")) {
            packageName = packageName.substring(0, packageName.indexOf(":"));
        }
        // system processes without a package-like name belong to the framework
        if (entry.userName.contains("system") && entry.processName.contains("system")
                && !entry.processName.contains(".") && !entry.processName.contains("osmcore")) {
            packageName = "android";
        }

        PackageInfo packageInfo;
        try
        {
            // An unknown name throws; any exception other than DeadObjectException counts as not
            // found. DeadObjectException returns false, and the entry, already removed, is lost.
            packageInfo = this.packageManager.getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
            if ((e instanceof DeadObjectException)) {
                return false;
            }
            packageInfo = null;
        }

        // The uid fallback is tried only when the name lookup failed and the uid is positive.
        if (packageInfo == null && entry.uid > 0)
        {
            String[] packagesForUid;
            try
            {
                packagesForUid = this.packageManager.getPackagesForUid(entry.uid);
            }
            catch (Exception e)
            {
                if ((e instanceof DeadObjectException)) {
                    return false;
                }
                packagesForUid = null;
            }
            if (packagesForUid != null)
            {
                for (int i = 0; i < packagesForUid.length; i++)
                {
                    if (packagesForUid[i] != null)
                    {
                        try
                        {
                            // The first package that resolves ends the loop; NameNotFoundException
                            // moves on to the next one, and any other exception abandons the
                            // entry.
                            packageInfo = this.packageManager.getPackageInfo(packagesForUid[i], 0);
                            // stop at the first package that resolves
                            i = packagesForUid.length;
                        }
                        catch (PackageManager.NameNotFoundException e) {}
                        catch (Exception e)
                        {
                            return false;
                        }
                    }
                }
            }
        }

        KyoKusanagi result = new KyoKusanagi();
        if (packageInfo != null)
        {
            try
            {
                result.label = packageInfo.applicationInfo.loadLabel(this.packageManager).toString();
            }
            catch (Exception e)
            {
                // If loading the label fails, the placeholder from enqueue stays in the cache.
                return false;
            }
        }
        else
        {
            // Uses the derived name, e.g. "android" or the name without its suffix, not the raw
            // process name.
            result.label = packageName;
            result.icon = this.defaultIcon;
        }
        this.labelCache.put(entry.processName, result);
        return true;
    }

    public boolean isResolved(String processName)
    {
        return this.labelCache.get(processName) != null;
    }
}
