/*
 * Runs the certificate service end to end against the ScapCa test CA. The service builds a PKCS#10
 * request under a PIN, ScapCa issues a certificate for it with a fresh serial, and the service
 * imports it, finds it by serial and signs with the matching private key. ScapCa then checks the
 * signature. The second test covers the refusals: a different PIN yields no signature, and a
 * certificate whose key was wiped by deleteAllCertificate is not imported.
 */
package cfca.mobile.scap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;

import localserver.ScapCa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Certificate request, import and sign through the CFCA stand-in, as the pay and transfer SMS steps
 * call it. SCAP needs only a context, so the plaza app (and its start-up requests) is not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScapCertificateTest {

    private static final String PIN = "Snjrdc818";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestImportAndSign() throws Exception {
        // The type is picked by its position in the enum, so reordering CERT_TYPE changes which
        // key the request asks for.
        String p10 = ScapApiUtil.generateP10(context, PIN, CFCAPublicConstant.CERT_TYPE.values()[1],
            CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        String sn = ScapCa.newSerial();
        String cert = ScapCa.issue(p10, sn);
        assertTrue(ScapApiUtil.importCertificate(context, cert));
        assertNotNull(ScapApiUtil.getCertBySn(context, sn));
        String sign = ScapApiUtil.signHash(context, PIN, "test", sn,
            CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
        // SHA1withRSA matches the HASH_SHA1 and PKCS1 choices passed to signHash.
        assertTrue(ScapCa.verify(cert, "test", sign, "SHA1withRSA"));
    }

    @Test
    public void wrongPinAndForeignCertificateAreRefused() throws Exception {
        String sn = ScapCa.newSerial();
        assertTrue(ScapApiUtil.importCertificate(context, ScapCa.issue(ScapApiUtil.generateP10(context, PIN,
            CFCAPublicConstant.CERT_TYPE.values()[1], CFCAPublicConstant.CERT_SYS.SINGLE_CERT), sn)));
        // The serial and data are the same as for a good signature and only the PIN differs; the
        // refusal comes back as null.
        assertNull(ScapApiUtil.signHash(context, "CERT_PASSWORD_PLACEHOLDER", "test", sn,
            CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
        // a certificate for a key the store no longer holds
        String p10 = ScapApiUtil.generateP10(context, PIN, CFCAPublicConstant.CERT_TYPE.RSA_1024,
            CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        assertTrue(ScapApiUtil.deleteAllCertificate(context));
        // The request's key went with the store wipe, so the import fails and leaves the store
        // empty, as the next line checks.
        assertFalse(ScapApiUtil.importCertificate(context, ScapCa.issue(p10, ScapCa.newSerial())));
        assertEquals(0, ScapApiUtil.getAllCertificate(context).size());
    }
}
