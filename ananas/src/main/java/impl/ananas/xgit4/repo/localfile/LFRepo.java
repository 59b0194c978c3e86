/*
 * Ties a local repository folder to its object bank, reference manager and extension data. The
 * folder comes from the info's URI. Objects live in its "objects" subfolder with the bank's
 * default hashing and layout, and the working tree is taken to be the folder's parent.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.repo.BranchManager;
import ananas.xgit4.repo.FileIndexer;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ReferenceManager;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoInfo;
import ananas.xgit4.repo.ext.XGitExtends;

import impl.ananas.xgit4.repo.localfile.ext.LFXGitExtends;

import java.io.File;

public class LFRepo implements Repo {

    private final RepoInfo _info;
    private final ObjectBank _bank;
    private final File _work_tree;
    private final File _base_dir;
    private ReferenceManager _refs;

    public LFRepo(RepoInfo info) {
        _info = info;
        File base_dir = new File(info.getURI());
        _base_dir = base_dir;
        _bank = LFObjectBank.newInstance(new File(base_dir, "objects"), null, null, null);
        _work_tree = base_dir.getParentFile();
    }

    @Override
    public RepoInfo getInfo() {
        return _info;
    }

    @Override
    public ObjectBank getBank() {
        return _bank;
    }

    @Override
    public File getWorkingTree() {
        return _work_tree;
    }

    @Override
    public FileIndexer getIndexer() {
        // Returns null; this repository supplies no indexer, and the same holds for the branch
        // manager below.
        return null;
    }

    @Override
    public BranchManager getBranchManager() {
        return null;
    }

    @Override
    public XGitExtends getExtends() {
        // A new instance over the "xgit" subfolder is built on every call.
        return new LFXGitExtends(new File(_base_dir, "xgit"));
    }

    @Override
    public ReferenceManager getReferenceManager() {
        ReferenceManager refs = _refs;
        // Made on first use and reused afterwards.
        if (refs == null) {
            File path = new File(_base_dir, "refs");
            refs = LFRefsManager.newInstance(this, path);
            _refs = refs;
        }
        return refs;
    }


}
