/*
 * Keeps, per working file, a small JSON record of the hash id last computed for it, so a caller
 * can tell whether an unchanged file needs hashing again. getMeta maps a file's absolute path to a
 * record file under the cache directory. The returned FileMeta reads that record in getHit and
 * rewrites it in setHit. A record counts as a hit only while the file's modification time, length
 * and absolute path still equal the stored ones. Helper does the path hashing and reads and writes
 * the JSON files as UTF-8.
 */
package impl.ananas.xgit4.repo.localfile.ext;

import ananas.xgit4.HashAlgorithmProvider;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.HashPathGenerator;
import ananas.xgit4.repo.ext.FileMeta;
import ananas.xgit4.repo.ext.FileMetaCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import impl.ananas.xgit4.repo.DefaultHashAlgorithmProvider;
import impl.ananas.xgit4.repo.DefaultHashPathGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;

public class LFFileMetaCache implements FileMetaCache
{
    /**
     * Root under which all record files are laid out; it need not exist yet, because saveJSON
     * creates missing parent directories on the first write.
     */
    private final File _dir;
    private final HashPathGenerator _hpg;
    private final HashAlgorithmProvider _hap;


    public LFFileMetaCache(File dir)
    {
        this._dir = dir;
        this._hpg = new DefaultHashPathGenerator(HashPathGenerator.xx_xx_xxxx);
        this._hap = new DefaultHashAlgorithmProvider(HashAlgorithmProvider.SHA_1);
    }


    @Override
    public FileMeta getMeta(File target)
    {
        String targetPath = target.getAbsolutePath();
        // The record's location comes from a SHA-1 of the absolute path text, encoded with the
        // platform default charset, so the same absolute path always maps to the same record file.
        HashID hpath = Helper.hashString(targetPath, _hap);
        File metafile = _hpg.gen(_dir, hpath);
        // The suffix is appended to the last name segment the generator produced, so the record
        // stays in the same generated directory.
        metafile = new File(metafile.getParent(), metafile.getName() + ".FileTracker");
        return new MyMetaInfo(target, metafile);
    }


    /**
     * Pairs a target file with its record file; nothing is read or written until getHit or setHit
     * is called.
     */
    class MyMetaInfo implements FileMeta
    {
        private final File _target;
        private final File _meta_file;

        public MyMetaInfo(File target, File metafile)
        {
            this._target = target;
            this._meta_file = metafile;
        }


        @Override
        public File getTarget()
        {
            return this._target;
        }


        @Override
        public HashID getHit()
        {
            try {
                // A missing record file gives null here and so a miss.
                JSONObject json = Helper.loadJSON(this._meta_file);
                if (json == null) {
                    return null;
                }
                long lastMod1 = json.getLongValue(Key.last_mod);
                long lastMod2 = _target.lastModified();
                if (lastMod1 != lastMod2) {
                    return null;
                }
                long len1 = json.getLongValue(Key.length);
                long len2 = _target.length();
                if (len1 != len2) {
                    return null;
                }
                // The stored path is compared because different paths can map to one record file;
                // without this check a colliding file could receive another file's id.
                String target1 = json.getString(Key.target);
                String target2 = this._target.getAbsolutePath();
                if (!target1.equals(target2)) {
                    return null;
                }
                String id1 = json.getString(Key.id);
                return HashID.Factory.create(id1);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        public void setHit(HashID id)
        {
            // Stores the file's current time and length next to the id: the same three values
            // getHit later compares. A write failure is only printed, which leaves the old record
            // or none.
            long lastMod = this._target.lastModified();
            long len = this._target.length();
            JSONObject json = new JSONObject();
            json.put(Key.last_mod, lastMod);
            json.put(Key.length, len);
            json.put(Key.id, id.toString());
            json.put(Key.target, this._target.getAbsolutePath());
            try {
                Helper.saveJSON(json, this._meta_file);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    interface Key
    {
        String last_mod = "last_mod";
        String length = "length";
        String id = "id";
        String target = "target";

    }


    static class Helper
    {
        public static HashID hashString(String path, HashAlgorithmProvider hap)
        {
            byte[] ba = path.getBytes();
            MessageDigest md = hap.createMessageDigest();
            ba = md.digest(ba);
            return HashID.Factory.create(ba);
        }


        public static void saveJSON(JSONObject json, File file) throws IOException
        {
            // The generated subdirectories may not exist on the first write, so they are created
            // before the file is opened.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The whole record file is replaced, not appended to.
            OutputStream out = new FileOutputStream(file);
            Writer wtr = new OutputStreamWriter(out, "UTF-8");
            wtr.append(JSON.toJSONString(json));
            wtr.flush();
            wtr.close();
            out.close();
        }


        public static JSONObject loadJSON(File file) throws IOException
        {
            // Returns null instead of throwing when no record exists, which getHit treats as a
            // miss.
            if (!file.exists()) {
                return null;
            }
            InputStream in = new FileInputStream(file);
            Reader rdr = new InputStreamReader(in, "UTF-8");
            // Reads the whole file in chunks of up to 256 characters until end of stream, then
            // parses the collected text as one JSON object.
            char[] buf = new char[256];
            StringBuilder sb = new StringBuilder();
            for (;;) {
                int cc = rdr.read(buf);
                if (cc < 0) {
                    break;
                }
                sb.append(buf, 0, cc);
            }
            in.close();
            return JSON.parseObject(sb.toString());
        }
    }


}
