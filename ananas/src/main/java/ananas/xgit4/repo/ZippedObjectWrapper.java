/*
 * Passes each ZippedObject call, getPath included, straight to one held target and returns its
 * answer unchanged, so a subclass can override only the members it needs and inherit the rest.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Forwards every member to the wrapped object.
 */
public class ZippedObjectWrapper implements ZippedObject {

    /**
     * Set once in the constructor; the wrapper keeps no state of its own, so every value and
     * stream comes from this object.
     */
    private final ZippedObject _target;

    public ZippedObjectWrapper(ZippedObject target) {
        this._target = target;
    }

    @Override
    public File getPath() {
        return _target.getPath();
    }

    @Override
    public HashID id() {
        return _target.id();
    }

    @Override
    public ObjectBank ownerBank() {
        return _target.ownerBank();
    }

    @Override
    public boolean exists() {
        return _target.exists();
    }

    @Override
    public String type() {
        return _target.type();
    }

    @Override
    public long length() {
        return _target.length();
    }

    @Override
    public long lengthZipped() {
        return _target.lengthZipped();
    }

    @Override
    public InputStream openPlainInputStream() throws IOException {
        // The stream is the target's own; the caller still has to close it.
        return _target.openPlainInputStream();
    }

    @Override
    public InputStream openZippedInputStream() throws IOException {
        return _target.openZippedInputStream();
    }

    @Override
    public OutputStream openZippedOutputStream() throws IOException {
        return _target.openZippedOutputStream();
    }
}
