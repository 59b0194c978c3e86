/*
 * Stores and fetches ZippedObject values keyed by HashID, and is itself tied to a FileNode path.
 * Objects are added with a MIME type, either from a stream of a given length or from a file. The
 * bank also exposes its hash provider and path generator, and it hands out temp files.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashAlgorithmProvider;
import ananas.xgit4.HashID;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public interface ObjectBank extends FileNode {

    ZippedObject getObject(HashID id);

    Enumeration<ZippedObject> getObjects(Enumeration<HashID> ids);

    ZippedObject addObject(String mimeType,long length, InputStream in) throws IOException;

    ZippedObject addObject(String mimeType, File file) throws IOException;

    HashAlgorithmProvider getHashAlgorithmProvider();

    HashPathGenerator getHashPathGenerator();

    File newTempFile(String prefix);

}
