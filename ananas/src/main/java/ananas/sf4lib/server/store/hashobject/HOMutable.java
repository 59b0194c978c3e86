/*
 * Zipped object carrying a JSON body and links to its owning static object and to its parent
 * mutable record.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

public interface HOMutable extends ZippedObject {

    HOStatic getOwner();

    HOMutable getParent();

    HashID getOwnerId();

    HashID getParentId();

    JSONObject getJSONObject();
}
