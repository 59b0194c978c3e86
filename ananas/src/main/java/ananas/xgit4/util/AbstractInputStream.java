/*
 * Base stream that routes every read overload through a single do_read, so a subclass only
 * implements bulk reading.
 */
package ananas.xgit4.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractInputStream extends InputStream {

    /**
     * One-byte buffer reused by read(), allocated on first use.
     */
    private byte[] _1b;


    protected abstract int do_read(byte[] buf, int off, int len) throws IOException;


    @Override
    public final int read() throws IOException {
        byte[] buf = _1b;
        if (buf == null) {
            buf = new byte[1];
            _1b = buf;
        }
        int cb = do_read(buf, 0, 1);
        // Any count other than exactly one, including zero, is reported as end of stream.
        if (cb == 1) {
            // Masking maps the signed byte to 0..255; for example, byte -1 becomes 255, so it is
            // not mistaken for end of stream.
            return buf[0] & 0xff;
        } else {
            return -1;
        }
    }

    @Override
    public final int read(byte b[], int off, int len) throws IOException {
        return do_read(b, off, len);
    }

    @Override
    public final int read(byte b[]) throws IOException {
        return do_read(b, 0, b.length);
    }
}
