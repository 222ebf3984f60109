/*
 * Outcome of an operation: a typed result value plus accumulated result messages.
 */
package garvoro.cmd.sql.dom;

import java.util.List;

import sk.ralrevik.exception.ResultMessage;

public interface IResult<T> {

	List<ResultMessage> getMessages();

	void setResult(T result);

	void addMessages(List<ResultMessage> msgs);

	void addMessage(ResultMessage msg);

	T getResult();

}
