/*
 * Looks up the FileMeta record kept for a given file.
 */
package ananas.xgit4.repo.ext;

import java.io.File;

public interface FileMetaCache {

    FileMeta getMeta(File target);


}
