package localserver;

import cfca.mobile.scap.Der;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import javax.security.auth.x500.X500Principal;

/**
 * Stand-in certificate authority for the cashier backends' certificate steps: checks a PKCS#10
 * request's signature and issues an X.509 sign certificate for its key, under the server's own
 * CA key (made at start). The serial number is the caller's, in the upper-case hex that
 * CFCACertificate.getSerialNumber() gives back.
 */
public final class ScapCa {

  private static final String RSA_SHA256 = "1.2.840.113549.1.1.11";
  private static final String ECDSA_SHA256 = "1.2.840.10045.4.3.2";
  private static final byte[] CA_NAME = new X500Principal("CN=Local Test CA,O=localserver,C=CN").getEncoded();
  private static final KeyPair CA_KEY;

  static {
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(2048);
      CA_KEY = g.generateKeyPair();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private ScapCa() {}

  /** A fresh serial number, as the apply step hands it out. */
  public static String newSerial() {
    return new BigInteger(64, new java.security.SecureRandom()).setBit(63).toString(16).toUpperCase(Locale.US);
  }

  /** Base64 DER certificate for the request's key and subject; a request whose signature fails is refused. */
  public static String issue(String p10Base64, String serialHex) throws GeneralSecurityException {
    List<byte[]> request = Der.children(Base64.getMimeDecoder().decode(p10Base64));
    byte[] info = request.get(0);
    List<byte[]> fields = Der.children(info);
    byte[] spki = fields.get(2);
    boolean ec = Arrays.equals(Der.children(request.get(1)).get(0), Der.oid(ECDSA_SHA256));
    PublicKey key = KeyFactory.getInstance(ec ? "EC" : "RSA").generatePublic(new X509EncodedKeySpec(spki));
    Signature verify = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
    verify.initVerify(key);
    verify.update(info);
    byte[] sig = Der.content(request.get(2));
    if (!verify.verify(Arrays.copyOfRange(sig, 1, sig.length))) {
      throw new GeneralSecurityException("bad certificate request signature");
    }
    long now = System.currentTimeMillis();
    // keyUsage: digitalSignature and nonRepudiation
    byte[] keyUsage = Der.seq(Der.oid("2.5.29.15"), Der.tlv(0x01, new byte[] {(byte) 0xff}),
        Der.octets(Der.tlv(0x03, new byte[] {6, (byte) 0xc0})));
    byte[] tbs = Der.seq(Der.tlv(0xA0, Der.integer(BigInteger.valueOf(2))), Der.integer(new BigInteger(serialHex, 16)),
        Der.alg(RSA_SHA256), CA_NAME, Der.seq(time(now - 60000L), time(now + 2L * 365 * 86400000L)),
        fields.get(1), spki, Der.tlv(0xA3, Der.seq(keyUsage)));
    Signature sign = Signature.getInstance("SHA256withRSA");
    sign.initSign(CA_KEY.getPrivate());
    sign.update(tbs);
    return Base64.getEncoder().encodeToString(Der.seq(tbs, Der.alg(RSA_SHA256), Der.bits(sign.sign())));
  }

  /** Checks a PKCS#1 signature over data by the certificate's key, as a payment with a certificate sends it. */
  public static boolean verify(String certBase64, String data, String signBase64, String algorithm) {
    try {
      java.security.cert.Certificate cert = java.security.cert.CertificateFactory.getInstance("X.509")
          .generateCertificate(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(certBase64)));
      Signature s = Signature.getInstance(algorithm);
      s.initVerify(cert.getPublicKey());
      s.update(data.getBytes(StandardCharsets.UTF_8));
      return s.verify(Base64.getMimeDecoder().decode(signBase64));
    } catch (Exception e) {
      return false;
    }
  }

  private static byte[] time(long millis) {
    SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return Der.tlv(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
  }
}
