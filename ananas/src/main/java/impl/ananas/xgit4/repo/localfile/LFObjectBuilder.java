package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes one object into a bank through a temp file, which is moved to the object's path when the
 * stream closes; an object already there is kept.
 */
public class LFObjectBuilder {

    public static class Factory {

        /**
         * Takes plain content: the stream deflates "<type> <length>", a zero byte and the content,
         * and the id is the bank's hash of those plain bytes.
         */
        public static LFObjectBuilder newPlainBuilder(ObjectBank bank) {
            return new LFObjectBuilder(bank, null);
        }

        /**
         * Takes the already-zipped bytes of the given object.
         */
        public static LFObjectBuilder newZippedBuilder(ZippedObject target) {
            return new LFObjectBuilder(target.ownerBank(), target);
        }
    }

    private final ObjectBank _bank;
    /**
     * Null for a plain builder until its stream closes; a zipped builder starts with its target
     * here.
     */
    private ZippedObject _result;

    private LFObjectBuilder(ObjectBank bank, ZippedObject target) {
        this._bank = bank;
        this._result = target;
    }

    public OutputStream openOutputStream(String type, long length) throws IOException {
        File tmp = _bank.newTempFile(type);
        tmp.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(tmp);
        // A zipped builder copies bytes to the temp file unchanged, with no header, deflating or
        // digest, and the id stays the target's.
        if (_result != null) {
            return new Finisher(out, tmp, null);
        }
        MessageDigest md = _bank.getHashAlgorithmProvider().createMessageDigest();
        // The digest wraps the deflater, so it sees the plain bytes and compression settings never
        // change an id.
        out = new DigestOutputStream(new DeflaterOutputStream(out), md);
        // For type "blob" and length 12 the header is "blob 12" followed by a zero byte, and it is
        // part of the hashed bytes.
        out.write((type + " " + length).getBytes("UTF-8"));
        out.write(0);
        return new Finisher(out, tmp, md);
    }

    /**
     * The stored object, once the stream is closed.
     */
    public ZippedObject getResult() {
        return _result;
    }

    private class Finisher extends FilterOutputStream {

        private final File _tmp;
        private final MessageDigest _md;

        Finisher(OutputStream out, File tmp, MessageDigest md) {
            super(out);
            this._tmp = tmp;
            this._md = md;
        }

        /**
         * Forwards the array in one call, where FilterOutputStream would otherwise write it byte
         * by byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // Closing first lets the deflater finish its output into the temp file before the file
            // is moved.
            super.close();
            if (_md != null) {
                HashID id = HashID.Factory.create(_md.digest());
                _result = _bank.getObject(id);
            }
            File path = _result.getPath();
            if (path.exists()) {
                _tmp.delete();
                return;
            }
            path.getParentFile().mkdirs();
            if (!_tmp.renameTo(path)) {
                throw new IOException("cannot move " + _tmp + " to " + path);
            }
        }
    }
}
