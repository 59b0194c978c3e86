/*
 * Module entry that builds HashID values from raw bytes or from text. Both overloads delegate to
 * DefaultHashID.create and add no checks of their own.
 */
package impl.ananas.xgit4.core;

import ananas.xgit4.HashID;
import ananas.xgit4.XGit4;

public class ThisModule implements XGit4 {


    ///////////////////////////////////////////////////////////////////////////
    // XGit4

    public HashID newHashID(byte[] value) {
        return DefaultHashID.create(value);
    }

    public HashID newHashID(String value) {
        return DefaultHashID.create(value);
    }


}
