package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractDao4HOJson<T> implements StoreDAO ,Dao4HOJson<T>{

	private final Dao4HOJson<T> _tar;
	
	public AbstractDao4HOJson(Dao4HOJson<T> delegate) {
		_tar=delegate;
	}
	
	@Override
	public Class<?> getModelClass() {
		return this._tar.modelClass();
	}

	@Override
	public Class<?> getConnectionClass() {
		return HOStoreConnection.class;
	}

	@Override
	public String getStoreName() {
		return this._tar.modelClass().getSimpleName();
	}

	@Override
	public Object get(StoreConnection conn, Class<?> aModelClass, Object rawId) {
		if(rawId==null){
			return null;
		}
		ObjectBank bank=__get_bank(conn);
		HashID id=HashID.Factory.create(rawId.toString());
		ZippedObject zo=bank.getObject(id);
		if(zo.exists()){
			try {
				HOJson hojs=AbstractHOJson.create(zo);
				JSONObject static_=hojs.getStaticJSONObject();
				JSONObject mutable=hojs.getMutableJSON();
				T obj=(T)aModelClass.newInstance();
				this._tar.setModel(obj, id, static_, mutable);
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	
	private ObjectBank __get_bank(StoreConnection conn) {
		HOStoreConnection con2=(HOStoreConnection)conn;
		String type=this.getStoreName();
		ObjectBank bank=con2.getBank(type);
		return bank;
	}

	@Override
	public Object insert(StoreConnection conn, Object object) {
		ObjectBank bank=__get_bank(conn);
		String type=getStoreName();
		try {
			T obj=(T)object;
			JSONObject static_=this._tar.getStatic(obj);
			byte[] ba=Util.stringToByteArray(JSON.toJSONString(static_));
			InputStream in=new ByteArrayInputStream(ba);
			ZippedObject zo=bank.addObject(type, ba.length, in);
			in.close();
			HashID id=zo.id();
			return get(conn,obj.getClass(),id);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	@Override
	public void update(StoreConnection conn, Object object) {
		ObjectBank bank=__get_bank(conn);
		T obj=(T)object;
		HashID id=this._tar.getId(obj);
		ZippedObject zo=bank.getObject(id);
		if(zo.exists()){
			try {
				HOJson hojs=AbstractHOJson.create(zo);
				JSONObject json=this._tar.getMutable(obj);
				hojs.updateMutable(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void delete(StoreConnection conn, Object obj) {
		ObjectBank bank=__get_bank(conn);
		HashID id=this._tar.getId((T)obj);
		ZippedObject zo=bank.getObject(id);
		if(zo.exists()){
			zo.getPath().delete();
		}
	}

	@Override
	public Class<T> modelClass() {
		return this._tar.modelClass();
	}

	@Override
	public HashID getId(T obj) {
		return this._tar.getId(obj);
	}

	@Override
	public JSONObject getStatic(T obj) {
		return this._tar.getStatic(obj);
	}

	@Override
	public JSONObject getMutable(T obj) {
		return this._tar.getMutable(obj);
	}

	@Override
	public void setModel(T obj, HashID id, JSONObject static_, JSONObject mutable) {
		this._tar.setModel(obj, id, static_, mutable);
	}

	@Override
	public void setModel(T obj, HashID id) {
		this._tar.setModel(obj, id);
	}

	@Override
	public Object getId(StoreConnection conn, Object obj) {
		HashID id=this._tar.getId((T)obj);
		return id;
	}
	
}
