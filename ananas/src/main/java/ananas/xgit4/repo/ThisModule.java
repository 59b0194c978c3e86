/*
 * Keeps one static ThisModule and hands out its RepoModule through getModuleT; the package's
 * factories use it.
 */
package ananas.xgit4.repo;

import ananas.xgit4.util.ModuleT;

class ThisModule extends ModuleT<RepoModule> {

    private final static ThisModule _inst = new ThisModule();

    public static RepoModule getModule() {
        return _inst.getModuleT();
    }

}
