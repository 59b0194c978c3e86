/*
 * Checks the RepoTools jobs on small real repos. newRepo builds a temp working tree with its own
 * .git folder and two files, commit runs add and then commit on the data folder, and
 * assertDataTree compares the stored tree with those files. The fetch and push tests make two such
 * repos and check that the ref and the objects under it reach the other repo. The TemporaryFolder
 * rule gives each test new folders, and JUnit makes a new instance per test, so the context and
 * tools fields are made again for each test.
 */
package impl.ananas.xgit4.repo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitObject;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.tools.GitAddController;
import ananas.xgit4.repo.tools.GitCommitController;
import ananas.xgit4.repo.tools.GitFetchController;
import ananas.xgit4.repo.tools.GitPushController;
import ananas.xgit4.repo.tools.RepoTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The xgit4 jobs add, commit, fetch and push, each on repos made in temp folders.
 */
public class TestRepoTools {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RepoContext ctx = RepoContext.Factory.defaultContext();
    /**
     * The tools come from the same context that opens the repos.
     */
    private final RepoTools tools = ctx.getTools();

    /**
     * A repo whose working tree holds data/a.txt ("hello") and data/sub/b.txt ("world").
     */
    private Repo newRepo() throws IOException {
        File dir = tmp.newFolder();
        assertTrue(new File(dir, ".git").mkdir());
        File data = new File(dir, "data/sub");
        assertTrue(data.mkdirs());
        Files.write(new File(data, "b.txt").toPath(), "world".getBytes());
        Files.write(new File(dir, "data/a.txt").toPath(), "hello".getBytes());
        // The repo is opened from data/sub, two levels below the folder that holds .git, so
        // opening has to search upward for it.
        Repo repo = ctx.openRepo(data.toURI());
        // found the temp folder's own .git, not one further up
        assertEquals(dir, repo.getWorkingTree());
        return repo;
    }

    /**
     * Adds the data folder and commits it on the ref, as the README shows.
     */
    private GitCommit commit(Repo repo, String ref, String message) {
        GitAddController add = tools.add(repo);
        // Adding only data roots the tree at data; its path comes back as the tree offset that the
        // commit records.
        add.setTarget(new File(repo.getWorkingTree(), "data"));
        add.run();
        GitCommitController commit = tools.commit(repo);
        // The commit takes the tree id and offset from the add, so add.run must come first.
        commit.setTree(add.getResultTreeId());
        commit.setRef(repo.getReferenceManager().getRef(ref));
        commit.setMessage(message);
        commit.setTreeOffset(add.getResultTreeOffset());
        commit.run();
        return commit.getResultCommit();
    }

    private static String text(GitObject obj) throws IOException {
        try (InputStream in = obj.openPlainInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The tree holds a.txt and sub/b.txt with the files' content.
     */
    private static void assertDataTree(GitTree tree) throws IOException {
        assertEquals(2, tree.countItem());
        assertEquals("a.txt", tree.getItem(0).getName());
        // The test expects a.txt at index 0 and the folder sub at index 1, with modes given as the
        // plain ints 100644 and 40000.
        assertEquals(100644, tree.getItem(0).getMode());
        assertEquals("hello", text(tree.getItem(0).toBlob()));
        assertEquals("sub", tree.getItem(1).getName());
        assertEquals(40000, tree.getItem(1).getMode());
        GitTree sub = tree.getItem(1).toTree();
        assertEquals("b.txt", sub.getItem(0).getName());
        assertEquals("world", text(sub.getItem(0).toBlob()));
    }

    private static HashID refTarget(Repo repo, String ref) {
        return repo.getReferenceManager().getRef(ref).getTargetId();
    }

    @Test
    public void testAdd() throws IOException {
        Repo repo = newRepo();
        File a = new File(repo.getWorkingTree(), "data/a.txt");
        GitAddController add = tools.add(repo);
        add.setTarget(a.getParentFile());
        add.run();
        // The offset is the target folder's path relative to the working tree.
        assertEquals("data", add.getResultTreeOffset());
        GitTree tree = tools.getTree(repo, add.getResultTreeId());
        assertDataTree(tree);
        // the unchanged file hits the meta cache and gives the same tree again
        assertEquals(tree.getItem(0).getId(), repo.getExtends().getFileMetaCache().getMeta(a).getHit());
        add.run();
        assertEquals(tree.id(), add.getResultTreeId());
    }

    @Test
    public void testCommit() throws IOException {
        Repo repo = newRepo();
        GitCommit first = commit(repo, "refs/heads/master", "first");
        GitCommit second = commit(repo, "refs/heads/master", "second");
        // The ref moves to the latest commit, which takes the first one as its only parent.
        assertEquals(second.id(), refTarget(repo, "refs/heads/master"));
        assertEquals("second", second.getMessage());
        // getTime is compared in milliseconds and must be within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - second.getTime()) < 60000);
        assertEquals("subset", second.getTreeOffsetType());
        assertEquals("data", second.getTreeOffsetPath());
        // The files did not change between the two commits, so both commits point to the same
        // tree.
        assertEquals(first.getTreeId(), second.getTreeId());
        assertEquals(0, first.countParent());
        assertEquals(1, second.countParent());
        assertEquals(first.id(), second.getParentId(0));
        assertDataTree(second.getTree());

        // a commit that is not in the bank cannot be read
        HashID none = HashID.Factory.create(new byte[32]);
        // Both the lookup and the read are inside the lambda, so either one may raise the
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> tools.getCommit(repo, none).getMessage());
    }

    @Test
    public void testFetch() throws IOException {
        Repo remote = newRepo();
        // Both repos start with the same working files, and only the remote gets commits before
        // the fetch.
        Repo local = newRepo();
        commit(remote, "refs/heads/master", "first");
        HashID head = commit(remote, "refs/heads/master", "second").id();
        GitFetchController fetch = tools.fetch(local, remote);
        fetch.setLocalFetchRef("refs/remotes/origin/master");
        fetch.setRemoteFetchRef("refs/heads/master");
        fetch.run();
        assertEquals(head, refTarget(local, "refs/remotes/origin/master"));
        GitCommit commit = tools.getCommit(local, head);
        // Reading the parent's message shows that the fetch copied history beyond the head commit.
        assertEquals("first", commit.getParent(0).getMessage());
        assertDataTree(commit.getTree());
    }

    @Test
    public void testPush() throws IOException {
        Repo local = newRepo();
        Repo remote = newRepo();
        HashID head = commit(local, "refs/heads/master", "pushed").id();
        GitPushController push = tools.push(local, remote);
        push.setLocalPushRef("refs/heads/master");
        push.setRemotePushRef("refs/heads/master");
        push.run();
        // The remote ref now names the local commit, and its message and tree can be read from the
        // remote's own bank.
        assertEquals(head, refTarget(remote, "refs/heads/master"));
        GitCommit commit = tools.getCommit(remote, head);
        assertEquals("pushed", commit.getMessage());
        assertDataTree(commit.getTree());
    }
}
