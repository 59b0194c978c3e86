/*
 * Exposes a stored tree object as an indexed list of entries, parsed from the object's inflated
 * content the first time an item or the count is asked for. getDataSet opens the inherited plain
 * stream, checks that the type is "tree", and hands the stream to Inner.load. Inner.load uses
 * ByteReader to split the stream into entries and keeps them as MyGitTreeItem values. Each item
 * holds a mode, a name and an id, and turns the id into a tree or blob through the repository's
 * tools.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitBlob;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.GitTreeItem;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.RepoTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LFGitTree extends LFGitObject implements GitTree {

    public LFGitTree(Repo repo, HashID id) {
        super(repo, id);
    }


    @Override
    public GitTreeItem getItem(int index) {
        // Indexes into the parsed list, so an index outside 0..countItem()-1 throws
        // IndexOutOfBoundsException.
        return getDataSet().get(index);
    }

    @Override
    public int countItem() {
        return getDataSet().size();
    }

    /**
     * Parses the entry list once; if opening or parsing fails, the exception is rethrown unchecked
     * and nothing is cached, so later calls retry.
     */
    private Inner getDataSet() {
        Inner ds = _inner;
        if (ds == null) {
            ds = new Inner();
            try (InputStream in = openPlainInputStream()) {
                if (!type().equals("tree")) {
                    throw new RuntimeException("it's not a tree object!");
                }
                ds.load(in);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            _inner = ds;
        }
        return ds;
    }

    private Inner _inner;


    class Inner {
        private List<GitTreeItem> _items;

        public Inner() {
        }

        /**
         * Each entry is "<mode>[L...] <name>", a zero byte, then the raw id bytes; reading stops
         * when no zero byte follows, so a trailing fragment without one is dropped, and so is an
         * entry whose id bytes are cut short.
         */
        public void load(InputStream in) throws IOException {
            ByteReader reader = new ByteReader(in);
            int cbSha1 = 20;
            int cbSha256 = 32;
            List<GitTreeItem> list = new ArrayList<>();

            for (; ; ) {
                byte[] ba = reader.readUntilBefore(0);
                // The end flag is set only when the stream ran out before a zero byte, so a
                // complete last entry is still parsed.
                if (reader.isEOF()) {
                    break;
                }
                String s = new String(ba, 0, ba.length, "UTF-8");
                int iSpace = s.indexOf(' ');
                // iLen is the first 'L' anywhere in the header, so an 'L' inside the name lands
                // after the space and fails the test below. A header with no space gives iSpace
                // -1, the name becomes the whole header, and substring(0, -1) then throws.
                int iLen = s.indexOf('L');
                String name = s.substring(iSpace + 1);

                String mode;
                String theLpart;

                // an 'L' part before the space marks a 32-byte (SHA-256) id
                if (0 < iLen && iLen < iSpace) {
                    mode = s.substring(0, iLen);
                    theLpart = s.substring(iLen, iSpace);
                } else {
                    mode = s.substring(0, iSpace);
                    theLpart = null;
                }
                // Example: "40000 src" has no 'L', so the mode is "40000", the name is "src" and
                // 20 id bytes follow. "100644Lx a" has iLen 6 and iSpace 8, so the mode is
                // "100644", the L part is "Lx" and 32 bytes follow.
                final int len = (theLpart == null) ? cbSha1 : cbSha256;
                ba = reader.readBytes(len);
                if (reader.isEOF()) {
                    break;
                }
                HashID id = HashID.Factory.create(ba);

                // The mode digits are read as a decimal int, so "100644" becomes the int 100644;
                // non-digit mode text throws NumberFormatException, which getDataSet wraps.
                MyGitTreeItem item = new MyGitTreeItem(Integer.parseInt(mode), name, id);
                list.add(item);
            }

            _items = list;
        }

        public int size() {
            return _items.size();
        }

        public GitTreeItem get(int index) {
            return _items.get(index);
        }

        public HashID getItemId(int index) {
            return _items.get(index).getId();
        }

    }


    static class ByteReader {

        private boolean _eof;
        private final InputStream _in;
        private final ByteArrayOutputStream _baos;

        public ByteReader(InputStream in) {
            _in = in;
            _eof = false;
            _baos = new ByteArrayOutputStream(32);
        }

        /**
         * The delimiter byte is consumed but left out of the result; at end of stream the bytes
         * read so far are returned and the end flag is set.
         */
        public byte[] readUntilBefore(int ch) throws IOException {
            _baos.reset();
            for (; ; ) {
                int b = _in.read();
                if (b < 0) {
                    _eof = true;
                    break;
                }
                if (b == ch) {
                    break;
                }
                _baos.write(b);
            }
            return _baos.toByteArray();
        }

        /**
         * Loops because one read may return fewer bytes than asked. On end of stream the buffer
         * comes back with zeros in its unfilled tail and the end flag set, which load checks
         * before using it.
         */
        public byte[] readBytes(int len) throws IOException {
            byte[] buf = new byte[len];
            int cb;
            for (int off = 0; off < len; off += cb) {
                cb = _in.read(buf, off, len - off);
                if (cb < 0) {
                    _eof = true;
                    break;
                }
            }
            return buf;
        }

        public boolean isEOF() {
            return _eof;
        }

    }


    class MyGitTreeItem implements GitTreeItem {

        private final int _mode;
        private final String _name;
        private final HashID _id;

        public MyGitTreeItem(int mode, String name, HashID id) {
            _id = id;
            _mode = mode;
            _name = name;
        }

        @Override
        public int getMode() {
            return _mode;
        }

        @Override
        public String getName() {
            return _name;
        }

        @Override
        public HashID getId() {
            return _id;
        }

        @Override
        public GitTree toTree() {
            Repo repo = ownerRepo();
            RepoTools tools = repo.getInfo().getContext().getTools();
            return tools.getTree(repo, _id);
        }

        @Override
        public GitBlob toBlob() {
            Repo repo = ownerRepo();
            RepoTools tools = repo.getInfo().getContext().getTools();
            return tools.getBlob(repo, _id);
        }
    }


}
