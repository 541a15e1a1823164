package cfca.mobile.scap;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.constant.CFCAUtil;
import cfca.mobile.exception.CodeException;
import cfca.mobile.exception.JniResult;
import cfca.mobile.scap.impl.CFCACertificateImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class consist of various methods implementing single certificate
 * application protocol (SCAP), which includes generating certificate request,
 * importing single or double certificates, managing certificates, signing
 * data, encryption/decryption with envelope protocol and handling
 * timestamps.
 */
public class SCAP {

    /**
     * Application context.
     */
    private final Context context;

    /**
     * The singleton SCAP instance.
     */
    private static SCAP instance;

    /**
     * All certificates are managed in this crypto instance.
     */
    private final NativeCrypto crypto;

    /**
     * Guarded by this, and only changed inside updateCertificates. Callers get copies from
     * getCertificates.
     */
    private List<CFCACertificate> mCFCACertificates = new ArrayList<>();

    private SCAP(Context context) {
        // The application context is kept so the singleton holds no reference to a shorter-lived
        // context passed by the caller.
        this.context = context.getApplicationContext();
        this.crypto = new NativeCrypto(this.context);
    }

    /**
     * Get version of this SCAP instance.
     *
     * @return Version of this SCAP instance.
     */
    public static String getVersion() {
        return "3.6.0.3";
    }

