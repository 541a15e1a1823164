package cfca.mobile.exception;

import java.util.List;

/**
 * What a native call gives back: a result code (0 = success) and its bytes or list of byte arrays.
 */
public class JniResult {

    private final long errorCode;
    private final byte[] byteResult;
    private final List<byte[]> listByte;

    public JniResult(long errorCode, byte[] byteResult, List<byte[]> listByte) {
        this.errorCode = errorCode;
        this.byteResult = byteResult;
        this.listByte = listByte;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public byte[] getByteResult() {
        return byteResult;
    }

    public List<byte[]> getListByte() {
        return listByte;
    }
}
