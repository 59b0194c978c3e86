/*
 * Zipped object that points by id to its current mutable record; the setters repoint it, and
 * updateMutable stores JSON as a new record.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

public interface HOStatic extends ZippedObject {

    public JSONObject getMutableJSON();

    public HOMutable getMutable();

    public HashID getMutableId();

    public void updateMutable(JSONObject mutable);

    public void setMutableId(HashID id);

    public void setMutable(HOMutable mutable);


}
