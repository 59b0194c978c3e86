/*
 * Keeps, beside each static object, a sidecar ref file that holds the raw id bytes of its current
 * mutable record. getMutableId reads that file and setMutableId overwrites it. updateMutable
 * writes a new record whose parent is the old id, then repoints the ref, which builds the revision
 * chain.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.ZippedObjectWrapper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

public class AbstractHOStatic
        extends ZippedObjectWrapper
        implements HOStatic
{
    public AbstractHOStatic(ZippedObject target)
    {
        super(target);
    }

    @Override
    public HOMutable getMutable()
    {
        HashID id = getMutableId();
        if (id == null) {
            return null;
        }
        ObjectBank bank = this.ownerBank();
        ZippedObject obj = bank.getObject(id);
        return AbstractHOMutable.newInstance(this, obj);
    }

    @Override
    public HashID getMutableId()
    {
        // A missing ref file means there is no mutable yet; a read error is printed and also
        // yields null.
        File ref = this.getRefFile();
        if (ref.exists() == false) {
            return null;
        }
        try {
            byte ba[] = Util.loadBytes(ref);
            return HashID.Factory.create(ba);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File getRefFile()
    {
        // For an object file X, the ref is X.ref in the same directory.
        File path = this.getPath();
        return new File(path.getParentFile(),
                path.getName() + ".ref");
    }

    /**
     * Overwrites the ref file; a write failure is rethrown unchecked.
     */
    @Override
    public void setMutableId(HashID id)
    {
        File ref = this.getRefFile();
        byte[] ba = id.toByteArray();
        try {
            Util.saveBytes(ref, ba);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setMutable(HOMutable mutable)
    {
        HashID id = mutable.id();
        this.setMutableId(id);
    }

    @Override
    public JSONObject getMutableJSON()
    {
        HOMutable mut = this.getMutable();
        if (mut == null) {
            return null;
        }
        return mut.getJSONObject();
    }

    @Override
    public void updateMutable(JSONObject mutable)
    {
        if (mutable == null) {
            return;
        }
        // Must run before setMutable, because newInstance reads the current ref as the new
        // record's parent.
        HOMutable mut = AbstractHOMutable.newInstance(this, mutable);
        this.setMutable(mut);
    }
}
