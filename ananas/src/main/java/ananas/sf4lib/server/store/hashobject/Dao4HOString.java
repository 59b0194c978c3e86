/*
 * Same mapping as the JSON variant, except that the static part of a model is a plain string.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

public interface Dao4HOString<T>
{
    public Class<T> modelClass();

    public HashID getId(T model);

    public String getStatic(T model);

    public JSONObject getMutable(T model);


    public void setModel(T model, HashID id, String st, JSONObject ms);

    public void setModel(T model, HashID id);
}
