package cfca.mobile.scap;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in helper (not the vendor's): the little DER that the NativeCrypto stand-in and the local
 * server's certificate authority write and read (PKCS#10, X.509, CMS envelopes).
 */
public final class Der {

    public static final byte[] NULL = {5, 0};

    private Der() {
    }

    public static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.write(p, 0, p.length);
        }
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            int bytes = n > 0xffff ? 3 : n > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(n >> (8 * i));
            }
        }
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    public static byte[] seq(byte[]... parts) {
        return tlv(0x30, parts);
    }

    public static byte[] set(byte[]... parts) {
        return tlv(0x31, parts);
    }

    public static byte[] integer(BigInteger v) {
        return tlv(0x02, v.toByteArray());
    }

    public static byte[] octets(byte[] b) {
        return tlv(0x04, b);
    }

    /** A BIT STRING with no unused bits. */
    public static byte[] bits(byte[] b) {
        return tlv(0x03, new byte[]{0}, b);
    }

    public static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(40 * Integer.parseInt(arcs[0]) + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long v = Long.parseLong(arcs[i]);
            int shift = 0;
            while ((v >> (shift + 7)) != 0) {
                shift += 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write((int) (0x80 | ((v >> shift) & 0x7f)));
            }
            out.write((int) (v & 0x7f));
        }
        return tlv(0x06, out.toByteArray());
    }

    /** An AlgorithmIdentifier; with NULL parameters unless given. */
    public static byte[] alg(String oid, byte[]... params) {
        return seq(oid(oid), params.length == 0 ? NULL : params[0]);
    }

    /** The value bytes of one element. */
    public static byte[] content(byte[] tlv) {
        int[] h = header(tlv, 0);
        byte[] v = new byte[h[1]];
        System.arraycopy(tlv, h[0], v, 0, h[1]);
        return v;
    }

    /** The whole elements inside a constructed element. */
    public static List<byte[]> children(byte[] tlv) {
        byte[] v = content(tlv);
        List<byte[]> list = new ArrayList<>();
        for (int pos = 0; pos < v.length; ) {
            int[] h = header(v, pos);
            int end = h[0] + h[1];
            byte[] child = new byte[end - pos];
            System.arraycopy(v, pos, child, 0, child.length);
            list.add(child);
            pos = end;
        }
        return list;
    }

    /** {start of value, length of value} of the element at pos. */
    private static int[] header(byte[] b, int pos) {
        int len = b[pos + 1] & 0xff;
        int start = pos + 2;
        if (len >= 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (b[start++] & 0xff);
            }
        }
        if (start + len > b.length) {
            throw new IllegalArgumentException("truncated DER");
        }
        return new int[]{start, len};
    }
}
