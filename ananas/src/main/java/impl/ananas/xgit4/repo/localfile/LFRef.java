/*
 * Reads and writes a reference file that holds a hex object id. The target id is cached after
 * loading or updating, but the no-argument getTargetId always rereads the file. Load failures are
 * printed and turn into a null id, while write failures are rethrown unchecked. create makes the
 * file along with any missing parent folders.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.Ref;
import ananas.xgit4.repo.Repo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LFRef implements Ref {

    private final Repo _repo;
    private final String _name;
    private final File _file;
    /**
     * Last id loaded or written; it may be null, which forces a reload on the next call.
     */
    private HashID _target_id;

    public LFRef(Repo repo, File file, String name) {
        _repo = repo;
        _file = file;
        _name = name;
    }

    @Override
    public File getPath() {
        return _file;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public Repo ownerRepo() {
        return _repo;
    }

    @Override
    public HashID getTargetId() {
        return getTargetId(true);
    }

    @Override
    public HashID getTargetId(boolean refresh) {
        HashID id = _target_id;
        // Passing true discards the cache and reads the file again; passing false reuses the
        // cached id unless it is null.
        if (refresh) {
            id = null;
        }
        if (id == null) {
            try {
                id = __load_id();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException leaves id null, so null is cached and returned.
            _target_id = id;
        }
        return id;
    }

    private HashID __load_id() throws IOException {
        if (!_file.exists()) {
            return null;
        }
        // Files shorter than 10 bytes, including the empty file that create makes, count as having
        // no target.
        if (_file.length() < 10) {
            return null;
        }

        final byte[] buf = new byte[40];
        StringBuilder sb = new StringBuilder(buf.length);
        try (InputStream in = new FileInputStream(_file)) {
            // keep only the hex digits of the file content
            for (; ; ) {
                int cb = in.read(buf);
                if (cb < 0) {
                    break;
                }
                for (int i = 0; i < cb; i++) {
                    char ch = (char) buf[i];
                    if (ch == '\0') {
                        continue;
                    } else if ('A' <= ch && ch <= 'F') {
                        sb.append(ch);
                    } else if ('a' <= ch && ch <= 'f') {
                        sb.append(ch);
                    } else if ('0' <= ch && ch <= '9') {
                        // Every other byte, such as the newline that updateTargetId writes, is
                        // skipped, so "ab12\n" yields "ab12"; parsing of the collected text is
                        // left to HashID.Factory.
                        sb.append(ch);
                    }
                }
            }
        }

        return HashID.Factory.create(sb.toString());
    }


    @Override
    public void updateTargetId(HashID id) {
        try {
            // Writes the id text followed by a newline, overwriting the file, and updates the
            // cache only when the write succeeds; a failed write is rethrown unchecked.
            byte[] buf = id.toString().getBytes();
            try (OutputStream out = new FileOutputStream(_file)) {
                out.write(buf);
                out.write('\n');
            }
            _target_id = id;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean create() {
        try {
            File parent = _file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // Returns false when the file already exists or the I/O fails.
            return _file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean exists() {
        return _file.exists();
    }


}
