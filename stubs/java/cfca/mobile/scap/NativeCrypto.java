package cfca.mobile.scap;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.JniResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the CFCA SDK's JNI crypto library, which is not served. Keys, certificate requests
 * (PKCS#10), PKCS#1 signatures and envelopes (CMS EnvelopedData: AES-128-CBC, RSA key transport)
 * are made with java.security. The key store is a file of the app: each private key is encrypted
 * under its PIN (PBKDF2 + AES-GCM), so a wrong PIN is rejected with 537002018. SM2 keys are EC
 * P-256 keys here (the JDK has no SM2); SM3 digests can be signed, not computed. Putting a
 * timestamp into a PKCS#7 signature is not done (nothing calls it): 537002017.
 */
public class NativeCrypto {

    private static final long BAD_ARG = 537002017L;
    private static final long BAD_PIN = 537002018L;
    private static final long BAD_CERT = 537002019L;
    private static final long NO_MATCH = 537002020L;
    /** by HASH_TYPE code */
    private static final String[] HASH_OIDS = {"1.3.14.3.2.26", "2.16.840.1.101.3.4.2.1", "1.2.156.10197.1.401"};
    private static final String[] HASH_NAMES = {"SHA1", "SHA256", null};
    private static final String RSA_SHA256 = "1.2.840.113549.1.1.11";
    private static final String ECDSA_SHA256 = "1.2.840.10045.4.3.2";
    private static final String RSA_ENCRYPTION = "1.2.840.113549.1.1.1";
    private static final String AES128_CBC = "2.16.840.1.101.3.4.1.2";
    private static final String DATA = "1.2.840.113549.1.7.1";
    private static final String ENVELOPED_DATA = "1.2.840.113549.1.7.3";

    private final SecureRandom random = new SecureRandom();
    private final File store;
    private JSONArray entries;

    private interface Op {
        byte[] run() throws Exception;
    }

    private static class Fail extends Exception {
        final long code;

        Fail(long code) {
            this.code = code;
        }
    }

    public NativeCrypto(Context context) {
        store = new File(context.getFilesDir(), "cfca_scap.json");
    }

    public JniResult createP10Request(final String subject, final String pin, final int certType, int certSys) {
        return call(new Op() {
            public byte[] run() throws Exception {
                CFCAPublicConstant.CERT_TYPE type = CFCAPublicConstant.CERT_TYPE.values()[certType];
                boolean ec = type == CFCAPublicConstant.CERT_TYPE.SM2;
                KeyPairGenerator generator = KeyPairGenerator.getInstance(ec ? "EC" : "RSA");
                generator.initialize(ec ? 256 : type == CFCAPublicConstant.CERT_TYPE.RSA_1024 ? 1024 : 2048);
                KeyPair pair = generator.generateKeyPair();
                byte[] info = Der.seq(Der.integer(BigInteger.ZERO), new X500Principal(subject).getEncoded(),
                    pair.getPublic().getEncoded(), Der.tlv(0xA0));
                Signature s = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
                s.initSign(pair.getPrivate());
                s.update(info);
                byte[] p10 = Der.seq(info, ec ? Der.seq(Der.oid(ECDSA_SHA256)) : Der.alg(RSA_SHA256), Der.bits(s.sign()));
                JSONObject entry = new JSONObject().put("pub", b64(pair.getPublic().getEncoded()))
                    .put("alg", pair.getPrivate().getAlgorithm());
                lock(entry, pair.getPrivate().getEncoded(), pin);
                entries().put(entry);
                save();
                return p10;
            }
        });
    }

    /** The certificate must hold the public key of a request made here. */
    public JniResult importCert(final byte[] der) {
        return call(new Op() {
            public byte[] run() throws Exception {
                String pub = b64(parse(der).getPublicKey().getEncoded());
                for (int i = 0; i < entries().length(); i++) {
                    if (pub.equals(entries.getJSONObject(i).optString("pub"))) {
                        entries.getJSONObject(i).put("cert", b64(der));
                        save();
                        return null;
                    }
                }
                throw new Fail(NO_MATCH);
            }
        });
    }

    /** strPri: Base64 envelope (as envelopeEncryption makes) of the encryption key's PKCS#8, sealed to the sign certificate. */
    public JniResult importDoubleCert(final byte[] signDer, final byte[] encryptDer, final String strPri) {
        JniResult sign = importCert(signDer);
        if (sign.getErrorCode() != 0) {
            return sign;
        }
        return call(new Op() {
            public byte[] run() throws Exception {
                parse(encryptDer);
                remove(encryptDer);
                entries().put(new JSONObject().put("cert", b64(encryptDer)).put("wrapped", strPri).put("signer", b64(signDer)));
                save();
                return null;
            }
        });
    }

    public JniResult deleteCert(final byte[] der) {
        return call(new Op() {
            public byte[] run() throws Exception {
                if (!remove(der)) {
                    throw new Fail(NO_MATCH);
                }
                save();
                return null;
            }
        });
    }

    public JniResult deleteAllCert() {
        return call(new Op() {
            public byte[] run() throws Exception {
                entries = new JSONArray();
                save();
                return null;
            }
        });
    }

    public JniResult changePwd(final String oldPin, final String newPin, final byte[] der) {
        return call(new Op() {
            public byte[] run() throws Exception {
                JSONObject entry = entryFor(der);
                lock(entry, unlock(entry, oldPin).getEncoded(), newPin);
                save();
                return null;
            }
        });
    }

    public JniResult signMsg(final String pin, final byte[] data, final int hash, int format, final byte[] der) {
        return call(new Op() {
            public byte[] run() throws Exception {
                PrivateKey key = unlock(entryFor(der), pin);
                if (HASH_NAMES[hash] == null) {
                    throw new Fail(BAD_ARG);
                }
                Signature s = Signature.getInstance(HASH_NAMES[hash] + "with" + ("RSA".equals(key.getAlgorithm()) ? "RSA" : "ECDSA"));
                s.initSign(key);
                s.update(data);
                return s.sign();
            }
        });
    }

    /** PKCS#1 over a DigestInfo of the given digest (RSA), or ECDSA over the digest. */
    public JniResult signHashData(final String pin, final byte[] hashData, final int hash, int format, final byte[] der) {
        return call(new Op() {
            public byte[] run() throws Exception {
                PrivateKey key = unlock(entryFor(der), pin);
                boolean rsa = "RSA".equals(key.getAlgorithm());
                Signature s = Signature.getInstance(rsa ? "NONEwithRSA" : "NONEwithECDSA");
                s.initSign(key);
                s.update(rsa ? Der.seq(Der.alg(HASH_OIDS[hash]), Der.octets(hashData)) : hashData);
                return s.sign();
            }
        });
    }

    public synchronized JniResult getAllCert() {
        List<byte[]> certs = new ArrayList<>();
        try {
            for (int i = 0; i < entries().length(); i++) {
                String cert = entries.getJSONObject(i).optString("cert", null);
                if (cert != null) {
                    certs.add(Base64.decode(cert, Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            return new JniResult(BAD_ARG, null, certs);
        }
        return new JniResult(0, null, certs);
    }

    public JniResult envelopeEncryption(final byte[] msg, int alg, final byte[] certDer) {
        return call(new Op() {
            public byte[] run() throws Exception {
                X509Certificate cert = parse(certDer);
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                SecretKey aes = generator.generateKey();
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher content = Cipher.getInstance("AES/CBC/PKCS5Padding");
                content.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(iv));
                Cipher transport = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                transport.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
                byte[] recipient = Der.seq(Der.integer(BigInteger.ZERO),
                    Der.seq(cert.getIssuerX500Principal().getEncoded(), Der.integer(cert.getSerialNumber())),
                    Der.alg(RSA_ENCRYPTION), Der.octets(transport.doFinal(aes.getEncoded())));
                byte[] encrypted = Der.seq(Der.oid(DATA), Der.alg(AES128_CBC, Der.octets(iv)), Der.tlv(0x80, content.doFinal(msg)));
                return Der.seq(Der.oid(ENVELOPED_DATA), Der.tlv(0xA0, Der.seq(Der.integer(BigInteger.ZERO), Der.set(recipient), encrypted)));
            }
        });
    }

    public JniResult envelopeDecryption(final String pin, final byte[] envelope, final byte[] certDer) {
        return call(new Op() {
            public byte[] run() throws Exception {
                JSONObject entry = entryFor(certDer);
                PrivateKey key;
                if (entry.has("wrapped")) {
                    byte[] pkcs8 = open(unlock(entryFor(Base64.decode(entry.getString("signer"), Base64.NO_WRAP)), pin),
                        Base64.decode(entry.getString("wrapped"), Base64.DEFAULT));
                    key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
                } else {
                    key = unlock(entry, pin);
                }
                return open(key, envelope);
            }
        });
    }

    /** An RFC 3161 TimeStampReq asking for the authority's certificate. */
    public JniResult generateTimestampReq(final int hash, final byte[] hashData) {
        return call(new Op() {
            public byte[] run() throws Exception {
                return Der.seq(Der.integer(BigInteger.ONE), Der.seq(Der.alg(HASH_OIDS[hash]), Der.octets(hashData)),
                    Der.integer(new BigInteger(63, random)), Der.tlv(0x01, new byte[]{(byte) 0xff}));
            }
        });
    }

    public JniResult updateTimestamp(byte[] cmsSignature, byte[] tspData) {
        return new JniResult(BAD_ARG, null, null);
    }

    public JniResult encodeP7WithTimestamp(byte[] signValue, byte[] cert, byte[] tsaData, byte[] content,
                                           boolean includeSourceData, int hash) {
        return new JniResult(BAD_ARG, null, null);
    }

    private synchronized JniResult call(Op op) {
        try {
            return new JniResult(0, op.run(), null);
        } catch (Fail f) {
            return new JniResult(f.code, null, null);
        } catch (Exception e) {
            return new JniResult(BAD_ARG, null, null);
        }
    }

    private byte[] open(PrivateKey key, byte[] envelope) throws Exception {
        List<byte[]> enveloped = Der.children(Der.children(Der.children(envelope).get(1)).get(0));
        List<byte[]> recipient = Der.children(Der.children(enveloped.get(1)).get(0));
        List<byte[]> encrypted = Der.children(enveloped.get(2));
        Cipher transport = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        transport.init(Cipher.DECRYPT_MODE, key);
        byte[] aes = transport.doFinal(Der.content(recipient.get(3)));
        Cipher content = Cipher.getInstance("AES/CBC/PKCS5Padding");
        content.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aes, "AES"),
            new IvParameterSpec(Der.content(Der.children(encrypted.get(1)).get(1))));
        return content.doFinal(Der.content(encrypted.get(2)));
    }

    private void lock(JSONObject entry, byte[] pkcs8, String pin) throws Exception {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        random.nextBytes(salt);
        random.nextBytes(iv);
        entry.put("salt", b64(salt)).put("iv", b64(iv))
            .put("key", b64(pinCipher(Cipher.ENCRYPT_MODE, pin, salt, iv).doFinal(pkcs8)));
    }

    private PrivateKey unlock(JSONObject entry, String pin) throws Exception {
        if (!entry.has("key")) {
            throw new Fail(BAD_ARG);
        }
        byte[] pkcs8;
        try {
            pkcs8 = pinCipher(Cipher.DECRYPT_MODE, pin, Base64.decode(entry.getString("salt"), Base64.NO_WRAP),
                Base64.decode(entry.getString("iv"), Base64.NO_WRAP)).doFinal(Base64.decode(entry.getString("key"), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new Fail(BAD_PIN);
        }
        return KeyFactory.getInstance(entry.getString("alg")).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    private static Cipher pinCipher(int mode, String pin, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 10000, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static X509Certificate parse(byte[] der) throws Fail {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new Fail(BAD_CERT);
        }
    }

    private JSONObject entryFor(byte[] der) throws Exception {
        String cert = b64(der);
        for (int i = 0; i < entries().length(); i++) {
            if (cert.equals(entries.getJSONObject(i).optString("cert"))) {
                return entries.getJSONObject(i);
            }
        }
        throw new Fail(NO_MATCH);
    }

    private boolean remove(byte[] der) throws Exception {
        String cert = b64(der);
        for (int i = 0; i < entries().length(); i++) {
            if (cert.equals(entries.getJSONObject(i).optString("cert"))) {
                entries.remove(i);
                return true;
            }
        }
        return false;
    }

    private JSONArray entries() throws Exception {
        if (entries == null) {
            entries = store.exists() ? new JSONArray(new String(Files.readAllBytes(store.toPath()), "UTF-8")) : new JSONArray();
        }
        return entries;
    }

    private void save() throws Exception {
        FileOutputStream out = new FileOutputStream(store);
        try {
            out.write(entries.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
