/*
 * Store connection that exposes a repository path, the repository itself and an object bank per
 * type name.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;

import java.io.File;

public interface HOStoreConnection extends StoreConnection
{
    public File getPath();

    public ObjectBank getBank(String typename);

    public Repo getRepo();

}
