package cfca.mobile.scap;

import cfca.mobile.constant.CFCAPublicConstant;

import java.util.Date;

/**
 * A certificate held by SCAP.
 */
public interface CFCACertificate {

    /** The DER encoding. */
    byte[] getDercode();

    /** The DER encoding in Base64. */
    String getCertEncode();

    CFCAPublicConstant.CERT_TYPE getCert();

    CFCAPublicConstant.KEY_USAGE getKeyUsage();

    /** Upper-case hexadecimal. */
    String getSerialNumber();

    String getIssuerDN();

    String getSubjectDN();

    String getSubjectCN();

    Date getNotBefore();

    Date getNotAfter();
}
