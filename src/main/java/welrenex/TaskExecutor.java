/*
 * Runs tasks now or after a delay in milliseconds; AdContext2.runOn takes one.
 */
package welrenex;

public interface TaskExecutor {
    void execute(Runnable runnable);
    void executeDelayed(Runnable runnable, long delayMs);
}
