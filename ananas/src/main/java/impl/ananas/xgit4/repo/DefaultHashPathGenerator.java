/*
 * Turns a HashID's text into a relative path by cutting its leading characters into directory
 * levels. The length of each level comes from a pattern string. The rest of the id becomes the
 * file name, resolved against a base directory by the File overload.
 */
package impl.ananas.xgit4.repo;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.HashPathGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultHashPathGenerator implements HashPathGenerator {

    ///////////////////////////////////////////////////////////////////////////
    // fields

    private final String _pattern;

    /**
     * Parsed segment lengths; __get_step_array returns this when it is set and otherwise parses
     * _pattern.
     */
    private int[] _array;


    ///////////////////////////////////////////////////////////////////////////
    // methods

    public DefaultHashPathGenerator(String pattern) {
        super();
        this._pattern = pattern;
    }

    /**
     * {@inheritDoc}
     */
    public File gen(File base, HashID id) {
        String off = gen(id);
        return new File(base, off);
    }

    /**
     * {@inheritDoc}
     */
    public String gen(HashID hashID) {
        // Example: pattern "xx/xxxx" yields steps {2}, so id text "ab12cd" becomes "ab/12cd" with
        // the platform separator.
        int[] array = this.__get_step_array();
        StringBuilder sb = new StringBuilder();
        String idstr = hashID.toString();
        int from = 0;
        for (int step : array) {
            // substring throws if the steps add up to more than the length of the id text.
            String s = idstr.substring(from, from + step);
            sb.append(s);
            sb.append(File.separatorChar);
            from += step;
        }
        // The remainder of the id, whatever its length, becomes the last path element.
        String s = idstr.substring(from);
        sb.append(s);
        return sb.toString();
    }

    private int[] __get_step_array() {
        int[] array = this._array;
        if (array != null) {
            return array;
        }
        List<Integer> list = new ArrayList<Integer>();
        int cc = 0;
        // Counts characters between separators, and either backslash or slash ends a segment.
        // Repeated separators add no empty segment, and characters after the last separator are
        // not recorded, since only the tail of the id uses them.
        for (char ch : this._pattern.toCharArray()) {
            switch (ch) {
                case '\\':
                case '/':
                    if (cc > 0) {
                        list.add(cc);
                    }
                    cc = 0;
                    break;
                default:
                    cc++;
            }
        }
        array = new int[list.size()];
        // Copies the list into the array, keeping the order of the pattern.
        for (int i = array.length - 1; i >= 0; i--) {
            array[i] = list.get(i);
        }
        return array;
    }

}
