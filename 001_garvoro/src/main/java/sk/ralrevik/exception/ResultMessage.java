package sk.ralrevik.exception;

import java.util.Arrays;

/**
 * A message of a result: its text with "###" placeholders, the severity and the parameters.
 */
public class ResultMessage {

    private String msgId = null;
    private ResultMessageSeverity severity = ResultMessageSeverity.INFO;
    private Object[] params = null;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public ResultMessageSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(ResultMessageSeverity severity) {
        this.severity = severity;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object... params) {
        this.params = params;
    }

    public String getMessage() {
        return Msg.getMessage(msgId, params);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResultMessage)) {
            return false;
        }
        ResultMessage other = (ResultMessage) obj;
        return severity == other.severity && String.valueOf(msgId).equals(String.valueOf(other.msgId))
                && Arrays.equals(params, other.params);
    }

    @Override
    public int hashCode() {
        return String.valueOf(msgId).hashCode();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
