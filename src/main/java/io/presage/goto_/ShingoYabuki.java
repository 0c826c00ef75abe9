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

/**
 * Background thread that turns queued process entries into display labels. It keeps one cache
 * entry per process name.
 */
public class ShingoYabuki extends Thread
{
    private static ShingoYabuki instance = null;

    private PackageManager packageManager = null;
    private Resources resources = null;
    private ActivityManager activityManager = null;
    private Drawable defaultIcon = null;

    private class BenimaruNikaido
    {
        public int uid;
        public String userName;
        public String processName;

        public BenimaruNikaido(int paramInt, String paramString1, String paramString2)
        {
            this.uid = paramInt;
            this.userName = paramString1;
            this.processName = paramString2;
        }
    }

    private class KyoKusanagi
    {
        public String label;
        public Drawable icon;

        private KyoKusanagi()
        {
        }
    }

    private boolean running = true;

    private final ConcurrentHashMap<String, KyoKusanagi> labelCache = new ConcurrentHashMap<String, KyoKusanagi>();
    private final Semaphore lock = new Semaphore(1, true);
    private final LinkedList<BenimaruNikaido> queue = new LinkedList<BenimaruNikaido>();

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
     * Returns the shared instance. The first call creates it, reads the services it needs from the
     * Context and starts the thread. Later calls ignore the Context.
     */
    public static ShingoYabuki getInstance(Context paramContext)
    {
        if (instance != null) {
            return instance;
        }
        instance = new ShingoYabuki();
        instance.packageManager = paramContext.getPackageManager();
        instance.resources = paramContext.getResources();
        instance.activityManager = ((ActivityManager)paramContext.getSystemService("activity"));

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm  = (WindowManager)paramContext.getSystemService("window");
        wm.getDefaultDisplay().getMetrics(metrics);

        OguryThreadBridge.threadStart(instance);
        return instance;
    }

    /**
     * Queues a process for lookup and stores a placeholder right away. The placeholder is keyed
     * and labelled by the process name, so isResolved is already true before the worker runs. An
     * interrupt while waiting for the lock drops the entry, and nothing is cached.
     */
    public void enqueue(int paramInt, String paramString1, String paramString2)
    {
        try
        {
            this.lock.acquire();
        }
        catch (InterruptedException localInterruptedException)
        {
            return;
        }

        // The queue is a plain LinkedList, so adds and removes go through the one-permit
        // semaphore.
        this.queue.add(new BenimaruNikaido(paramInt, paramString1, paramString2));

        this.lock.release();

        KyoKusanagi localKyoKusanagi = new KyoKusanagi();
        localKyoKusanagi.label = paramString2;
        localKyoKusanagi.icon = this.defaultIcon;
        this.labelCache.put(paramString2, localKyoKusanagi);
    }

    @Override
    public void run()
    {
        // Loops forever. It sleeps 500 ms only when nothing was resolved, so a backlog drains
        // without pauses. An interrupt only cuts the current sleep short.
        while (true)
        {
            if (!resolveNext())
            {
                try
                {
                    sleep(500L);
                }
                catch (InterruptedException localInterruptedException) {}
            }
        }
    }

    /**
     * Resolves one queued entry. Returns false when the queue is empty, on interrupt, or when a
     * lookup fails badly. In those later cases the entry is already dequeued and is not put back.
     */
    public boolean resolveNext()
    {
        if (this.queue.isEmpty()) {
            return false;
        }

        try
        {
            this.lock.acquire();
        }
        catch (InterruptedException localInterruptedException)
        {
            return false;
        }

        BenimaruNikaido localBenimaruNikaido = (BenimaruNikaido)this.queue.remove();

        this.lock.release();
        String str1 = localBenimaruNikaido.processName;

        // A secondary process is named "package:suffix", so "com.example.app:remote" is looked up
        // as "com.example.app".
        if (str1.contains(":")) {
            str1 = str1.substring(0, str1.indexOf(":"));
        }
        // system processes without a package-like name belong to the framework
        if (localBenimaruNikaido.userName.contains("system") && localBenimaruNikaido.processName.contains("system")
                && !localBenimaruNikaido.processName.contains(".") && !localBenimaruNikaido.processName.contains("osmcore")) {
            str1 = "android";
        }

        PackageInfo packageInfo;
        try
        {
            // A DeadObjectException means the package service is gone and the entry is given up.
            // Any other failure falls through to the uid lookup.
            packageInfo = this.packageManager.getPackageInfo(str1, 0);
        }
        catch (Exception localException1)
        {
            if ((localException1 instanceof DeadObjectException)) {
                return false;
            }
            packageInfo = null;
        }

        // The uid lookup runs only for positive uids. Names that are not found are skipped, and
        // any other exception aborts the entry.
        if (packageInfo == null && localBenimaruNikaido.uid > 0)
        {
            String[] packagesForUid;
            try
            {
                packagesForUid = this.packageManager.getPackagesForUid(localBenimaruNikaido.uid);
            }
            catch (Exception localException2)
            {
                if ((localException2 instanceof DeadObjectException)) {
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
                            packageInfo = this.packageManager.getPackageInfo(packagesForUid[i], 0);
                            // stop at the first package that resolves
                            i = packagesForUid.length;
                        }
                        catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
                        catch (Exception localException3)
                        {
                            return false;
                        }
                    }
                }
            }
        }

        KyoKusanagi localKyoKusanagi = new KyoKusanagi();
        // A resolved package gets its application label, and its icon stays null here.
        if (packageInfo != null)
        {
            try
            {
                localKyoKusanagi.label = packageInfo.applicationInfo.loadLabel(this.packageManager).toString();
            }
            catch (Exception localException4)
            {
                return false;
            }
        }
        else
        {
            // An unresolved entry keeps the stripped name as its label and gets the default icon.
            localKyoKusanagi.label = str1;
            localKyoKusanagi.icon = this.defaultIcon;
        }
        // Stored under the full process name, including any ":suffix". This replaces the
        // placeholder written by enqueue.
        this.labelCache.put(localBenimaruNikaido.processName, localKyoKusanagi);
        return true;
    }

    public boolean isResolved(String paramString)
    {
        return this.labelCache.get(paramString) != null;
    }
}
