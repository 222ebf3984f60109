/*
 * Default IResult that keeps a result value and an ordered list of messages without duplicates.
 * Messages are added either ready-made or built from an id, a severity and optional parameters.
 */
package garvoro.cmd.sql.dom;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.exception.ResultMessage;
import sk.ralrevik.exception.ResultMessageSeverity;

public class Result<T> implements IResult<T> {

	private List<ResultMessage> messages = new ArrayList<ResultMessage>();
	private T result = null;

	@Override
	public List<ResultMessage> getMessages() {
		// Returns the list itself, so changes made by a caller show in this result.
		return messages;
	}

	@Override
	public void addMessages(List<ResultMessage> msgs) {
		for (final ResultMessage msg : msgs)
			addMessage(msg);
	}

	@Override
	public void setResult(T result) {
		this.result = result;
	}

	public void addMessage(final String msgID, ResultMessageSeverity severity) {
		// The cast passes a null params array rather than an array holding one null.
		addMessage(msgID, severity, (Object[]) null);
	}

	public void addMessage(final String msgID, ResultMessageSeverity severity,
			final Object... params) {
		ResultMessage msg = new ResultMessage();
		msg.setMsgId(msgID);
		msg.setSeverity(severity);
		msg.setParams(params);
		addMessage(msg);
	}

	@Override
	public void addMessage(final ResultMessage msg) {
		// Duplicates are skipped using ResultMessage equality, so adding the same message twice
		// leaves one entry.
		if (!messages.contains(msg))
			messages.add(msg);
	}

	@Override
	public T getResult() {
		return result;
	}
}
