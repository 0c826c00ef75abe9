/*
 * Declares one method that turns a log job into an EventBatch.
 */
package welrenex;

public interface JobFactory<JobType extends LogJob> {
    EventBatch createJob(JobType job);
}
