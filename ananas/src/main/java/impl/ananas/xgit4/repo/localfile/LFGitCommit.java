/*
 * Commit object that parses its stored text into headers and a message on first access. The
 * content is read through openPlainInputStream. HTDFLoader splits it into "key value" header lines
 * and a body that starts after the first empty line. Inner then maps the known keys to the tree
 * id, parent ids, author, committer, tree offsets and timestamp. Every public getter goes through
 * getInner, which parses once and caches the result. Tree and parent lookups resolve ids through
 * the owning repo's context tools.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.Repo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class LFGitCommit extends LFGitObject implements GitCommit {

    /**
     * Null until the first successful parse; after that, parsed fields are kept for good.
     */
    private Inner _inner;



    /////
    private static class Inner {

        private HashID _tree_id;
        /**
         * Parent ids in the order their header lines appear; the list is empty for a commit with
         * no parent header.
         */
        private List<HashID> _parent_ids;
        private WhenWho _committer;
        private WhenWho _author;
        private String _message;
        private String _tree_off_path;
        private String _tree_off_type;
        /**
         * Value of the timestamp header; it stays 0 when that header is absent.
         */
        private long _time;

        public Inner() {
            super();
        }

        public String getMessage() {
            return this._message;
        }

        public String getTreeOffsetType() {
            return this._tree_off_type;
        }

        public String getTreeOffsetPath() {
            return this._tree_off_path;
        }

        public GitTree getTree(Repo repo) {
            // Resolves the stored tree id through the repo's context tools; a commit without a
            // tree header passes a null id.
            return repo.getInfo().getContext().getTools().getTree(repo, this._tree_id);
        }

        public GitCommit getParent(Repo repo, int index) {
            // An index at or beyond countParent throws IndexOutOfBoundsException from the list.
            HashID id = this._parent_ids.get(index);
            return repo.getInfo().getContext().getTools().getCommit(repo, id);
        }

        public int countParent() {
            return this._parent_ids.size();
        }

        public long getTime() {
            return this._time;
        }

        public void load(InputStream in) {
            HTDFLoader ldr = new HTDFLoader();
            // A read error is rethrown unchecked, so no commit is built from partial headers.
            try {
                ldr.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Parents are gathered in a local list and assigned after the loop, so all parent
            // headers are kept in file order.
            List<HashID> parents = new ArrayList<HashID>();
            List<KeyValuePair> list = ldr.getHeaderList();
            for (KeyValuePair kv : list) {
                String key = kv.key();
                String val = kv.value();
                if (key == null) {
                    continue;
                }
                // Keys that match no branch are ignored. For a single-valued key that appears more
                // than once, the last occurrence wins.
                if (key.equals(Key.tree)) {
                    this._tree_id = toHashID(val);
                }  else if (key.equals(Key.tree_offset_type)) {
                    this._tree_off_type = val;
                } else if (key.equals(Key.tree_offset_path)) {
                    this._tree_off_path = val;
                } else if (key.equals(Key.parent)) {
                    HashID id = toHashID(val);
                    parents.add(id);
                } else if (key.equals(Key.author)) {
                    this._author = MyWhenWho.parse(val);
                } else if (key.equals(Key.committer)) {
                    this._committer = MyWhenWho.parse(val);
                } else if (key.equals(Key.timestamp)) {
                    // A non-numeric timestamp makes Long.parseLong throw NumberFormatException, so
                    // the whole parse fails and nothing is cached.
                    this._time = Long.parseLong(val);
                }
            }
            this._parent_ids = parents;
            // The message is everything after the empty line that ends the headers, newlines
            // included.
            this._message = ldr.getContentText();
        }


        private HashID toHashID(String val) {
            return HashID.Factory.create(val);
        }

        public WhenWho getAuthor() {
            return _author;
        }

        public WhenWho getCommitter() {
            return _committer;
        }

        public HashID getParentId(int index) {
            return this._parent_ids.get(index);
        }

        public HashID getTreeId() {
            return this._tree_id;
        }
    }


    static class MyWhenWho implements WhenWho {

        public static WhenWho parse(String val) {
            return new MyWhenWho();
        }

        @Override
        public String who() {
            throw new RuntimeException("no impl");
        }

        @Override
        public long when() {
            throw new RuntimeException("no impl");
        }
    }


    /**
     * Immutable header entry produced by HTDFLoader.
     */
    private static class MyKeyValuePair implements KeyValuePair {

        private final String _value;
        private final String _key;

        public MyKeyValuePair(String key, String val) {
            this._key = key;
            this._value = val;
        }

        @Override
        public String key() {
            return this._key;
        }

        @Override
        public String value() {
            return this._value;
        }
    }


    /**
     * One parsed header line: the key comes before the first space and the value after it, and
     * both are trimmed.
     */
    public interface KeyValuePair {

        String key();

        String value();
    }

    /**
     * header text data format
     */
    public static class HTDFLoader {

        /**
         * Body text set by load; it is null until load finishes.
         */
        private String _text;

        /**
         * Header entries set by load in the order read; null until load finishes.
         */
        private List<KeyValuePair> _header_list;


        public HTDFLoader() {
            super();
        }


        public void load(InputStream in) throws IOException {

            final char sp = Const.sp;
            final char ln = Const.ln;
            // Characters are read in chunks of up to 128, and state carries across chunk
            // boundaries, so a header line can span two reads.
            final char[] buf = new char[128];

            // Decodes as UTF-8, the charset the commit text is written in.
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuilder sb = new StringBuilder();
            // Becomes true at the first empty line. After that, every character, newlines
            // included, goes into the body buffer.
            boolean inBody = false;
            List<KeyValuePair> hdrList = new ArrayList<KeyValuePair>();

            // The space as a String, because StringBuilder.indexOf takes a String.
            final String sp2 = Character.toString(sp);

            for (int cc = reader.read(buf); cc >= 0; cc = reader.read(buf)) {
                for (int i = 0; i < cc; i++) {
                    char ch = buf[i];
                    if (inBody) {
                        sb.append(ch);
                        continue;
                    }
                    boolean nl = false;
                    switch (ch) {
                        // A newline is not appended to a header line; it only marks where the line
                        // ends.
                        case ln:
                            nl = true;
                            break;
                        default:
                            sb.append(ch);
                    }
                    if (nl) {
                        if (sb.length() > 0) {
                            // Example: "parent  abc" splits at the first space into key "parent"
                            // and value " abc", and trimming makes the value "abc".
                            int ind = sb.indexOf(sp2);
                            String key = sb.substring(0, ind).trim();
                            String val = sb.substring(ind + 1).trim();
                            KeyValuePair kv = new MyKeyValuePair(key, val);
                            hdrList.add(kv);
                        } else {
                            // An empty line ends the headers, and the newline that makes it empty
                            // is not kept in the body.
                            inBody = true;
                        }
                        // Clears the buffer for the next header line, or so that the body starts
                        // empty.
                        sb.setLength(0);
                    }
                }
            }

            this._header_list = hdrList;
            // Holds whatever is left in the buffer: the body, or an unterminated last header line
            // if no empty line was ever read.
            this._text = sb.toString();
        }


        public List<KeyValuePair> getHeaderList() {
            return _header_list;
        }

        public String getContentText() {
            return _text;
        }
    }


    /**
     * Construction does not parse the commit; parsing waits for the first getter call.
     */
    public LFGitCommit(Repo repo, HashID id) {
        super(repo, id);
    }

    @Override
    public WhenWho getAuthor() {
        return getInner().getAuthor();
    }

    @Override
    public WhenWho getCommitter() {
        return getInner().getCommitter();
    }

    @Override
    public GitTree getTree() {
        return this.getInner().getTree(this.ownerRepo());
    }

    @Override
    public int countParent() {
        return this.getInner().countParent();
    }


    @Override
    public GitCommit getParent(int index) {
        return this.getInner().getParent(this.ownerRepo(), index);
    }

    @Override
    public long getTime() {
        return this.getInner().getTime();
    }

    @Override
    public HashID getTreeId() {
        return getInner().getTreeId();
    }

    /**
     * Returns the raw parent id without loading the parent commit, unlike getParent.
     */
    public HashID getParentId(int index) {
        return this.getInner().getParentId(index);
    }

    @Override
    public String getMessage() {
        return this.getInner().getMessage();
    }

    @Override
    public String getTreeOffsetPath() {
        return getInner().getTreeOffsetPath();
    }

    @Override
    public String getTreeOffsetType() {
        return getInner().getTreeOffsetType();
    }

    /**
     * Not synchronized, so concurrent first calls may each parse the content.
     */
    private Inner getInner() {
        Inner inner = this._inner;
        if (inner == null) {
            inner = new Inner();
            // try-with-resources closes the stream even when parsing throws, including the
            // unchecked exceptions that Inner.load raises.
            try (InputStream in = this.openPlainInputStream()) {
                inner.load(in);
            } catch (IOException e) {
                // Nothing is cached on failure, so the next call tries again.
                throw new RuntimeException(e);
            }
            // Cached only after load returns normally.
            this._inner = inner;
        }
        return inner;
    }


    /**
     * Delimiters used by HTDFLoader. As interface fields they are compile-time constants, which
     * lets them be used as switch case labels.
     */
    interface Const {

        /**
         * space
         */
        char sp = ' ';

        /**
         * line
         */
        char ln = '\n';
    }
}
