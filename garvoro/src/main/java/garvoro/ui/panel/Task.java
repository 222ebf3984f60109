/*
 * Base for background jobs run by SwingWorker that report their state as property-change events.
 * doInBackground times and runs executeInBackground, then either marks success or fires an
 * exception event. On the event thread, done then handles a successful result, records the end
 * time and fires the time, full-progress and done events, or else fires cancel or exception
 * events. Listeners tell the events apart by the TASK_ constants.
 */
package garvoro.ui.panel;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.task.ITask;
import sk.ralrevik.utils.DateTimeUtil;
import sk.ralrevik.utils.StringUtils;

public abstract class Task<T> extends SwingWorker<T, Integer> implements ITask<T> {
  /**
   * setProgress accepts 0 to 100, so this is the value set on completion.
   */
  public static final int MAX_PROGRESS = 100;
  public static final String TASK_CANCELED = "canceled";
  public static final String TASK_DONE = "done";
  public static final String TASK_PROGRESS = "progress";
  public static final String TASK_DESCRIPTION = "desc";
  public static final String TASK_ACCESS_DENIED = "accessDenied";
  public static final String TASK_TIME = "time";
  public static final String TASK_EXCEPTION = "exception";

  private long startTime = 0;
  private long endTime = 0;
  private boolean success = false;
  private String name = null;

  /**
   * performs a background task
   *
   * @return the T object that is a result of this task
   */
  @Override
  protected final T doInBackground() throws GarvoRoException, SQLException {
    T result;
    try {
      startTime = System.currentTimeMillis();
      result = executeInBackground();
      // Success is set only when executeInBackground returns normally, so done skips result
      // handling after an exception.
      success = true;
      return result;
    } catch (Exception e) {
      processException(e);
    }
    // Reached only after a caught exception; get in done then returns this null and isSuccess is
    // false, so no completion events fire.
    return null;
  }

  protected void processException(Exception e) {
    firePropertyChange(TASK_EXCEPTION, null, e);
  }

  /**
   * processes all exceptions thrown by executing a task
   */
  @Override
  protected final void done() {
    T result = null;
    try {
      result = get();
      if (isSuccess()) {
        processResult(result);
        endTime = System.currentTimeMillis();
        // endTime is set before the time event so listeners calling getTime see the full duration;
        // full progress comes before the done event.
        firePropertyChange(TASK_TIME, null, null);
        setProgress(MAX_PROGRESS);
        firePropertyChange(TASK_DONE, null, null);
      }
    } catch (CancellationException e) {
      firePropertyChange(TASK_CANCELED, null, null);
      afterTaskCancelation();
    } catch (InterruptedException e) {
      // An interrupt runs the cancel hook without firing the canceled event.
      afterTaskCancelation();
    } catch (ExecutionException e) {
      firePropertyChange(TASK_EXCEPTION, null, e);
    } catch (Exception e) {
      firePropertyChange(TASK_EXCEPTION, null, e);
    }
  }

  /**
   * @return the name
   */
  @Override
  public final String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public final void setName(String name) {
    this.name = name;
  }

  public final void setName(List<String> queries) {
    StringBuilder sb = new StringBuilder();
    for (String query : queries) {
      if (!StringUtils.isNullOrEmptyString(query)) {
        // Each kept query ends with a newline, so "a", "" and "b" give "a\nb\n".
        sb.append(query).append("\n");
      }
    }
    this.setName(sb.toString());
  }

  public String getTime() {
    StringBuilder sb = new StringBuilder();
    // Formats endTime minus startTime; endTime stays 0 until done handles a successful run.
    sb.append("[").append(DateTimeUtil.convertFromMillis(endTime - startTime)).append("]");
    return sb.toString();
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }
}
