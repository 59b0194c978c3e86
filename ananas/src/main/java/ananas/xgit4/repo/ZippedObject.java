package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One object of a bank, kept on disk as deflated "<type> <length>", a zero byte and the content.
 */
public interface ZippedObject extends FileNode {

    /**
     * Hash of the stored object, which names it within its bank.
     */
    HashID id();

    ObjectBank ownerBank();

    boolean exists();

    String type();

    /**
     * Length of the plain content, without the header.
     */
    long length();

    /**
     * Size of the deflated bytes, header included.
     */
    long lengthZipped();

    /**
     * The content, positioned past the header.
     */
    InputStream openPlainInputStream() throws IOException;

    /**
     * Raw deflated bytes with the header, in the form openZippedOutputStream of another bank
     * takes.
     */
    InputStream openZippedInputStream() throws IOException;

    /**
     * Takes already-zipped bytes for this object, as copied from another bank.
     */
    OutputStream openZippedOutputStream() throws IOException;

}
