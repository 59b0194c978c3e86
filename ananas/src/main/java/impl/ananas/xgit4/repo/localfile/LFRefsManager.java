/*
 * Resolves reference names to files and lists every reference found under a refs folder. getRef
 * joins a name that must start with "refs/" onto the folder's parent, so the name doubles as a
 * relative path. listRefs walks the folder tree depth-first in sorted order and builds
 * slash-joined names from the folder's own name downward. It caches the result until a refresh is
 * requested.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.repo.Ref;
import ananas.xgit4.repo.ReferenceManager;
import ananas.xgit4.repo.Repo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFRefsManager implements ReferenceManager {

    private final File _path;
    private final File _parent_path;
    private final Repo _repo;
    private NamesList _name_list;

    public LFRefsManager(Repo repo, File path) {
        _path = path;
        _repo = repo;
        _parent_path = path.getParentFile();
    }

    public static ReferenceManager newInstance(Repo repo, File path) {
        return new LFRefsManager(repo, path);
    }

    @Override
    public File getPath() {
        return _path;
    }

    @Override
    public Ref getRef(String name) {
        if (!name.startsWith(Const.prefix)) {
            throw new RuntimeException("bad ref name: " + name);
        }
        // Example: with the refs folder at /r/.git/refs, "refs/heads/main" maps to
        // /r/.git/refs/heads/main.
        File file = new File(_parent_path, name);
        return new LFRef(_repo, file, name);
    }

    @Override
    public Repo ownerRepo() {
        return _repo;
    }

    @Override
    public String[] listRefs() {
        return listRefs(false);
    }

    @Override
    public String[] listRefs(boolean refresh) {
        NamesList nl = _name_list;
        // Unlike LFRef.getTargetId, the no-argument form here keeps the cached list.
        if (refresh) {
            nl = null;
        }
        if (nl == null) {
            nl = new NamesList();
            nl.load(_path);
            _name_list = nl;
        }
        return nl.toArray();
    }


    interface Const {
        String prefix = "refs/";
    }


    static class NamesList {

        private List<String> _list;

        public String[] toArray() {
            List<String> list = _list;
            return list.toArray(new String[list.size()]);
        }

        public void load(File path) {
            List<String> list = new ArrayList<>();
            NameStanza name = new NameStanza(null, path.getName());
            // Names start from the root's own name, so a file heads/main under a folder named refs
            // is listed as "refs/heads/main". If the root is not a directory, or is missing, the
            // list holds just that one name.
            walkTree(list, path, name, 16);
            _list = list;
        }

        private void walkTree(List<String> output, File path, NameStanza name, int depthLimit) {

            // The root gets 16 and each level one less, so a path 17 levels below the root throws.
            if (depthLimit < 0) {
                throw new RuntimeException("too deep path : " + path);
            }

            if (path.isDirectory()) {

                String[] chs = path.list();
                // Sorting makes the listing order independent of the order path.list() returns.
                Arrays.sort(chs);
                for (String ch : chs) {
                    File chpath = new File(path, ch);
                    NameStanza chName = new NameStanza(name, ch);
                    walkTree(output, chpath, chName, depthLimit - 1);
                }

            } else {
                output.add(name.toString());
            }

        }


    }


    /**
     * A name segment linked to its parent, so children share prefixes and the full path is built
     * only when asked for.
     */
    static class NameStanza {
        private final String _name;
        private final NameStanza _parent;

        public NameStanza(NameStanza parent, String name) {
            _parent = parent;
            _name = name;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            makePath(sb);
            return sb.toString();
        }

        private void makePath(StringBuilder sb) {
            if (_parent != null) {
                _parent.makePath(sb);
                sb.append('/');
            }
            sb.append(_name);
        }

    }


}
