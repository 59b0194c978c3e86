/*
 * Represents one compressed object file in a bank. Opening the plain stream inflates the file and
 * consumes its "type length" header, so callers read only the body. A successfully parsed header
 * is cached for type and length. When nothing is cached yet, these two open and close a stream,
 * and they fall back to null and 0 when the header cannot be read.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class LFZippedObject implements ZippedObject {

    private final HashID _id;
    private final ObjectBank _bank;
    private final File _path;
    private MetaData _meta;



    public LFZippedObject(ObjectBank bank, HashID id, File file) {
        _bank = bank;
        _id = id;
        _path = file;
    }

    @Override
    public File getPath() {
        return _path;
    }

    @Override
    public ObjectBank ownerBank() {
        return _bank;
    }

    @Override
    public boolean exists() {
        return _path.exists();
    }

    @Override
    public String type() {
        MetaData meta = __get_meta();
        if (meta == null) {
            return null;
        } else {
            return meta.getType();
        }
    }

    // opening the plain stream parses the header and fills _meta
    private MetaData __get_meta() {
        MetaData meta = _meta;
        if (meta == null) {
            try {
                InputStream in = openPlainInputStream();
                in.close();
                // If loadHead found no space, _meta is still null here, and the next call opens
                // the file again.
                meta = _meta;
            } catch (IOException e) {
                // An IOException, such as a missing file, is printed and yields null; runtime
                // exceptions such as a bad length are not caught here.
                e.printStackTrace();
            }
        }
        return meta;
    }

    @Override
    public long length() {
        MetaData meta = __get_meta();
        if (meta == null) {
            return 0;
        } else {
            return meta.getLength();
        }
    }

    @Override
    public long lengthZipped() {
        // Size of the compressed file on disk, unlike length, which is the size stated in the
        // header.
        return _path.length();
    }

    @Override
    public HashID id() {
        return _id;
    }

    @Override
    public InputStream openPlainInputStream() throws IOException {
        InputStream in = openZippedInputStream();
        in = new InflaterInputStream(in);
        MetaData meta = new MetaData();
        try {
            if (meta.loadHead(in)) {
                _meta = meta;
            }
        } catch (IOException | RuntimeException e) {
            // On a bad header the inflating stream is closed before the rethrow, which also closes
            // the file stream beneath it.
            in.close();
            throw e;
        }
        return in;
    }

    @Override
    public InputStream openZippedInputStream() throws IOException {
        return new FileInputStream(_path);
    }

    @Override
    public OutputStream openZippedOutputStream() throws IOException {
        LFObjectBuilder builder = LFObjectBuilder.Factory.newZippedBuilder(this);
        return builder.openOutputStream(null, 0);
    }


    class MetaData {
        private String _type;
        private long _length;

        public String getType() {
            return _type;
        }

        public boolean loadHead(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (; ; ) {
                int b = in.read();
                // Stops at the zero byte that ends the header, or at end of stream; the zero byte
                // itself is consumed.
                if (b <= 0) {
                    break;
                }
                sb.append((char) b);
            }
            int index = sb.lastIndexOf(" ");
            if (index < 0) {
                return false;
            }
            String type = sb.substring(0, index);
            String len = sb.substring(index + 1);
            _type = type;
            // Example: "blob 12" gives type "blob" and length 12. Splitting at the last space lets
            // the type contain spaces, and a non-numeric length throws NumberFormatException.
            _length = Long.parseLong(len);
            return true;
        }

        public long getLength() {
            return _length;
        }
    }


}
