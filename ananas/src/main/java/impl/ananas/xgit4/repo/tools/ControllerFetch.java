/*
 * Fetches history from a remote repo into a local one and moves a local ref to the remote ref's
 * target. run copies the configured settings into a fresh Inner. That Inner walks commits from the
 * remote head back to the local head, then the trees of those commits, then every blob they name,
 * handing each id to a loader built from both repos. Commits come first because trees are found by
 * reading the fetched commits through the local repo.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.GitTreeItem;
import ananas.xgit4.repo.Ref;
import ananas.xgit4.repo.ReferenceManager;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.GitFetchController;
import ananas.xgit4.repo.tools.RepoControlEventListener;
import ananas.xgit4.repo.tools.RepoTools;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Copies commits reachable from the remote ref but not yet at the local ref, with their trees and
 * blobs, into the local repo.
 */
public class ControllerFetch implements GitFetchController
{
    private final Inner _inner = new Inner();


    private class Inner
    {
        private Repo _repo_local;
        private Repo _repo_remote;
        private RepoControlEventListener _ctrl_listener;
        private String _local_fetch_ref;
        private String _remote_fetch_ref;

        /**
         * Filled during one run: the commits the walk finds, and the blob ids gathered from their
         * trees. The blob set makes each blob load once.
         */
        private Set<HashID> _commit_id_set;
        private Set<HashID> _blob_id_set;


        public Inner()
        {
        }


        /**
         * The id sets are not copied; run creates fresh ones.
         */
        public Inner(Inner init)
        {
            this._repo_local = init._repo_local;
            this._repo_remote = init._repo_remote;
            this._ctrl_listener = init._ctrl_listener;
            this._local_fetch_ref = init._local_fetch_ref;
            this._remote_fetch_ref = init._remote_fetch_ref;
        }


        public void run() throws IOException
        {
            ReferenceManager rm_l = this._repo_local.getReferenceManager();
            ReferenceManager rm_r = this._repo_remote.getReferenceManager();
            Ref ref_l = rm_l.getRef(this._local_fetch_ref);
            Ref ref_r = rm_r.getRef(this._remote_fetch_ref);
            // A new local ref has no target yet, so the walk does not stop at a local head and
            // follows every parent back from the remote head.
            if (!ref_l.exists()) {
                ref_l.create();
            }

            ZippedObjectBufferedLoader ldr = new ZippedObjectBufferedLoader(this._repo_local, this._repo_remote);
            HashID id_l = ref_l.getTargetId();
            HashID id_r = ref_r.getTargetId();
            // Nothing is fetched when the remote ref has no target, and the local ref keeps its
            // current state.
            if (id_r == null) {
                return;
            }
            this._commit_id_set = new HashSet<HashID>();
            this._blob_id_set = new HashSet<HashID>();
            this.load_commits(ldr, id_l, id_r);
            this.load_trees(ldr);
            this.load_blobs(ldr);
            // The local ref moves only after every object is in, so the next fetch starts there.
            ref_l.updateTargetId(id_r);
        }


        private void load_blobs(ZippedObjectBufferedLoader ldr) throws IOException
        {
            // Blobs come last, after every tree has been read and its blob ids collected.
            for (HashID id : this._blob_id_set) {
                ldr.loadObject(id);
            }
        }


        /**
         * Copies each fetched commit's tree and its sub-trees, and collects the blob ids they name.
         */
        private void load_trees(ZippedObjectBufferedLoader ldr) throws IOException
        {
            Repo repo = ldr.getLocalRepo();
            RepoTools tools = repo.getInfo().getContext().getTools();
            for (HashID cid : this._commit_id_set) {
                // The commit is read from the local repo, so load_commits must already have
                // brought it in.
                this.load_tree(ldr, tools.getCommit(repo, cid).getTree());
            }
        }


        private void load_tree(ZippedObjectBufferedLoader ldr, GitTree tree) throws IOException
        {
            // Hands the tree object to the loader before reading its items and recursing into
            // sub-trees.
            ldr.loadObject(tree.id());
            for (int i = 0; i < tree.countItem(); i++) {
                GitTreeItem item = tree.getItem(i);
                // 40000 is the tree mode that add writes; every other item is a blob.
                if (item.getMode() == 40000) {
                    this.load_tree(ldr, item.toTree());
                }
                else {
                    this._blob_id_set.add(item.getId());
                }
            }
        }


        private void load_commits(ZippedObjectBufferedLoader ldr, HashID cid_l, HashID cid_r) throws IOException
        {
            System.out.println("load_commits" + cid_l);
            System.out.println("    commit[local]  = " + cid_l);
            System.out.println("    commit[remote] = " + cid_r);
            if (cid_r == null) {
                return;
            }

            Repo repo = ldr.getLocalRepo();
            RepoTools tools = repo.getInfo().getContext().getTools();
            // walk back from the remote head until the local head is reached
            Stack<HashID> stack = new Stack<HashID>();
            stack.push(cid_r);
            // Parents are pushed in reverse so the first parent is popped next. A branch stops
            // only where it meets the exact local head id.
            while (stack.size() > 0) {
                HashID pcid = stack.pop();
                if (pcid.equals(cid_l)) {
                    continue;
                }
                else {
                    // The set records each commit once, even when several paths reach it.
                    this._commit_id_set.add(pcid);
                    ldr.loadObject(pcid);
                    GitCommit commit = tools.getCommit(repo, pcid);
                    for (int i = commit.countParent() - 1; i >= 0; i--) {
                        HashID parent = commit.getParentId(i);
                        stack.push(parent);
                    }
                }
            }
        }


    }


    static class Helper
    {
    }


    public ControllerFetch(Repo local, Repo remote)
    {
        this._inner._repo_local = local;
        this._inner._repo_remote = remote;
    }


    @Override
    public void setLocalFetchRef(String name)
    {
        this._inner._local_fetch_ref = name;
    }


    @Override
    public void setRemoteFetchRef(String name)
    {
        this._inner._remote_fetch_ref = name;
    }


    @Override
    public Repo getRepo()
    {
        return this._inner._repo_local;
    }


    @Override
    public void setRepo(Repo repo)
    {
        this._inner._repo_local = repo;
    }


    @Override
    public void setControlListener(RepoControlEventListener listener)
    {
        this._inner._ctrl_listener = listener;
    }


    @Override
    public RepoControlEventListener getControlListener()
    {
        return this._inner._ctrl_listener;
    }


    @Override
    public void run()
    {
        try {
            Inner inner = new Inner(this._inner);
            inner.run();
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

}
