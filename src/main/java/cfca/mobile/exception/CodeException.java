package cfca.mobile.exception;

/**
 * A failed SCAP operation with its result code.
 */
public class CodeException extends Exception {

    private final long errorCode;

    public CodeException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
