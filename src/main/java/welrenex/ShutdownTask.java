/*
 * Calls shutdownNow on the owner's executor field, which is read when the task runs.
 */
package welrenex;

final class ShutdownTask implements Runnable {
    private AdLoader4 owner;

    ShutdownTask(AdLoader4 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.executor.shutdownNow();
    }
}
