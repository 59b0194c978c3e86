/*
 * A FileNode that also exposes a FileMetaCache and maps a name to a File.
 */
package ananas.xgit4.repo.ext;

import ananas.xgit4.repo.FileNode;

import java.io.File;

public interface XGitExtends extends FileNode {

    FileMetaCache getFileMetaCache();

    File getPath(String fso_name);
}
