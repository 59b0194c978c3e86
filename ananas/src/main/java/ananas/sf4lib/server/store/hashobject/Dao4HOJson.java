/*
 * Maps a model type to a hash object: its id, static JSON and mutable JSON, and fills a model back
 * from those parts.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

public interface Dao4HOJson<T>
{
    public Class<T> modelClass();

    public HashID getId(T model);

    public JSONObject getStatic(T model);

    public JSONObject getMutable(T model);


    public void setModel(T model, HashID id, JSONObject st, JSONObject ms);

    public void setModel(T model, HashID id);

}
