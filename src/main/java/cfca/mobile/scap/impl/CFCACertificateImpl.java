/*
 * Keeps the caller's DER bytes and parses them once, in the constructor, into a platform
 * X509Certificate. Every getter answers from one of those two fields: the encoding getters from
 * the bytes, and key type, key usage, serial, names and dates from the parsed certificate.
 */
package cfca.mobile.scap.impl;

import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An X.509 certificate parsed from its DER bytes.
 */
public class CFCACertificateImpl implements CFCACertificate {

    /**
     * The array passed to the constructor, kept without a copy, so later changes by the caller
     * show up in getDercode and getCertEncode.
     */
    private final byte[] der;
    private final X509Certificate cert;

    public CFCACertificateImpl(byte[] der) throws CodeException {
        this.der = der;
        try {
            // Any failure of the X.509 factory, including a null or truncated array, becomes
            // CodeException 537002019, so a constructed instance always holds a parsed
            // certificate.
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new CodeException(537002019L, "Illegal certificate format");
        }
    }

    @Override
    public byte[] getDercode() {
        return der;
    }

    @Override
    public String getCertEncode() {
        return Base64.encodeToString(der, Base64.NO_WRAP);
    }

    @Override
    public CFCAPublicConstant.CERT_TYPE getCert() {
        // Any key that is not RSA, an EC key for example, is reported as SM2.
        if (!(cert.getPublicKey() instanceof RSAPublicKey)) {
            return CFCAPublicConstant.CERT_TYPE.SM2;
        }
        // Only the modulus length decides: 1024 bits or fewer gives RSA_1024, and anything longer,
        // 2048 or 4096 bits alike, gives RSA_2048.
        return ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() <= 1024
            ? CFCAPublicConstant.CERT_TYPE.RSA_1024 : CFCAPublicConstant.CERT_TYPE.RSA_2048;
    }

    /** digitalSignature/nonRepudiation allow signing, keyEncipherment/dataEncipherment encryption; no extension allows both. */
    @Override
    public CFCAPublicConstant.KEY_USAGE getKeyUsage() {
        boolean[] usage = cert.getKeyUsage();
        if (usage == null) {
            return CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
        }
        boolean sign = usage[0] || usage[1];
        boolean encrypt = usage.length > 3 && (usage[2] || usage[3]);
        // Traced: only bit 2 set gives sign false and encrypt true, so USAGE_ENCRYPT; bits 0 and 2
        // give USAGE_SIGN_AND_ENCRYPT; an extension with none of bits 0 to 3 set also ends as
        // USAGE_ENCRYPT.
        if (sign && !encrypt) {
            return CFCAPublicConstant.KEY_USAGE.USAGE_SIGN;
        }
        return sign ? CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT : CFCAPublicConstant.KEY_USAGE.USAGE_ENCRYPT;
    }

    @Override
    public String getSerialNumber() {
        return cert.getSerialNumber().toString(16).toUpperCase(Locale.US);
    }

    @Override
    public String getIssuerDN() {
        return cert.getIssuerX500Principal().getName();
    }

    @Override
    public String getSubjectDN() {
        return cert.getSubjectX500Principal().getName();
    }

    @Override
    public String getSubjectCN() {
        // Takes the first CN at the start or after a comma of the RFC 2253 name, up to an
        // unescaped comma and keeping backslash escapes, so "CN=a\,b,O=c" gives "a\,b".
        Matcher m = Pattern.compile("(?:^|,)CN=((?:[^,\\\\]|\\\\.)*)").matcher(getSubjectDN());
        return m.find() ? m.group(1) : "";
    }

    @Override
    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return cert.getNotAfter();
    }
}
