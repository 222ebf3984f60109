/*
 * Carries a message id, a severity (GUI, SQL or ERR) and a parameter list for one log entry; one
 * of three constructors builds it, and after that it is only read.
 */
package sk.ralrevik.gui;

import java.util.ArrayList;
import java.util.List;

public class LogMessage {
  private final String msgId;
  private List<Object> params = null;
  private MessageSeverity msgSeverity = null;

  public LogMessage(final String msgId) {
    // Defaults to ERR severity with an empty, mutable parameter list.
    this(msgId, MessageSeverity.ERR, new ArrayList<Object>());
  }

  public LogMessage(final String msgId, final MessageSeverity msgSeverity, final List<Object> params) {
    this.msgId = msgId;
    this.msgSeverity = msgSeverity;
    this.params = params;

  }

  public LogMessage(final String msgId, MessageSeverity msgSeverity, final Object... params) {
    this.msgId = msgId;
    this.params = new ArrayList<>();
    // Unlike the list constructor, this one turns a null severity into ERR.
    this.msgSeverity = msgSeverity == null ? MessageSeverity.ERR : msgSeverity;

    for (Object param: params) {
      this.params.add(param);
    }
  }

  public String getMsgId() {
    return msgId;
  }

  public List<Object> getParams() {
    return params;
  }

  public MessageSeverity getMsgSeverity() {
    return msgSeverity;
  }

  public enum MessageSeverity {
    GUI, SQL, ERR;
  }

}
