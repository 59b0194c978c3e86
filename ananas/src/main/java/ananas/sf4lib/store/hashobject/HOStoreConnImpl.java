/*
 * Connection that finds a repository through a .snowflake properties file, opens it, and hands out
 * object banks per type name. getPath, getRepo and getBank each build their result on first use
 * and cache it, in that order of dependency, so creating the connection does no I/O. The single
 * sync object is the commit lock for transactions on this connection.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.hashobject.HOStoreConnection;
import ananas.xgit4.repo.LocalFileObjectBankFactory;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoInfo;
import ananas.xgit4.repo.ext.XGitExtends;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class HOStoreConnImpl
        implements HOStoreConnection
{

    public HOStoreConnImpl()
    {
        this._bank_table = new Hashtable<String, ObjectBank>();
    }

    @Override
    public File getPath()
    {
        try {
            // Caches the repo path read from the properties, not the location of the .snowflake
            // file itself.
            File path = this._path;
            if (path != null) {
                return path;
            }

            // find .snowflake
            final String fname = ".snowflake";
            URI uri = this.getClass()
                    .getProtectionDomain().getCodeSource().getLocation().toURI();
            File dir = new File(uri);
            // Walks up from the code-source location. For /a/b/app.jar it tries
            // /a/b/app.jar/.snowflake, /a/b/.snowflake, /a/.snowflake, then /.snowflake, and stops
            // at the first regular file.
            for (; dir != null; dir = dir.getParentFile()) {
                File file = new File(dir, fname);
                if (file.exists() && file.isFile()) {
                    path = file;
                    break;
                }
            }
            if (path == null) {
                throw new RuntimeException(
                        "cannot find file '" + fname + "' in the path of : " + uri);
            }

            // load file
            InputStream in = new FileInputStream(path);
            Properties prop = new Properties();
            prop.load(in);
            in.close();

            // make path
            final String key = "repo";
            String val = prop.getProperty(key);
            if (val == null) {
                throw new RuntimeException("need property: '" + key + "'");
            }
            // A relative repo value resolves against the process working directory.
            path = new File(val);
            this._path = path;
            return path;

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ObjectBank getBank(String typename)
    {
        ObjectBank bank = this._bank_table.get(typename);
        if (bank == null) {
            Repo repo = this.getRepo();
            // Any type name first falls back to the repository's own bank, which is logged to
            // stderr and cached under that name, so all types then share it.
            bank = repo.getBank();
            if (bank != null) {
                System.err.println("set_bank_direct_to_master: ");
                System.err.println("        typename = " + typename);
                System.err.println("            path = " + bank.getPath());
                this._bank_table.put(typename, bank);
            }
        }

        // Only when the repository has no bank does each type get its own bank under the
        // meta_banks extension directory.
        if (bank == null) {
            Repo repo = this.getRepo();
            XGitExtends ext = repo.getExtends();
            File mbs = ext.getPath("meta_banks");
            File bankpath = new File(mbs, typename);
            bank = LocalFileObjectBankFactory.create(bankpath, null, null, null);
            this._bank_table.put(typename, bank);
        }

        return bank;
    }

    @Override
    public Repo getRepo()
    {
        Repo repo = this._repo;
        if (repo == null) {
            URI uri = this.getPath().toURI();
            RepoContext context = RepoContext.Factory.defaultContext();
            RepoDriver driver = context.getDriverManager().getDriver(uri);
            RepoInfo info = driver.getFinder().discover(context, uri);
            repo = driver.open(info);
            this._repo = repo;
        }
        return repo;
    }

    @Override
    public Object getSyncObject()
    {
        return _sync_object;
    }

    /**
     * One lock per connection instance; HOStoreSession creates a connection per session, so
     * commits serialize only within a session.
     */
    private final Object _sync_object = new Object();
    private File _path;
    private Repo _repo;
    private final Map<String, ObjectBank> _bank_table;
}
