/*
 * Batches actions that arrive within 150 ms of the first one and hands them to a single
 * ActionRunner. The first enqueue call starts a Timer. When it fires, flushTask marks the queue
 * flushed under the queue's lock, cancels the timer and calls run on the timer thread. run adds a
 * home intent when needed and starts the runner, and after that enqueue drops any further actions.
 */
package io.presage.actions.queue;

import android.content.Context;

import io.presage.actions.ActionRunner;
import io.presage.actions.Action;
import io.presage.core.SdkCore;
import io.presage.params.ParameterList;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class DelayedActionQueue extends Thread {

    private Context context;

    private SdkCore core;

    private ArrayList<Action> pendingActions;

    private boolean flushed;

    private Timer timer;

    private ActionRunner actionRunner;

    // Runs the queued actions once the batching delay has passed.
    private TimerTask flushTask = new TimerTask() {

        @Override
        public void run() {
            // Locking on the queue pairs with the synchronized enqueue, so once flushed is set no
            // action can be added while run walks the list.
            synchronized (DelayedActionQueue.this) {
                DelayedActionQueue.this.flushed = true;
                DelayedActionQueue.this.timer.cancel();
            }
            DelayedActionQueue.this.run();
        }
    };

    public DelayedActionQueue(Context context, SdkCore core) {
        this.context = context;
        this.core = core;

        this.pendingActions = new ArrayList<Action>();
        this.flushed = false;

        this.timer = null;

        this.actionRunner = new ActionRunner();
    }

    public synchronized void enqueue(Action geneAction) {
        if (!this.flushed) {
            if (null == this.timer) {
                this.timer = new Timer();
                // Only the first action of a batch schedules the flush; later ones share the same
                // 150 ms window.
                this.timer.schedule(this.flushTask, 150L);
            }
            this.pendingActions.add(geneAction);
        }
    }

    @Override
    public void run() {
        // A close without a home gets a home intent action queued ahead of the batch; e.g. pending
        // [close] runs as [home, close], while [home, close] runs unchanged.
        if (!containsName("home")
                && containsName("close")) {
            this.actionRunner.add(io.presage.actions.ActionFactory.getInstance().create(this.context, this.core,
                    "home", "intent",
                    new ParameterList(new JSONArray())));
        }

        for (Action geneAction : this.pendingActions) {
            this.actionRunner.add(geneAction);
        }

        this.actionRunner.start();
    }

    private boolean containsName(String name) {
        for (Action action : this.pendingActions) {
            if (name.equals(action.getName())) {
                return true;
            }
        }
        return false;
    }
}
