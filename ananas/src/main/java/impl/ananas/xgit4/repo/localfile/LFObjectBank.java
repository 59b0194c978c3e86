/*
 * Stores compressed objects as files under a base directory, each id mapped to its file by a hash
 * path generator. newInstance fills in a default for any argument left null: a "temp" folder under
 * the base, SHA-256 hashing and the xx_xxxx path layout. Lookups build an LFZippedObject without
 * touching the disk. Additions stream content through a plain object builder and return that
 * builder's result.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashAlgorithmProvider;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.HashPathGenerator;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.util.StreamPump;

import impl.ananas.xgit4.repo.DefaultHashAlgorithmProvider;
import impl.ananas.xgit4.repo.DefaultHashPathGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class LFObjectBank implements ObjectBank {

    private final File _base;
    private final File _tmp;
    private final HashAlgorithmProvider _hap;
    private final HashPathGenerator _hpg;


    /**
     * Maps each id to its object only as the caller advances, and does not check whether the files
     * exist.
     */
    class MyObjectEnum implements Enumeration<ZippedObject> {

        private final Enumeration<HashID> _ids;

        public MyObjectEnum(Enumeration<HashID> ids) {
            _ids = ids;
        }

        @Override
        public boolean hasMoreElements() {
            return _ids.hasMoreElements();
        }

        @Override
        public ZippedObject nextElement() {
            HashID id = _ids.nextElement();
            return getObject(id);
        }
    }


    public LFObjectBank(File base_dir, HashAlgorithmProvider hap, HashPathGenerator hpg, File tmp_dir) {
        _base = base_dir;
        _tmp = tmp_dir;
        _hap = hap;
        _hpg = hpg;
    }

    public static ObjectBank newInstance(File base_dir, HashAlgorithmProvider hap, HashPathGenerator hpg, File tmp_dir) {
        if (base_dir == null) {
            throw new RuntimeException("base_dir cannot be null");
        }
        if (tmp_dir == null) {
            tmp_dir = new File(base_dir, "temp");
        }
        if (hap == null) {
            hap = new DefaultHashAlgorithmProvider(HashAlgorithmProvider.SHA_256);
        }
        if (hpg == null) {
            hpg = new DefaultHashPathGenerator(HashPathGenerator.xx_xxxx);
        }
        return new LFObjectBank(base_dir, hap, hpg, tmp_dir);
    }

    @Override
    public File getPath() {
        return _base;
    }

    @Override
    public ZippedObject getObject(HashID id) {
        File file = getHashPathGenerator().gen(_base, id);
        return new LFZippedObject(this, id, file);
    }

    @Override
    public Enumeration<ZippedObject> getObjects(Enumeration<HashID> ids) {
        return new MyObjectEnum(ids);
    }

    @Override
    public ZippedObject addObject(String type, long length, InputStream in) throws IOException {
        LFObjectBuilder builder = LFObjectBuilder.Factory.newPlainBuilder(this);
        OutputStream out = builder.openOutputStream(type, length);
        StreamPump sp = new StreamPump(in, out, 1024);
        try {
            sp.pump();
        } finally {
            // The builder's stream is closed even if pumping throws, and the result is asked for
            // only after a successful pump and close.
            out.close();
        }
        return builder.getResult();
    }

    @Override
    public ZippedObject addObject(String type, File file) throws IOException {
        InputStream in = null;
        Exception ex = null;
        ZippedObject obj = null;
        try {
            // length() of a missing file is 0, and the FileInputStream constructor then throws;
            // any failure is rethrown as a RuntimeException only after the stream, if it was
            // opened, is closed.
            long len = file.length();
            in = new FileInputStream(file);
            obj = addObject(type, len, in);
        } catch (Exception e) {
            ex = e;
        }
        if (in != null) {
            in.close();
        }
        if (ex != null) {
            throw new RuntimeException(ex);
        }
        return obj;
    }

    @Override
    public HashAlgorithmProvider getHashAlgorithmProvider() {
        return _hap;
    }

    @Override
    public HashPathGenerator getHashPathGenerator() {
        return _hpg;
    }

    /**
     * Static, so index numbers rise across every bank instance in the process.
     */
    private static final MyTempFileGen s_tmp_file_gen = new MyTempFileGen();

    @Override
    public File newTempFile(String seed) {
        long now = System.currentTimeMillis();
        String s = s_tmp_file_gen.gen(now, seed);
        return new File(_tmp, s);
    }


    private static class MyTempFileGen {
        final long startup;
        final char sp = '_';

        private int _index;

        public MyTempFileGen() {
            startup = System.currentTimeMillis();
        }

        public String gen(long now, String seed) {
            // Concatenating with "" turns a null seed into "null" before hashing; the mask clears
            // the top four bits, keeping the number in 0..268435455.
            int seednum = ("" + seed).hashCode() & 0x0fffffff;
            StringBuilder sb = new StringBuilder();
            sb.append(startup);
            sb.append(sp);
            sb.append(now);
            sb.append(sp);
            sb.append(nextIndex());
            sb.append(sp);
            sb.append(seednum);
            sb.append(".tmp");
            // The name takes the shape startup millis, "_", current millis, "_", running index,
            // "_", seed number, ".tmp", for instance "1000_1500_3_42.tmp". The index keeps names
            // apart when two calls share the same millisecond and seed.
            return sb.toString();
        }

        /**
         * Synchronized so concurrent callers never get the same index.
         */
        private synchronized int nextIndex() {
            return ++_index;
        }

    }


}
