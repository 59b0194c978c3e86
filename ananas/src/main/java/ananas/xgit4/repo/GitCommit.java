/*
 * Describes a commit object: author and committer as who-and-when pairs, its tree, parents looked
 * up by index, its time and message, and a tree offset path and type. Key holds the field name
 * strings, and OffsetType holds the values the offset type can take.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

public interface GitCommit extends GitObject {

    interface Key {

        String tree = "tree";

        String parent = "parent";

        String author = "author";

        String committer = "committer";

        String timestamp = "timestamp";

        String tree_offset_path = "tree_offset_path";

        String tree_offset_type = "tree_offset_type";
    }

    interface OffsetType {

        String root = "root";

        String float_ = "float";

        String subset = "subset";
    }

    interface WhenWho {

        String who();

        long when();
    }

    WhenWho getAuthor();

    WhenWho getCommitter();

    GitTree getTree();

    HashID getTreeId();

    GitCommit getParent(int index);

    HashID getParentId(int index);

    int countParent();

    long getTime();

    String getMessage();

    String getTreeOffsetPath();

    String getTreeOffsetType();

}
