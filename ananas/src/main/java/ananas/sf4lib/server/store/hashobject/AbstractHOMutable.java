/*
 * Stores and reads one JSON revision record, kept as a zipped object of type "Mutable" in the
 * owner's bank. The content is {"head":{"parent","owner","timestamp"},"body":caller JSON}. Parent
 * is the owner's mutable id at the moment the record is made, so records form a backward chain
 * that getParent walks. Reading is lazy: getParentId and getJSONObject go through __load, which
 * parses once, checks the owner and caches the body and parent id.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.ZippedObjectWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractHOMutable
        extends ZippedObjectWrapper
        implements HOMutable
{
    public static HOMutable newInstance(HOStatic owner, ZippedObject target)
    {
        return new AbstractHOMutable(target, owner);
    }

    public static HOMutable newInstance(HOStatic owner, JSONObject json)
    {
        if (json == null) {
            return null;
        }
        JSONObject root = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject body = json;
        root.put("head", head);
        root.put("body", body);

        // Read before the owner's ref is repointed, so the record links to the one it replaces;
        // null for the first record.
        HashID parent_id = owner.getMutableId();
        String parent = (parent_id == null) ? null : parent_id.toString();
        String ownerStr = owner.id().toString();
        head.put("parent", parent);
        head.put("owner", ownerStr);
        head.put("timestamp", System.currentTimeMillis());

        String content = JSON.toJSONString(root);
        byte ba[] = Util.stringToByteArray(content);
        InputStream in = new ByteArrayInputStream(ba);
        try {
            ObjectBank bank = owner.ownerBank();
            // The new record is not yet referenced by the owner; setMutable does that. I/O errors
            // are rethrown unchecked.
            ZippedObject obj = bank.addObject(Const.type, ba.length, in);
            in.close();
            return new AbstractHOMutable(obj, owner);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private AbstractHOMutable(ZippedObject target, HOStatic owner)
    {
        super(target);
        this._owner = owner;
    }

    @Override
    public HOStatic getOwner()
    {
        return _owner;
    }

    @Override
    public HOMutable getParent()
    {
        HashID id = this.getParentId();
        if (id == null) {
            return null;
        }
        // Looks up the parent in this record's bank and wraps it with the same owner.
        ObjectBank bank = this.ownerBank();
        ZippedObject obj = bank.getObject(id);
        return newInstance(this._owner, obj);
    }

    @Override
    public HashID getOwnerId()
    {
        return _owner.id();
    }

    @Override
    public HashID getParentId()
    {
        this.__load();
        return this._parent_id;
    }

    @Override
    public JSONObject getJSONObject()
    {
        this.__load();
        return this._json_body;
    }

    /**
     * Synchronized and guarded by _json_root, so the content is parsed once. If the object is
     * absent or reading fails, the fields stay null and later calls retry. A head.owner that
     * differs from this owner's id throws unchecked.
     */
    private synchronized void __load()
    {
        if (this._json_root != null) {
            return;
        }
        if (this.exists() == false) {
            return;
        }
        try (InputStream in = this.openPlainInputStream()) {
            JSONObject root = Util.loadJSON(in);
            JSONObject head = root.getJSONObject("head");
            JSONObject body = root.getJSONObject("body");
            String parent = head.getString("parent");
            String owner1 = head.getString("owner");
            String owner2 = this._owner.id().toString();
            if (!owner1.equals(owner2)) {
                throw new RuntimeException("the owner-id not match" + owner1 + " vs " + owner2);
            }
            this._json_root = root;
            this._json_body = body;
            this._parent_id = HashID.Factory.create(parent);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private final HOStatic _owner;
    private JSONObject _json_body;
    private JSONObject _json_root;
    private HashID _parent_id;

    interface Const
    {
        String type = "Mutable";
    }
}
