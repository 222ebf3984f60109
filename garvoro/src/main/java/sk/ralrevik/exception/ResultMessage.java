/*
 * Holds one result message whose text is built only when it is read, by Msg filling the msgId
 * markers with the parameters; with no parameters the text comes back unchanged.
 */
package sk.ralrevik.exception;

import java.util.Arrays;
import java.util.Objects;

/**
 * A message of a result: its text with "###" placeholders, the severity and the parameters.
 */
public class ResultMessage {

    private String msgId = null;
    private ResultMessageSeverity severity = null;
    private Object[] params = null;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public ResultMessageSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(ResultMessageSeverity severity) {
        this.severity = severity;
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
        // Equal messages share severity, text and parameters element by element; hashCode uses
        // only the text, which is consistent because equal messages always have equal text.
        return severity == other.severity && Objects.equals(msgId, other.msgId)
                && Arrays.equals(params, other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(msgId);
    }
}
