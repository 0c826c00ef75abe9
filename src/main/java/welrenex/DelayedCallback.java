/*
 * Sleeps delayMillis on the thread that runs it, then calls cancel(true) on the owning AdLoader4.
 * An interrupt during the sleep logs a warning and skips the cancel.
 */
package welrenex;

final class DelayedCallback implements Runnable {
    private AdLoader4 owner;
    private long delayMillis;

    DelayedCallback(AdLoader4 owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(delayMillis);
            owner.cancel(true);
        } catch (InterruptedException e) {
            AdLoader4.logger.warn("interrupted 1", e);
        }
    }
}
