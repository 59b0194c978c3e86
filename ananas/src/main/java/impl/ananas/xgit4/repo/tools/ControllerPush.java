/*
 * Gathers push settings (the local and remote repositories, a listener and ref names) in a private
 * Inner holder, and then runs the push as a fetch in the reverse direction. Each call to run works
 * on a snapshot of that holder, so setter calls made after run starts do not change the push in
 * progress. Inner.run builds a ControllerFetch whose local side is the remote repository. It
 * fetches the local push ref into the remote push ref.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.GitPushController;
import ananas.xgit4.repo.tools.RepoControlEventListener;

public class ControllerPush implements GitPushController {

    /**
     * Only the two repositories are set here; the listener and all four ref names stay null until
     * their setters are called.
     */
    public ControllerPush(Repo local, Repo remote) {
        this._inner._repo_local = local;
        this._inner._repo_remote = remote;
    }

    // ---------------------------------------------------------
    // Getters and Setters
    // ---------------------------------------------------------

    private final Inner _inner = new Inner();

    @Override
    public Repo getRepo() {
        return _inner._repo_local;
    }

    @Override
    public void setRepo(Repo repo) {
        // Only the local repository can be replaced after construction; the remote one stays as
        // given to the constructor.
        _inner._repo_local = repo;
    }

    @Override
    public void setControlListener(RepoControlEventListener listener) {
        _inner._ctrl_listener = listener;
    }

    @Override
    public RepoControlEventListener getControlListener() {
        return _inner._ctrl_listener;
    }

    @Override
    public void run() {
        // run on a copy of the buffered inner package
        final Inner inner = new Inner(_inner);
        inner.run();
    }

    // inner package (buffer of the settings)
    private class Inner {

        private Repo _repo_local;
        private Repo _repo_remote;
        private RepoControlEventListener _ctrl_listener;
        private String _local_fetch_ref;
        private String _local_push_ref;
        private String _remote_fetch_ref;
        private String _remote_push_ref;

        /**
         * Field-by-field copy: the repositories and the listener are shared with the source, while
         * the ref name strings, being immutable, are effectively fixed for this run.
         */
        public Inner(Inner init) {
            this._repo_local = init._repo_local;
            this._repo_remote = init._repo_remote;
            this._ctrl_listener = init._ctrl_listener;
            this._local_fetch_ref = init._local_fetch_ref;
            this._local_push_ref = init._local_push_ref;
            this._remote_fetch_ref = init._remote_fetch_ref;
            this._remote_push_ref = init._remote_push_ref;
        }

        public Inner() {
        }

        /**
         * A push is a fetch run from the remote side: the remote push ref takes the local push
         * ref's history, with its trees and blobs.
         */
        public void run() {
            // Arguments are swapped relative to this controller, so the fetch treats the remote
            // repository as the one receiving objects.
            ControllerFetch fetch = new ControllerFetch(this._repo_remote, this._repo_local);
            // Ref roles swap as well: for a local push ref "main" and a remote push ref "main",
            // the fetch reads "main" from the local repository and writes "main" in the remote
            // one.
            fetch.setLocalFetchRef(this._remote_push_ref);
            fetch.setRemoteFetchRef(this._local_push_ref);
            fetch.run();
        }
    }

    @Override
    public void setLocalPushRef(String name) {
        this._inner._local_push_ref = name;
    }

    @Override
    public void setLocalFetchRef(String name) {
        this._inner._local_fetch_ref = name;
    }

    @Override
    public void setRemotePushRef(String name) {
        this._inner._remote_push_ref = name;
    }

    @Override
    public void setRemoteFetchRef(String name) {
        this._inner._remote_fetch_ref = name;
    }


}
