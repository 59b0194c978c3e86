/*
 * Copies every byte from an input stream to an output stream in chunks of the given buffer size,
 * either directly through pump or on a thread through run.
 */
package ananas.xgit4.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamPump implements Runnable {

    private final InputStream _in;
    private final OutputStream _out;
    private final int _size;


    public StreamPump(InputStream in, OutputStream out, int buffer_size) {
        _in = in;
        _out = out;
        _size = buffer_size;
    }


    @Override
    public void run() {
        try {
            this.pump();
        }
        catch (IOException e) {
            // run cannot throw checked exceptions, so an I/O failure is only printed and the copy
            // stops there.
            e.printStackTrace();
        }
    }


    public void pump() throws IOException {

        // One buffer is reused for the whole copy, and the loop ends only when read returns a
        // negative count; neither stream is closed here.
        for (byte[] buf = new byte[_size]; true; ) {
            int cb = _in.read(buf);
            if (cb < 0) {
                return;
            } else {
                // Writes only the cb bytes just read, not the whole buffer.
                _out.write(buf, 0, cb);
            }
        }
    }

}
