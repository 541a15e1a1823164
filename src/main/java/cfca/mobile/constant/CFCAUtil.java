package cfca.mobile.constant;

import cfca.mobile.exception.CodeException;

/**
 * Static helpers that turn bad arguments and nonzero native result codes into CodeException.
 */
public final class CFCAUtil {

    /**
     * A null reference fails with 537002017, the same code checkResultCode reports with the
     * caller's message.
     */
    public static <T> T checkNotNull(T reference, String message) throws CodeException {
        if (reference == null) {
            throw new CodeException(537002017L, message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) throws CodeException {
        if (!expression) {
            throw new CodeException(537002017L, message);
        }
    }

    /**
     * Zero means success and returns normally. Every other code throws. The named codes carry
     * fixed messages and ignore desc, while 537002017 and unknown codes carry desc.
     */
    public static void checkResultCode(int code, String desc) throws CodeException {
        switch (code) {
            case 0:
                return;
            case 537002017: {
                throw new CodeException(code, desc);
            }
            case 537002018: {
                throw new CodeException(code, "Illegal pin");
            }
            case 537002019: {
                throw new CodeException(code, "Illegal certificate format");
            }
            case 537002020: {
                throw new CodeException(code, "Certificate does not match");
            }
            case 537002022: {
                throw new CodeException(code, "Certificate KeyUsage can only support sign or encrypt, " +
                    "does not match current operation");
            }
            case 537002025: {
                throw new CodeException(code, "Device and file don't match");
            }
            case 537002033: {
                throw new CodeException(code, "Illegal PKCS7 signature format");
            }
            case 537002032: {
                throw new CodeException(code, "Illegal timestamp response");
            }
            case 537001990: {
                throw new CodeException(code, "file remove failed");
            }
            default: {
                // 其他错误码
                throw new CodeException(code, desc);
            }
        }
    }
}
