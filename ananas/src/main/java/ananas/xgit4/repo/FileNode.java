/*
 * Common base for repository parts that are tied to a file path.
 */
package ananas.xgit4.repo;

import java.io.File;

public interface FileNode {

    File getPath();

}
