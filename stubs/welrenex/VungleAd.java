// Stand-in for the Vungle SDK as welrenex's Vungle module calls it (VungleAd wraps the SDK's init, load
// and play calls; an ad network's SDK that no registry serves). It contacts no server: create() loads
// one ad, answered by feed, which a test sets: TRUE is an ad for the placement, FALSE a failed load;
// with nothing fed the load fails (no fill). It draws nothing: the presenter's show plays the ad through
// to its end in the given activity, and records it in shown. Answers arrive on the main looper.
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class VungleAd {
    public static final Queue<Boolean> feed = new ConcurrentLinkedQueue<>();
    /** The placement and activity of each ad played, "placement@activity class". */
    public static final List<String> shown = new CopyOnWriteArrayList<>();

    private final String placementId;
    private volatile boolean ready;
    private volatile boolean failed;

    public VungleAd(Context context, String appId, String placementId, boolean autoCache, Map<String, String> params) {
        this.placementId = placementId;
    }

    public void create() {
        final Boolean fill = feed.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = Boolean.TRUE.equals(fill);
                failed = !ready;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFailed() {
        return failed;
    }

    /** The stand-in plays in the activity that the presenter's show gets. */
    public void setActivity(Activity activity) {
    }

    public void clearActivity() {
    }

    public void destroy() {
        ready = false;
        failed = false;
    }

    public Presenter getPresenter() {
        return new Presenter();
    }

    /** Plays the loaded ad. */
    public class Presenter {
        public void show(Activity in) {
            if (ready) {
                ready = false;
                shown.add(placementId + "@" + in.getClass().getName());
            }
        }

        public void destroy() {
            VungleAd.this.destroy();
        }
    }
}
