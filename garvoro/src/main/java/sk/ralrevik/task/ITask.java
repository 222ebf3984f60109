package sk.ralrevik.task;

import java.sql.SQLException;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Work done in the background, with its result handled afterwards.
 *
 * @param <T> type of the result
 */
public interface ITask<T> {

  /**
   * @return name of the task shown to the user
   */
  String getName();

  /**
   * Does the work; runs outside the event dispatch thread.
   *
   * @return result of the work
   */
  T executeInBackground() throws GarvoRoException, SQLException;

  /**
   * Handles the result of a successful task; runs in the event dispatch thread.
   *
   * @param result result of {@link #executeInBackground()}
   */
  void processResult(T result);

  /**
   * Called when the task was cancelled or interrupted.
   */
  void afterTaskCancelation();
}
