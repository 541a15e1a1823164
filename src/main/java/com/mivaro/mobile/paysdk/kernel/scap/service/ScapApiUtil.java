/*
 * Wraps the SCAP certificate store, fetched through SCAP.getInstance(context) on every call, with
 * static helpers that generate a certificate request, list, import and delete certificates, and
 * sign text. Failures reported as CodeException are logged and turned into a null string or a
 * false result, so callers check the return value rather than catching anything. Deleting and both
 * signing paths first resolve a serial number through getCertBySn, so they act on the first stored
 * certificate whose serial number matches.
 */
package com.mivaro.mobile.paysdk.kernel.scap.service;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.SCAP;

import com.mivaro.mobile.paysdk.kernel.scap.utils.AlgorithmProvider;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.util.List;

public class ScapApiUtil {

    /**
     * Returns the request string from generateCertReq, or null when that call throws
     * CodeException.
     */
    public static String generateP10(Context context, String signPwd,
                                     CFCAPublicConstant.CERT_TYPE certType,
                                     CFCAPublicConstant.CERT_SYS certSys) {
        String strP10 = null;
        try {
            strP10 = SCAP.getInstance(context).generateCertReq(certType, signPwd, certSys);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return strP10;
    }

    public static List<CFCACertificate> getAllCertificate(Context context) {
        return SCAP.getInstance(context).getCertificates();
    }

    public static boolean importDoubleCertificate(Context context, String strSignCert,
                                                  String strEncryptCert, String strPri) {
        // Stays false unless the import call returns without throwing; importCertificate and
        // deleteAllCertificate follow the same pattern.
        boolean isSuccess = false;
        try {
            SCAP.getInstance(context).importDoubleCertificate(strSignCert, strEncryptCert, strPri);
            isSuccess = true;
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return isSuccess;
    }

    public static boolean importCertificate(Context context, String strCert) {
        boolean isSuccess = false;
        try {
            SCAP.getInstance(context).importCertificate(strCert);
            isSuccess = true;
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return isSuccess;
    }

    public static boolean deleteCertificate(Context context, String serialNumber) {
        boolean isSuccess = false;
        // An unknown serial number gives false without touching the store.
        CFCACertificate certificate = getCertBySn(context, serialNumber);
        if (certificate != null) {
            try {
                SCAP.getInstance(context).deleteCertificate(certificate);
                isSuccess = true;
            } catch (CodeException e) {
                LogUtils.logException(e);
            }
        }
        return isSuccess;
    }

    public static boolean deleteAllCertificate(Context context) {
        boolean isSuccess = false;
        try {
            SCAP.getInstance(context).deleteAllCertificate();
            isSuccess = true;
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return isSuccess;
    }


    public static String signNormal(Context context, String signPwd, String data,
                                    String serialNumber, CFCAPublicConstant.HASH_TYPE hashType,
                                    CFCAPublicConstant.SIGN_FORMAT signFormat) {
        CFCACertificate certificate = getCertBySn(context, serialNumber);
        // The text is encoded with the platform default charset, and the whole message goes to
        // signMessage.
        byte[] data2Sign = data.getBytes();
        String result = null;
        try {
            // The signature bytes are Base64-encoded with NO_WRAP, so the result is a single line;
            // on CodeException the method returns null.
            result = Base64.encodeToString(SCAP.getInstance(context)
                    .signMessage(signPwd, data2Sign, hashType, signFormat, certificate), Base64.NO_WRAP);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return result;
    }

    public static String signHash(Context context, String signPwd, String data,
                                  String serialNumber, CFCAPublicConstant.HASH_TYPE hashType,
                                  CFCAPublicConstant.SIGN_FORMAT signFormat) {
        CFCACertificate certificate = getCertBySn(context, serialNumber);
        // Unlike signNormal, the digest is computed here and only the hash bytes go to
        // signHashData, together with the same hashType.
        byte data2Sign[];
        // HASH_SHA1 maps to SHA1 and HASH_SHA256 to SHA256; every other hash type falls through to
        // the SM3 branch.
        if (hashType == CFCAPublicConstant.HASH_TYPE.HASH_SHA1) {
            data2Sign = AlgorithmProvider.digest(data, "SHA1");
        } else if (hashType == CFCAPublicConstant.HASH_TYPE.HASH_SHA256) {
            data2Sign = AlgorithmProvider.digest(data, "SHA256");
        } else { //当这个属性获取不到时，使用sm3
            data2Sign = AlgorithmProvider.digest(data, "SM3");
        }
        String result = null;
        try {
            result = Base64.encodeToString(SCAP.getInstance(context)
                    .signHashData(signPwd, data2Sign, hashType, signFormat, certificate), Base64.NO_WRAP);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Scans the store's certificate list in order and returns the first certificate whose serial
     * number equals the argument exactly, or null when none matches or the list is empty.
     */
    public static CFCACertificate getCertBySn(Context context, String serialNumber) {
        List<CFCACertificate> certificateList = SCAP.getInstance(context).getCertificates();
        CFCACertificate tempCert = null;
        for (CFCACertificate certificateItem : certificateList) {
            if (certificateItem.getSerialNumber().equals(serialNumber)) {
                tempCert = certificateItem;
                break;
            }
        }
        return tempCert;
    }

}