    /**
     * Get an instance of SCAP. The SCAP instance will be initialized when the first
     * time being invoked.
     *
     * @param context Application context.
     * @return Instance of SCAP.
     */
    public static synchronized SCAP getInstance(Context context) {
        // Context is only needed on the first call. Once the instance exists, a null context is
        // accepted and ignored.
        if (null == context && null == instance) {
            throw new NullPointerException("Context must not be null when initializing");
        }
        if (null == instance) {
            try {
                // The instance is assigned only after the certificate load succeeds. If the load
                // throws, the instance stays unset and a later call tries again.
                SCAP scap = new SCAP(context);
                scap.updateCertificates();
                instance = scap;
            } catch (CodeException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Get all certificates.
     *
     * @return All certificates.
     */
    public List<CFCACertificate> getCertificates() {
        // Returns a snapshot, so later imports or deletes do not change a list the caller already
        // holds.
        synchronized (this) {
            List<CFCACertificate> copyList = new ArrayList<>();
            copyList.addAll(mCFCACertificates);
            return copyList;
        }
    }

    /**
     * Generate certReq for the specified certificate type and
     * return the certificate request(PKCS10).
     *
     * @param certType Certificate type referencing by CFCAPublicConstant.CERT_TYPE
     * @param pin      Pin code
     * @return Base64 encoded PKCS10.
     * @throws CodeException Errors in this crypto
     */
    public String generateCertReq(CFCAPublicConstant.CERT_TYPE certType, String pin) throws CodeException {
        // Defaults the certificate system to SINGLE_CERT.
        return generateCertReq(certType, pin, CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
    }

    /**
     * Generate certReq for the specified certificate type and
     * return the certificate request(PKCS10).
     *
     * @param certType Certificate type referencing by CFCAPublicConstant.CERT_TYPE
     * @param pin      Pin code
     * @param certSys  Certificate system type referencing by CFCAPublicConstant.CERT_SYS
     * @return Base64 encoded PKCS10.
     * @throws CodeException Errors in this crypto
     */
    public String generateCertReq(CFCAPublicConstant.CERT_TYPE certType, String pin,
                                  CFCAPublicConstant.CERT_SYS certSys) throws CodeException {
        CFCAUtil.checkNotNull(pin, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(certType, "Parameter certType must not be null");
        CFCAUtil.checkNotNull(certSys, "Parameter certSys must not be null");
        // Every request uses this fixed subject, whatever the certificate type.
        String subject = "CN=CFCA@Mobile@Android@1.0," +
            "OU=Customers," +
            "O=CFCA," +
            "C=CN";
        JniResult jniResult = crypto.createP10Request(subject, pin, certType.code(), certSys.code());
        // The native code is compared as an int. The message shows the full long value in hex.
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "createP10Request failed: " + Long.toHexString(jniResult.getErrorCode()));
        // NO_WRAP yields one line with no line breaks.
        return Base64.encodeToString(jniResult.getByteResult(), Base64.NO_WRAP);
    }

    /**
     * Import a single certificate.
     *
     * @param strCert Base64 encoded single certificate to import.
     * @throws CodeException Errors in this crypto
     */
    public void importCertificate(String strCert) throws CodeException {
        CFCAUtil.checkNotNull(strCert, "Parameter strCert must not be null");
        // Malformed Base64 fails here with IllegalArgumentException from the decoder, not
        // CodeException.
        byte[] derCode = Base64.decode(strCert, Base64.NO_WRAP);
        JniResult jniResult = crypto.importCert(derCode);
        // On failure this throws before the refresh below, so the cached list stays as it was.
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "importCert failed: " + Long.toHexString(jniResult.getErrorCode()));
        // refresh certificate list
        updateCertificates();
    }

    /**
     * Import a double certificate: a sign certificate and an encryption
     * certificate with its private key.
     *
     * @param strSignCert    Base64 encoded sign certificate to import.
     * @param strEncryptCert Base64 encoded encryption certificate to import.
     * @param strPri         Encryption private key to import.
     * @throws CodeException Errors in this crypto
     */
    public void importDoubleCertificate(String strSignCert, String strEncryptCert, String strPri)
        throws CodeException {
        CFCAUtil.checkNotNull(strSignCert, "Parameter strSignCert must not be null");
        CFCAUtil.checkNotNull(strEncryptCert, "Parameter strEncryptCert must not be null");
        CFCAUtil.checkNotNull(strPri, "Parameter strPri must not be null");

        // Commas are removed from both certificate strings before decoding, so "AB,CD" decodes as
        // "ABCD". strPri is passed to the native call unchanged.
        strSignCert = strSignCert.replace(",", "");
        strEncryptCert = strEncryptCert.replace(",", "");
        byte[] signDer = Base64.decode(strSignCert, Base64.NO_WRAP);
        byte[] encryptDer = Base64.decode(strEncryptCert, Base64.NO_WRAP);
        JniResult jniResult = crypto.importDoubleCert(signDer, encryptDer, strPri);
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "importDoubleCert failed: " + Long.toHexString(jniResult.getErrorCode()));
        // refresh certificate list
        updateCertificates();
    }

    /**
     * Delete one certificate.
     *
     * @param cert Certificate to delete.
     * @throws CodeException Errors in this crypto
     */
    public void deleteCertificate(CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // The native layer identifies the certificate by its DER bytes.
        JniResult jniResult = crypto.deleteCert(cert.getDercode());
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "deleteCertificate failed: " + Long.toHexString(jniResult.getErrorCode()));
        // refresh certificate list
        updateCertificates();
    }

    /**
     * Delete all certificates.
     *
     * @throws CodeException Errors in this crypto
     */
    public void deleteAllCertificate() throws CodeException {
        // Takes no arguments and does not depend on the cached list. The list is reloaded only
        // after a zero result code.
        JniResult jniResult = crypto.deleteAllCert();
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "deleteAllCertificate failed: " + Integer.toHexString((int) jniResult.getErrorCode()));
        // refresh certificate list
        updateCertificates();
    }

