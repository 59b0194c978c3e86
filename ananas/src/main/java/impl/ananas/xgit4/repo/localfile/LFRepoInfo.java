/*
 * Holds the location, driver and context that describe a repository found on the local disk. The
 * bare, remote and file-mode flags are never assigned, so they always report false. Parameter
 * lookups always return null.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoInfo;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.Set;

public class LFRepoInfo implements RepoInfo {

    private final File _repo_dir;
    private final RepoDriver _driver;
    private final URI _uri;
    private final RepoContext _context;

    private boolean _is_bare;
    private boolean _is_remote;
    private boolean _is_file_mode;


    public LFRepoInfo(RepoContext context, RepoDriver driver, File dir) {
        _repo_dir = dir;
        _driver = driver;
        // The URI is derived from the folder, and LFRepo later turns it back into a File.
        _uri = dir.toURI();
        _context = context;
    }


    @Override
    public RepoContext getContext() {
        return _context;
    }

    @Override
    public URI getURI() {
        return _uri;
    }

    @Override
    public boolean isBare() {
        return _is_bare;
    }

    @Override
    public boolean isRemote() {
        return _is_remote;
    }

    @Override
    public boolean isFileMode() {
        return _is_file_mode;
    }

    @Override
    public boolean exists() {
        // Checks the disk on each call rather than caching the result.
        return _repo_dir.exists();
    }

    @Override
    public RepoDriver getDriver() {
        return _driver;
    }

    @Override
    public String getParameter(String key) {
        return null;
    }

    @Override
    public Map<String, String> getParameters(Set<String> keys) {
        return null;
    }


}
