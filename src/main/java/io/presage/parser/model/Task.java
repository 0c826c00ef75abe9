/*
 * Base for parsed tasks, holding an id and a type string; equality and hashing use only the id.
 */
package io.presage.parser.model;

public class Task
{
	protected String taskId;
	protected String type;
	
	public Task(String taskId, String type)
	{
		this.taskId = taskId;
		this.type = type;
	}
	
	public String getTaskId() {
		return taskId;
	}
	
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof means a DnsTask never equals a plain Task with the same
        // id.
        if (o == null || getClass() != o.getClass()) return false;

        Task task = (Task) o;

        // Type is ignored, so two tasks of the same class and id are equal whatever their type;
        // this side's taskId must be non-null.
        return taskId.equals(task.taskId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return taskId != null ? taskId.hashCode() : 0;
    }
	
	@Override
	public String toString()
	{
		return "Task{" +
				"id='" + taskId + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
