package sk.ralrevik.exception;

public enum ResultMessageSeverity {
    INFO, WARNING, ERROR;
}
