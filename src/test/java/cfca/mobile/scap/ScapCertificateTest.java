package cfca.mobile.scap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;

import java.security.MessageDigest;

import localserver.ScapCa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Certificate request, import and sign, as the pay and transfer SMS steps call SCAP. */
@RunWith(RobolectricTestRunner.class)
public class ScapCertificateTest {

    private static final String PIN = "Snjrdc818";

    private CFCACertificate enrol(SCAP scap, String pin) throws Exception {
        String p10 = scap.generateCertReq(CFCAPublicConstant.CERT_TYPE.values()[1], pin,
            CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        String sn = ScapCa.newSerial();
        scap.importCertificate(ScapCa.issue(p10, sn));
        for (CFCACertificate cert : scap.getCertificates()) {
            if (cert.getSerialNumber().equals(sn)) {
                return cert;
            }
        }
        throw new AssertionError("imported certificate " + sn + " not listed");
    }

    @Test
    public void requestImportAndSign() throws Exception {
        SCAP scap = SCAP.getInstance(RuntimeEnvironment.getApplication());
        CFCACertificate cert = enrol(scap, PIN);
        assertEquals(CFCAPublicConstant.KEY_USAGE.USAGE_SIGN, cert.getKeyUsage());
        byte[] sign = scap.signHashData(PIN, MessageDigest.getInstance("SHA1").digest("test".getBytes()),
            CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1, cert);
        assertTrue(ScapCa.verify(cert.getCertEncode(), "test", Base64.encodeToString(sign, Base64.NO_WRAP), "SHA1withRSA"));
    }

    @Test
    public void wrongPinAndForeignCertificateAreRefused() throws Exception {
        SCAP scap = SCAP.getInstance(RuntimeEnvironment.getApplication());
        CFCACertificate cert = enrol(scap, PIN);
        try {
            scap.signMessage("CERT_PASSWORD_PLACEHOLDER", "test".getBytes(), CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1, cert);
            fail("signed with a wrong PIN");
        } catch (CodeException e) {
            assertEquals(537002018L, e.getErrorCode());
        }
        // a certificate for a key the store no longer holds
        String p10 = scap.generateCertReq(CFCAPublicConstant.CERT_TYPE.RSA_1024, PIN);
        scap.deleteAllCertificate();
        try {
            scap.importCertificate(ScapCa.issue(p10, ScapCa.newSerial()));
            fail("imported a certificate without its key");
        } catch (CodeException e) {
            assertEquals(537002020L, e.getErrorCode());
        }
    }
}
