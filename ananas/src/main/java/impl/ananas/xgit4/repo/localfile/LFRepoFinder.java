/*
 * Finds a repository by searching from a start folder upward for a ".git" directory.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoFinder;
import ananas.xgit4.repo.RepoInfo;

import java.io.File;
import java.net.URI;

public class LFRepoFinder implements RepoFinder {

    private String _target_name = ".git";
    private final RepoDriver _driver;

    public LFRepoFinder(RepoDriver driver) {
        _driver = driver;
    }


    @Override
    public RepoInfo discover(RepoContext context, URI uri) {
        // The URI must be a file URI, as java.io.File requires. Starting at /a/b, the search tries
        // /a/b/.git, then /a/.git, then /.git. The first existing directory becomes the repository
        // folder, and reaching the root without one gives null.
        File p = new File(uri);
        while (p != null) {
            File file = new File(p, _target_name);
            if (file.exists() && file.isDirectory()) {
                p = file;
                break;
            }
            p = p.getParentFile();
        }
        if (p == null) {
            return null;
        }
        return new LFRepoInfo(context, _driver, p);
    }


}
