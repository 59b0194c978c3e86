/*
 * Keeps one static ThisModule and hands out its XGit4 module through getModuleT; HashID.Factory
 * relies on it.
 */
package ananas.xgit4;

import ananas.xgit4.util.ModuleT;

class ThisModule extends ModuleT<XGit4> {

    private final static ThisModule _inst = new ThisModule();

    public static XGit4 getModule() {
        return _inst.getModuleT();
    }

}
