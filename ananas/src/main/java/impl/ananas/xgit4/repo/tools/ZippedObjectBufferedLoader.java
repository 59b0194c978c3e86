package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.util.StreamPump;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZippedObjectBufferedLoader {

    private final ObjectBank _bankL;
    private final ObjectBank _bankR;
    private Repo _repoL;

    public ZippedObjectBufferedLoader(Repo repoL, Repo repoR) {
        _bankL = repoL.getBank();
        _bankR = repoR.getBank();
        _repoL = repoL;
    }

    public Repo getLocalRepo() {
        return _repoL;
    }

    /**
     * Returns the local object even when neither bank has it; callers must check exists()
     * themselves.
     */
    public ZippedObject loadObject(HashID id) throws IOException {
        ZippedObject obj = _bankL.getObject(id);
        if (!obj.exists()) {
            // copy the zipped object from the remote bank into the local one
            ZippedObject obj_r = _bankR.getObject(id);
            if (obj_r.exists()) {
                // Bytes stay compressed, so the remote object is copied as stored, with no unpack
                // and repack.
                InputStream in = obj_r.openZippedInputStream();
                try {
                    OutputStream out = obj.openZippedOutputStream();
                    new StreamPump(in, out, 1024).pump();
                    // An exception during the copy skips this close, so a partial copy is never
                    // moved to the object's path; in is closed either way.
                    out.close();
                } finally {
                    in.close();
                }
            }
        }
        return obj;
    }
}
