/*
 * Adds a file or directory tree to a repo's object bank and reports the id of the resulting tree
 * object. run resolves the target and the repo, computes the target's path relative to the working
 * tree, then walks the target depth first, calling a handler on each directory entry and exit and
 * on each file. The handler stores each file as a blob, reusing the id from the file meta cache
 * when the record still matches and the object is still in the bank. It builds one tree object per
 * directory from that directory's children as the walk leaves it, and the outermost directory's
 * tree id becomes the result.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.ext.FileMeta;
import ananas.xgit4.repo.ext.FileMetaCache;
import ananas.xgit4.repo.tools.GitAddController;
import ananas.xgit4.repo.tools.RepoControlEventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerAdd implements GitAddController
{
    private Repo _repo;
    private RepoControlEventListener _ctrl_listener;

    private File _target;
    /**
     * Only stored and returned; run does not read it.
     */
    private boolean _R;
    private HashID _result_tree;
    /**
     * Target path relative to the working tree root with leading separators removed; empty when
     * the target is the root itself.
     */
    private String _result_tree_offset;


    public ControllerAdd(Repo repo)
    {
        this._repo = repo;
    }


    @Override
    public Repo getRepo()
    {
        return this._repo;
    }


    @Override
    public void setRepo(Repo repo)
    {
        this._repo = repo;
    }


    @Override
    public void setControlListener(RepoControlEventListener listener)
    {
        this._ctrl_listener = listener;
    }


    @Override
    public RepoControlEventListener getControlListener()
    {
        return this._ctrl_listener;
    }


    @Override
    public void run()
    {
        File path = this._target;
        Repo repo = this._repo;

        // Without a target, the whole working tree of the configured repo is added.
        if (path == null) {
            path = repo.getWorkingTree();
        }
        // Without a repo, the default context opens one from the target path.
        if (repo == null) {
            RepoContext context = RepoContext.Factory.defaultContext();
            repo = context.openRepo(path.toURI());
        }
        {   // checking result_tree_offset
            try {
                String root = repo.getWorkingTree().getCanonicalPath();
                String inner = path.getCanonicalPath();
                // Compares whole path names, so a sibling directory whose name starts with the
                // root's name does not pass.
                if (!new File(inner).toPath().startsWith(root)) {
                    System.err.println("repo working directory: " + root);
                    System.err.println("       add target path: " + inner);
                    throw new RuntimeException("not in the working directory of the repo");
                }

                // Skips the separators that follow the root prefix: for root /w and target /w/a/b
                // the offset moves from 2 to 3, and the result is a/b.
                int offset = root.length();
                int innerLength = inner.length();
                for (; offset < innerLength; offset++) {
                    char ch = inner.charAt(offset);
                    if (ch != '/' && ch != '\\') {
                        break;
                    }
                }
                this._result_tree_offset = inner.substring(offset);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        Walker walker = new Walker(repo);
        SimpleHandler handler = new SimpleHandler(repo);
        handler.onBegin();
        // The walk starts with a depth budget of 128. onBegin and onEnd bracket it so the handler
        // begins with no open tree.
        walker.walk(path, 128, handler);
        handler.onEnd();
        // If the target is a single file, no tree is ever opened, so the blob is stored but the
        // result tree id stays null.
        this._result_tree = handler._result_id;
        System.out.println("result_tree_id: " + _result_tree);
        System.out.println("result_tree_offset: [" + _result_tree_offset + "]");
    }


    /**
     * Depth-first traversal that skips any entry, at any depth, whose name equals the name of the
     * repo directory.
     */
    class Walker
    {
        private final String _repo_dir_name;


        public Walker(Repo repo)
        {
            URI uri = repo.getInfo().getURI();
            File dir = new File(uri);
            this._repo_dir_name = dir.getName();
        }


        public void walk(File path, final int limit, WalkerHandler wh)
        {
            // The budget drops by one per level, so up to 128 levels below the target are walked
            // and anything deeper throws.
            if (limit < 0) {
                System.err.println("path: " + path);
                throw new RuntimeException("the path is too deep.");
            }
            // onDirBegin comes before all children and onDirEnd after them, which SimpleHandler
            // relies on to keep its open trees nested.
            if (path.isDirectory()) {
                wh.onDirBegin(path);
                File[] list = path.listFiles();
                // A directory that cannot be listed is added as empty.
                if (list == null) {
                    System.err.println("cannot list path: " + path);
                    list = new File[0];
                }
                for (File child : list) {
                    if (child.getName().equals(this._repo_dir_name)) {
                        continue;
                    }
                    walk(child, limit - 1, wh);
                }
                wh.onDirEnd(path);
            }
            else {
                wh.onFile(path);
            }
        }

    }


    /**
     * One directory under construction: entries accumulate until addTreeObject serialises them,
     * and the parent link lets the handler return to the enclosing directory.
     */
    static class TreeNode
    {
        private final TreeNode _parent;

        /**
         * Each key is the whole entry header (mode, space, name, NUL), so adding the same name
         * with the same mode again replaces the earlier id.
         */
        private final Map<String, HashID> _items;


        public TreeNode(TreeNode parent)
        {
            this._parent = parent;
            this._items = new HashMap<String, HashID>();
        }


        public void addChild(int mode, String name, HashID id)
        {
            StringBuilder sb = new StringBuilder();
            // The mode is written as decimal digits, so 100644 becomes the text 100644 and 40000
            // the text 40000.
            sb.append(mode);
            // Ids whose type() is not sha_1 get an 'L' after the mode, so readers can tell the id
            // kind from the entry header.
            if (id.type() != HashID.sha_1) {
                sb.append('L');
            }
            sb.append(" ").append(name).append('\0');
            this._items.put(sb.toString(), id);
        }


        public TreeNode getParent()
        {
            return this._parent;
        }


        public ZippedObject addTreeObject(ObjectBank bank)
        {
            try {
                // Entries are sorted by header string, which starts with the mode, so every 100...
                // file entry comes before every 40000 directory entry regardless of name.
                List<String> keys = new ArrayList<String>(this._items.keySet());
                Collections.sort(keys);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Writer wtr = new OutputStreamWriter(baos, "UTF-8");
                for (String key : keys) {
                    wtr.write(key);
                    // The writer is flushed before the raw id bytes go into the same buffer, so
                    // each header lands ahead of its id.
                    wtr.flush();
                    HashID id = this._items.get(key);
                    baos.write(id.toByteArray());
                }
                wtr.flush();
                baos.flush();
                wtr.close();
                baos.close();

                byte[] ba = baos.toByteArray();
                return bank.addObject("tree", ba.length, new ByteArrayInputStream(ba));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }


    interface WalkerHandler
    {
        void onBegin();

        void onDirBegin(File dir);

        void onFile(File file);

        void onDirEnd(File dir);

        void onEnd();
    }


    class SimpleHandler implements WalkerHandler
    {
        private final ObjectBank _bank;
        private final FileMetaCache _meta_cache;

        /**
         * Tree of the directory the walk is currently inside, or null while outside any directory.
         */
        private TreeNode _cur_tree;
        private HashID _result_id;


        public SimpleHandler(Repo repo)
        {
            this._bank = repo.getBank();
            this._meta_cache = repo.getExtends().getFileMetaCache();
        }


        @Override
        public void onBegin()
        {
            System.out.println("walk_begin {");
            this._result_id = null;
            this._cur_tree = null;
        }


        @Override
        public void onDirBegin(File dir)
        {
            TreeNode node = new TreeNode(this._cur_tree);
            this._cur_tree = node;
        }


        @Override
        public void onFile(File file)
        {
            try {
                FileMeta meta = this._meta_cache.getMeta(file);
                // A cached id is used only if the bank still holds that object; otherwise the file
                // is stored again.
                HashID id = meta.getHit();
                if (id != null) {
                    ZippedObject obj = this._bank.getObject(id);
                    if (!obj.exists()) {
                        id = null;
                    }
                }
                if (id == null) {
                    String type = "blob";
                    long len = file.length();
                    ZippedObject obj = this._bank.addObject("blob", file);
                    id = obj.id();
                    System.out.println(type + "\t" + len + "\t" + id + "\t" + file);
                    // The record is written only after the blob is in the bank, so a later hit
                    // names an object that was stored.
                    meta.setHit(id);
                }
                else {
                    System.out.println("cached " + file);
                }
                TreeNode tree = this._cur_tree;
                if (tree != null) {
                    // Files the platform reports as executable get 100755; all others get 100644.
                    int mode = file.canExecute() ? 100755 : 100644;
                    tree.addChild(mode, file.getName(), id);
                }
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }


        @Override
        public void onDirEnd(File dir)
        {
            // Closes the current directory: the open tree moves back to the parent, then the
            // child's tree object is stored and linked into the parent under mode 40000.
            TreeNode child = this._cur_tree;
            TreeNode parent = child.getParent();
            this._cur_tree = parent;
            ZippedObject obj = child.addTreeObject(this._bank);
            // Only the outermost directory has no parent, and its tree id is the result of the
            // add.
            if (parent == null) {
                _result_id = obj.id();
            }
            else {
                int mode = 40000;
                parent.addChild(mode, dir.getName(), obj.id());
            }
            String type = obj.type();
            long len = obj.length();
            HashID id = obj.id();
            System.out.println(type + "\t" + len + "\t" + id + "\t" + dir);
        }


        @Override
        public void onEnd()
        {
            System.out.println("} walk_end;");
        }

    }


    @Override
    public void set_R(boolean theR)
    {
        this._R = theR;
    }


    @Override
    public boolean is_R()
    {
        return this._R;
    }


    @Override
    public void setTarget(File target)
    {
        this._target = target;
    }


    @Override
    public File getTarget()
    {
        return this._target;
    }


    @Override
    public HashID getResultTreeId()
    {
        return _result_tree;
    }


    @Override
    public String getResultTreeOffset()
    {
        return _result_tree_offset;
    }


}
