package cfca.mobile.constant;

/**
 * The options SCAP passes to the native layer. Each code is the option's index, so
 * {@code values()[code]} gives the option back.
 */
public final class CFCAPublicConstant {

    /** Key algorithm of a certificate. */
    public enum CERT_TYPE {
        RSA_1024, RSA_2048, SM2;

        public int code() {
            return ordinal();
        }
    }

    /** One sign certificate, or a sign certificate with an encryption certificate. */
    public enum CERT_SYS {
        SINGLE_CERT, DUAL_CERT;

        public int code() {
            return ordinal();
        }
    }

    public enum HASH_TYPE {
        HASH_SHA1, HASH_SHA256, HASH_SM3;

        public int code() {
            return ordinal();
        }
    }

    public enum SIGN_FORMAT {
        SIGN_PKCS1;

        public int code() {
            return ordinal();
        }
    }

    public enum KEY_USAGE {
        USAGE_SIGN, USAGE_ENCRYPT, USAGE_SIGN_AND_ENCRYPT;

        public int code() {
            return ordinal();
        }
    }

    /** Content cipher of an envelope. */
    public enum SYMMETRIC_ALGORITHM {
        AES_128_CBC;

        public int code() {
            return ordinal();
        }
    }
}
