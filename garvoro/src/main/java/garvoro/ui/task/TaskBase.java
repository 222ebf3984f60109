package garvoro.ui.task;

import garvoro.ui.panel.ITaskResult;
import garvoro.ui.panel.Task;

/**
 * Task whose background work returns an {@link ITaskResult}: its value together
 * with the SQL commands it ran. Runs and shows like any {@link Task}.
 */
public abstract class TaskBase<T> extends Task<ITaskResult<T>> {

	/* duration of the work in seconds, set by the task itself */
	private long duration = 0;

	/**
	 * Seconds, and 0 until the task sets it.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
