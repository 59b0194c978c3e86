/*
 * Holds a hash id as a byte array that only this object can reach, because create(byte[]) and
 * toByteArray both copy it; equality and hashing go by byte content.
 */
package impl.ananas.xgit4.core;

import ananas.xgit4.HashID;

import java.util.Arrays;

/**
 * A hash id held as bytes; its text form is lowercase hex.
 */
public class DefaultHashID implements HashID {

    private final byte[] _bytes;

    private DefaultHashID(byte[] bytes) {
        this._bytes = bytes;
    }

    public static HashID create(byte[] bytes) {
        return new DefaultHashID(bytes.clone());
    }

    public static HashID create(String hex) {
        // Reads two hex digits per byte, so "0aff" gives 0x0a and (byte) 0xff; an odd trailing
        // digit is dropped and a non-hex pair throws NumberFormatException.
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new DefaultHashID(ba);
    }

    @Override
    public int type() {
        // Any length other than 20 bytes is reported as sha_256.
        return (_bytes.length == 20) ? sha_1 : sha_256;
    }

    @Override
    public byte[] toByteArray() {
        return _bytes.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(_bytes.length * 2);
        for (byte b : _bytes) {
            // Masking after the shift drops the sign extension, so each nibble is 0..15 and (byte)
            // 0xa5 prints as "a5".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DefaultHashID) && Arrays.equals(_bytes, ((DefaultHashID) obj)._bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_bytes);
    }
}
