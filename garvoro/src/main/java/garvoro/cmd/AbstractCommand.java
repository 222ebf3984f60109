package garvoro.cmd;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Command executed on demand, returning its result.
 */
public abstract class AbstractCommand {

	/**
	 * Runs the command and returns its result; what the result is depends on the subclass.
	 */
	public abstract Object execute() throws GarvoRoException;
}