    /**
     * This method is to change PIN.
     *
     * @param oldPin  Current PIN.
     * @param newPin  New PIN.
     * @param cert    Sign certificate
     * @throws CodeException Errors in this crypto
     */
    public void changePin(String oldPin, String newPin, CFCACertificate cert) throws CodeException {
        // Changing the PIN leaves the certificate set unchanged, so the cached list is not
        // reloaded.
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        CFCAUtil.checkNotNull(oldPin, "Parameter oldPinCode must not be null");
        CFCAUtil.checkNotNull(newPin, "Parameter newPinCode must not be null");
        JniResult jniResult = crypto.changePwd(oldPin, newPin, cert.getDercode());
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "changePin failed: " + Long.toHexString(jniResult.getErrorCode()));
    }

    /**
     * This method is to sign message.
     *
     * @param pin         PIN code
     * @param srcData     Message to sign.
     * @param hash        Hash type
     * @param signFormat  Signature format
     * @param cert        Sign certificate
     * @return Byte array of signature.
     * @throws CodeException Errors in this crypto
     */
    public byte[] signMessage(String pin, byte[] srcData, CFCAPublicConstant.HASH_TYPE hash,
                                     CFCAPublicConstant.SIGN_FORMAT signFormat, CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(pin, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(srcData, "Parameter srcData must not be null");
        CFCAUtil.checkNotNull(hash, "Parameter hashType must not be null");
        CFCAUtil.checkNotNull(signFormat, "Parameter signType must not be null");
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // Encrypt-only certificates are rejected here with code 537002017 before any native call.
        CFCAUtil.checkArgument(cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT ||
            cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN, "Certificate key usage can not support sign");
        JniResult jniResult = crypto.signMsg(pin, srcData, hash.code(), signFormat.code(), cert.getDercode());
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "signMessage failed: " + Integer.toHexString((int) jniResult.getErrorCode()));
        return jniResult.getByteResult();
    }

    /**
     * This method is to sign hash data.
     *
     * @param pin         PIN code
     * @param hashData    Hash data to sign.
     * @param hash        Hash algorithm
     * @param signFormat  Signature format
     * @param cert        Sign certificate
     * @return Byte array of signature.
     * @throws CodeException Errors in this crypto
     */
    public byte[] signHashData(String pin, byte[] hashData, CFCAPublicConstant.HASH_TYPE hash,
                                      CFCAPublicConstant.SIGN_FORMAT signFormat, CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(pin, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(hashData, "Parameter srcData must not be null");
        CFCAUtil.checkNotNull(hash, "Parameter hashType must not be null");
        CFCAUtil.checkNotNull(signFormat, "Parameter signType must not be null");
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // Same key usage rule as signMessage. The error message also names signMessage.
        CFCAUtil.checkArgument(cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT ||
            cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN, "Certificate key usage can not support sign");
        JniResult jniResult = crypto.signHashData(pin, hashData, hash.code(), signFormat.code(), cert.getDercode());
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "signMessage failed: " + Integer.toHexString((int) jniResult.getErrorCode()));
        return jniResult.getByteResult();
    }

    /**
     * The native read runs outside the lock. Clearing and refilling happen under one lock, so
     * getCertificates sees either the old list or the complete new one. An empty native result
     * leaves the list empty.
     */
    private void updateCertificates() throws CodeException {
        JniResult jniResult = crypto.getAllCert();
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "getAllCert failed: " + Long.toHexString(jniResult.getErrorCode()));
        synchronized (this) {
            mCFCACertificates.clear();
            for (byte[] cert : jniResult.getListByte()) {
                mCFCACertificates.add(new CFCACertificateImpl(cert));
            }
        }
    }


    /**
     * This method is to encrypt message with envelope.
     *
     * @param msg  Message to encrypt.
     * @param strx509Cert Base 64 encoded encryption certificate.
     * @param alg   Symmetric algorithm
     * @return Base 64 encoded envelopeEncryptData.
     * @throws CodeException Errors in this crypto
     */
    public String envelopeEncryptMessage(byte[] msg, String strx509Cert, CFCAPublicConstant.SYMMETRIC_ALGORITHM alg)
        throws CodeException {
        CFCAUtil.checkNotNull(msg, "Parameter plaintext must not be null");
        CFCAUtil.checkNotNull(strx509Cert, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(alg, "Parameter alg must not be null");
        // The message stays raw bytes. Only the certificate is Base64 text.
        byte[] x509Cert = Base64.decode(strx509Cert, Base64.NO_WRAP);
        JniResult jniResult = crypto.envelopeEncryption(msg, alg.code(), x509Cert);
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "envelopeEncryptMessage failed: " + Long.toHexString(jniResult.getErrorCode()));
        return Base64.encodeToString(jniResult.getByteResult(), Base64.NO_WRAP);
    }

    /**
     * This method is to decrypt message with envelope.
     *
     * @param strPin         PIN code
     * @param strEnvelopData Base64 encoded envelope data.
     * @param encryptCert    Base64 encoded encryption certificate.
     * @return Base 64 encoded decrypted data.
     * @throws CodeException Errors in this crypto
     */
    public String envelopeDecryptMessage(String strPin, String strEnvelopData, String encryptCert)
        throws CodeException {
        CFCAUtil.checkNotNull(strPin, "Parameter pin must not be null");
        CFCAUtil.checkNotNull(encryptCert, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(strEnvelopData, "Parameter ciphertext must not be null");
        // Both inputs are Base64 text and are decoded here. Malformed text throws
        // IllegalArgumentException before the native call.
        byte[] envelopData = Base64.decode(strEnvelopData, Base64.NO_WRAP);
        byte[] x509Cert = Base64.decode(encryptCert, Base64.NO_WRAP);
        JniResult jniResult = crypto.envelopeDecryption(strPin, envelopData, x509Cert);
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "envelopeDecryptMessage failed: " + Long.toHexString(jniResult.getErrorCode()));
        // The plaintext is returned Base64-encoded, so callers must decode it to get the original
        // bytes.
        return Base64.encodeToString(jniResult.getByteResult(), Base64.NO_WRAP);
    }

    /**
     * This method is to generate timestamp request.
     *
     * @param hash     Hash type
     * @param hashData Hash data
     * @return timestamp request
     * @throws CodeException Errors in this crypto
     */
    public byte[] generateTimestampReq(CFCAPublicConstant.HASH_TYPE hash, byte[] hashData)
        throws CodeException {
        CFCAUtil.checkNotNull(hash, "Parameter hash must not be null");
        CFCAUtil.checkNotNull(hashData, "Parameter data must not be null");
        // Only SHA1 and SHA256 are accepted. Other hash types fail with code 537002017.
        CFCAUtil.checkArgument(hash == CFCAPublicConstant.HASH_TYPE.HASH_SHA1 || hash == CFCAPublicConstant.HASH_TYPE.HASH_SHA256,
                "Hash type must be sha1 or sha256");

        JniResult jniResult = crypto.generateTimestampReq(hash.code(), hashData);
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "generateTimestampReq failed: " + Long.toHexString(jniResult.getErrorCode()));

        return jniResult.getByteResult();
    }

    /**
     * This method is to update timestamp response to CMS(PKCS7) signature.
     *
     * @param cmsSignature CMS(PKCS7) signature data
     * @param tspData      timestamp response
     * @return CMS(PKCS7) signature data with timestamp response
     * @throws CodeException Errors in this crypto
     */
    public byte[] updateTimestampInPKCS7Signature(byte[] cmsSignature, byte[] tspData)
        throws CodeException {
        CFCAUtil.checkNotNull(cmsSignature, "Parameter pkcs7Signature must not be null");
        CFCAUtil.checkNotNull(tspData, "Parameter timestampResp must not be null");

        JniResult jniResult = crypto.updateTimestamp(cmsSignature, tspData);
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "updateTimestampInPKCS7Signature failed: " + Long.toHexString(jniResult.getErrorCode()));

        return jniResult.getByteResult();
    }

    /**
     * This method is to encode P7 signature with timestamp.
     *
     * @param signValue         PKCS1 signature.
     * @param certBase64        Sign certificate
     * @param tsaData           Timestamp response
     * @param content           The signed message, included in the CMS(PKCS7) signature result when includeSourceData is true
     * @param includeSourceData Whether contains the source data.
     * @param hash              Hash algorithm
     * @return P7 signature with timestamp
     * @throws CodeException Errors in this crypto
     */
    public byte[] encodePKCS7SignatureWithTimestamp(byte[] signValue, byte[] certBase64, byte[] tsaData,
                                                    byte[] content, boolean includeSourceData, CFCAPublicConstant.HASH_TYPE hash)
        throws CodeException {
        CFCAUtil.checkNotNull(signValue, "Parameter pkcs1Signature must not be null");
        CFCAUtil.checkNotNull(certBase64, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(tsaData, "Parameter data must not be null");
        CFCAUtil.checkNotNull(hash, "Parameter hash must not be null");
        // Content is required only when includeSourceData is true. Otherwise it may be null and is
        // passed through to the native call.
        if (includeSourceData) {
            CFCAUtil.checkArgument(content != null, "Parameter src must not be null while withSrc is true");
        }
        // This check follows the null checks, so a null signature raises CodeException while an
        // empty one raises IllegalArgumentException.
        if (signValue.length == 0) {
            throw new IllegalArgumentException("Parameter pkcs1Signature must not be empty");
        }

        JniResult jniResult = crypto.encodeP7WithTimestamp(signValue, certBase64, tsaData,
            content, includeSourceData, hash.code());
        CFCAUtil.checkResultCode((int) jniResult.getErrorCode(), "encodePKCS7SignatureWithTimestamp failed: " + Long.toHexString(jniResult.getErrorCode()));

        return jniResult.getByteResult();
    }

}
