/*
 * Exposes a directory for repo extensions: it resolves named subdirectories under it and builds a
 * file meta cache in its file_meta_cache subdirectory.
 */
package impl.ananas.xgit4.repo.localfile.ext;

import ananas.xgit4.repo.ext.FileMetaCache;
import ananas.xgit4.repo.ext.XGitExtends;

import java.io.File;

public class LFXGitExtends implements XGitExtends
{
    private final File _path;


    public LFXGitExtends(File file)
    {
        this._path = file;
    }


    @Override
    public File getPath()
    {
        return _path;
    }


    @Override
    public FileMetaCache getFileMetaCache()
    {
        // Each call builds a new cache object over the same directory; such objects share state
        // only through the files.
        File dir = new File(this._path, "file_meta_cache");
        return new LFFileMetaCache(dir);
    }


    @Override
    public File getPath(String subDirName)
    {
        return new File(this._path, subDirName);
    }


}
