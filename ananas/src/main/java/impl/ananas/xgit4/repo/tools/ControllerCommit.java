/*
 * Builds a commit object from a tree id, parents, a timestamp, an optional tree offset and a
 * message, stores it in the repo's bank, and can advance a ref to it. Setters fill a shared Inner.
 * run copies that Inner, executes the copy, then copies back only the resulting commit id, which
 * getResultCommit turns into a commit through the context's tools.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Ref;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.tools.GitCommitController;
import ananas.xgit4.repo.tools.RepoControlEventListener;
import ananas.xgit4.repo.tools.RepoTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControllerCommit implements GitCommitController
{
    /**
     * Created together with the controller, so the commit timestamp is the controller's creation
     * time, not the time run is called.
     */
    private final Inner _inner = new Inner();


    private class Inner
    {
        private final long _time;
        private final List<GitCommit> _parent_list;

        private Repo _repo;
        private RepoControlEventListener _listener;

        private HashID _tree_id;
        private String _tree_offset;
        private HashID _result_commit_id;
        private String _message;
        private Ref _ref;


        public Inner()
        {
            this._time = System.currentTimeMillis();
            this._parent_list = new ArrayList<GitCommit>();
        }


        public Inner(Inner init)
        {
            this._repo = init._repo;
            this._time = init._time;
            this._listener = init._listener;
            this._tree_id = init._tree_id;
            this._tree_offset = init._tree_offset;
            this._result_commit_id = init._result_commit_id;
            // The parent list is assigned, not copied, so both objects share one list and changes
            // made through getParentList are seen by the copy.
            this._parent_list = init._parent_list;
            this._message = init._message;
            this._ref = init._ref;
        }


        public void exe() throws IOException
        {
            final char begin = '[';
            final char end = ']';

            StringBuilder sb = new StringBuilder();
            sb.append(begin);
            Helper.addHeader(sb, GitCommit.Key.tree, this._tree_id.toString());

            // A set removes duplicates, so a ref target that is already a listed parent is written
            // once; the order of parent lines follows set iteration.
            Set<String> parents = new HashSet<String>();
            for (GitCommit commit : this._parent_list) {
                String id = commit.id().toString();
                parents.add(id);
            }
            // The ref's current target, when there is one, becomes an extra parent, so the new
            // commit extends the ref's history.
            if (this._ref != null) {
                HashID id = this._ref.getTargetId(true);
                if (id != null) {
                    parents.add(id.toString());
                }
            }
            for (String id : parents) {
                Helper.addHeader(sb, GitCommit.Key.parent, id);
            }

            Helper.addHeader(sb, GitCommit.Key.timestamp, Long.toString(this._time));
            {   // tree_offset
                String tree_off = this._tree_offset;
                // No offset gives the float type. An offset that is blank after trimming writes no
                // offset headers. Any other text writes the subset type and the path.
                if (tree_off == null) {
                    Helper.addHeader(sb, GitCommit.Key.tree_offset_type, GitCommit.OffsetType.float_);
                }
                else {
                    tree_off = tree_off.trim();
                    if (tree_off.length() > 0) {
                        Helper.addHeader(sb, GitCommit.Key.tree_offset_type, GitCommit.OffsetType.subset);
                        Helper.addHeader(sb, GitCommit.Key.tree_offset_path, tree_off);
                    }
                }
            }
            // A blank line separates the headers from the message.
            sb.append(Const.nl);
            String msg = this._message;
            if (msg != null) {
                sb.append(msg);
            }
            sb.append(end);
            // the stored commit body is the text between the outer brackets
            byte[] ba = sb.toString().getBytes("UTF-8");
            // The text starts with '[' and ends with ']', so from becomes 1 and to becomes length
            // minus 1. For 50 bytes the body is bytes 1 to 48, 48 bytes in all, and any brackets
            // inside the message are kept.
            int from = 0;
            int to = ba.length;
            for (; from < to; from++) {
                if (ba[from] == begin) {
                    from += 1;
                    break;
                }
            }
            for (; from < to;) {
                to -= 1;
                if (ba[to] == end) {
                    break;
                }
            }
            InputStream in = new ByteArrayInputStream(ba, from, to - from);
            ObjectBank bank = this._repo.getBank();
            ZippedObject obj = bank.addObject("commit", to - from, in);
            this._result_commit_id = obj.id();
            // The ref moves to the new commit only after the object has been stored.
            // A missing ref is created first, as fetch does.
            if (_ref != null) {
                this._ref.create();
                this._ref.updateTargetId(this._result_commit_id);
            }
        }
    }


    interface Const
    {
        String sp = " ";
        String nl = "\n";
    }


    static class Helper
    {
        /**
         * Null values write no line, so unset fields are left out of the commit text.
         */
        static void addHeader(StringBuilder sb, String key, String value)
        {
            if (value == null) {
                return;
            }
            sb.append(key);
            sb.append(Const.sp);
            sb.append(value);
            sb.append(Const.nl);
        }

    }


    public ControllerCommit(Repo repo)
    {
        this._inner._repo = repo;
    }


    @Override
    public Repo getRepo()
    {
        return this._inner._repo;
    }


    @Override
    public void setRepo(Repo repo)
    {
        this._inner._repo = repo;
    }


    @Override
    public void setControlListener(RepoControlEventListener listener)
    {
        this._inner._listener = listener;
    }


    @Override
    public RepoControlEventListener getControlListener()
    {
        return this._inner._listener;
    }


    @Override
    public void run()
    {
        // exe runs on a field copy; only its commit id is written back to the controller.
        Inner inner = new Inner(this._inner);
        try {
            inner.exe();
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        this._inner._result_commit_id = inner._result_commit_id;
    }


    @Override
    public void setTree(GitTree tree)
    {
        this._inner._tree_id = tree.id();
    }


    @Override
    public void setTree(HashID treeId)
    {
        this._inner._tree_id = treeId;
    }


    @Override
    public void setTreeOffset(String offsetPath)
    {
        this._inner._tree_offset = offsetPath;
    }


    @Override
    public List<GitCommit> getParentList()
    {
        return this._inner._parent_list;
    }


    @Override
    public GitCommit getResultCommit()
    {
        // Looks the commit up by the id from the last run; before any run that id is null.
        HashID id = this._inner._result_commit_id;
        Repo repo = this._inner._repo;
        RepoTools tools = repo.getInfo().getContext().getTools();
        return tools.getCommit(repo, id);
    }


    @Override
    public void setMessage(String msg)
    {
        this._inner._message = msg;
    }


    @Override
    public void setRef(Ref ref)
    {
        this._inner._ref = ref;
    }


}
